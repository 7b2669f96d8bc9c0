/*
 * Holds the four optional filter lists of a filter reply. Each list is bound to the JSON key of
 * the same name and is left null when that key is absent.
 */
package com.syveria.android.sdk.network.response

import com.syveria.android.sdk.model.LanguageModel
import com.syveria.android.sdk.model.MediaCountry
import com.syveria.android.sdk.model.NameValueModel
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class FilterResponse(
    @Json(name = "languages") val languages: List<LanguageModel>?,
    @Json(name = "ratings") val ratings: List<NameValueModel>?,
    @Json(name = "countries") val countries: List<MediaCountry>?,
    @Json(name = "years") val years: List<String>?
)
