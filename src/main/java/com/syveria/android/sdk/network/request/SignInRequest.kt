package com.syveria.android.sdk.network.request

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * Single sign-in and token refresh of the device; [token] is the sign-in token when there is one.
 */
@Suppress("PropertyName")
@JsonClass(generateAdapter = true)
data class SignInRequest(
    @Json(name = "x_syveria_id") val x_syveria_id: String,
    @Json(name = "app_platform") val appPlatform: String,
    @Json(name = "app_version_code") val appVersionCode: Int,
    @Json(name = "app_version") val appVersion: String,
    @Json(name = "token") val token: String? = null,
    @Json(name = "device") val device: DeviceRequest,
)
