/*
 * Holds a device, scope, code and optional token, mapped to snake_case JSON keys by @Json.
 */
package com.syveria.android.sdk.network.request

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class OtpCodeRequest(
  @Json(name = "device") val device: DeviceRequest,
  @Json(name = "otp_code_token") val otpCodeToken: String? = null,
  @Json(name = "scope") val scope: String,
  @Json(name = "code") val code: String
)
