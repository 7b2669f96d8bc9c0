package com.syveria.android.sdk.network.request

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * The device that signs in, sent with every sign-in request.
 */
@Suppress("PropertyName")
@JsonClass(generateAdapter = true)
data class DeviceRequest(
    @Json(name = "device") val device: String,
    @Json(name = "platform") val platform: String? = null,
    @Json(name = "model") val model: String? = null,
    @Json(name = "model_localized") val model_localized: String? = null,
    @Json(name = "device_id") val device_id: String? = null,
    @Json(name = "device_name") val device_name: String? = null,
    @Json(name = "system_version") val system_version: String? = null,
    @Json(name = "system_name") val system_name: String? = null,
)
