package com.syveria.android.sdk.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * The operator's configuration: currency, content ratings and the services (VOD, catch-up, ads,
 * MQTT, payments) with their addresses.
 */
@JsonClass(generateAdapter = true)
data class OmsConfiguration(
    @Json(name = "app_home_channel_no") val appHomeChannelNumber: String? = null,
    @Json(name = "currency") val currency: CurrencyModel,
    @Json(name = "content_ratings") val contentRatings: List<ContentRating>,
    @Json(name = "vod_oms") val vodOms: VodOmsModel? = null,
    @Json(name = "catchup_oms") val catchupOms: CatchupOms? = null,
    @Json(name = "watermarks") val watermarks: OmsWatermark? = null,
    @Json(name = "ads_oms") val adsOms: AdsOmsModel? = null,
    @Json(name = "mqtt_connection") val mqttConfiguration: MqttConnectionModel? = null,
    @Json(name = "payments") val payments: List<CasPaymentModel>? = null,
    @Json(name = "locale") val locale: CasOmsLocale? = null,
)
