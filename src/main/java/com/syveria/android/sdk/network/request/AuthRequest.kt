package com.syveria.android.sdk.network.request

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * Single sign-in of the device by its MAC address ([signature]).
 */
@Suppress("PropertyName")
@JsonClass(generateAdapter = true)
data class AuthRequest(
    @Json(name = "signature") val signature: String,
    @Json(name = "x_syveria_id") val x_syveria_id: String,
    @Json(name = "app_platform") val appPlatform: String,
    @Json(name = "app_version_code") val appVersionCode: Int,
    @Json(name = "app_version") val appVersion: String,
    @Json(name = "device") val device: DeviceRequest,
)
