/*
 * Holds the parsed body of an authentication reply, where each field is nullable, so a reply may
 * carry any subset of these five values.
 */
package com.syveria.android.sdk.network.response

import com.google.gson.annotations.SerializedName
import com.syveria.android.sdk.model.OmsConfiguration
import com.syveria.android.sdk.model.User
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class AuthResponse(
    @Json(name = "message") val message: String?,
    @Json(name = "otp_code_token") @SerializedName("otp_code_token") val otpCodeToken: String?,
    @Json(name = "access_token") @SerializedName("access_token") val accessToken: String?,
    @Json(name = "account") @SerializedName("account") val auth: User?,
    @Json(name = "configuration") @SerializedName("configuration") val configuration: OmsConfiguration?
)
