/*
 * Day and date format strings of the operator's locale; Moshi rejects a body missing either.
 */
package com.syveria.android.sdk.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class CasOmsDateFormat(
    @Json(name = "day_format") val dayFormat: String,
    @Json(name = "date_format") val dateFormat: String,
)
