/*
 * Models the simplest reply shape, an optional success flag and message.
 */
package com.syveria.android.sdk.network.response

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class BaseResponse(
    @Json(name = "status") val status: Boolean?,
    @Json(name = "message") val message: String?
)
