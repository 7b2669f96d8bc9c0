package com.syveria.android.sdk.network.request

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * Asks whether the subscriber ([uuid], the device) may watch a channel or a media.
 */
@JsonClass(generateAdapter = true)
data class SubscriptionRequest(
    @Json(name = "uuid") val uuid: String,
    @Json(name = "eth_mac_address") val ethernetAddress: String? = null,
    @Json(name = "channel_id") val channelId: String? = null,
    @Json(name = "media_uuid") val mediaId: String? = null,
    @Json(name = "service_type") val serviceType: String? = null,
)
