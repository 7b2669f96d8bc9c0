/*
 * Holds an API URL, key and secret, read from the JSON keys api_url, api_key and api_secret.
 */
package com.syveria.android.sdk.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
class CatchupOms (

    @Json(name = "api_url")
    var apiUrl: String,

    @Json(name = "api_key")
    var apiKey: String,

    @Json(name = "api_secret")
    var apiSecret: String

)
