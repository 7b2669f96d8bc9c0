package com.syveria.android.tv.soccer.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * One league of the league filter. The "All" entry is built locally with isFilterAll set.
 */
@JsonClass(generateAdapter = true)
class SoccerLeagueModel(
    @Json(name = "icon") val icon: String?,
    @Json(name = "name") val name: String?,
    @Json(name = "country") val country: String?,
    @Json(name = "leagueid") val id: String?
) {
    var isSelected: Boolean = false
    var isFilterAll: Boolean = false
}
