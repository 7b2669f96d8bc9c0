package com.syveria.android.sdk.network.request

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * Sign-in with an ID and a password; the ID goes in whichever of email, identifier, username or
 * mobile it is.
 */
@Suppress("PropertyName")
@JsonClass(generateAdapter = true)
data class LoginRequest(
    @Json(name = "x_syveria_id") val x_syveria_id: String,
    @Json(name = "app_platform") val appPlatform: String,
    @Json(name = "app_version_code") val appVersionCode: Int,
    @Json(name = "app_version") val appVersion: String,
    @Json(name = "email") val email: String? = null,
    @Json(name = "identifier") val identifier: String? = null,
    @Json(name = "username") val username: String? = null,
    @Json(name = "mobile_no") val mobile: String? = null,
    @Json(name = "password") val password: String,
    @Json(name = "device") val device: DeviceRequest,
)
