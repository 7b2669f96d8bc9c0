package com.syveria.android.sdk.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * A content rating: content rated above [restrict] is restricted for a profile with this rating.
 */
@JsonClass(generateAdapter = true)
data class ContentRating(
    @Json(name = "restrict") val restrict: Int,
    @Json(name = "name") val name: String,
    @Json(name = "code") val code: String,
)
