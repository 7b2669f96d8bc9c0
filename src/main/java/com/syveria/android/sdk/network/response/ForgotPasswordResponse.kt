/*
 * Answer to a forgotten-password request, with an optional message and an optional token.
 */
package com.syveria.android.sdk.network.response

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class ForgotPasswordResponse(
    @Json(name = "message") val message: String? = null,
    @Json(name = "token") val token: String? = null,
)
