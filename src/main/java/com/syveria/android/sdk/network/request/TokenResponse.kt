/*
 * Answer with an optional message and mobile number, and a token that may come back null.
 */
package com.syveria.android.sdk.network.request

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class TokenResponse(
    @Json(name = "message") val message: String? = null,
    @Json(name = "mobile") val mobile: String? = null,
    @Json(name = "token") val token: String?,
)
