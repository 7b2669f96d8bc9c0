/*
 * Holds an API URL, key, secret and subscription flag read from snake_case JSON keys by Moshi.
 */
package com.syveria.android.sdk.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
class VodOmsModel(
    @Json(name = "api_url")
    var apiUrl: String,
    @Json(name = "api_key")
    var apiKey: String,
    @Json(name = "api_secret")
    var apiSecret: String,
    @Json(name = "subscription")
    var subscription: Boolean
)
