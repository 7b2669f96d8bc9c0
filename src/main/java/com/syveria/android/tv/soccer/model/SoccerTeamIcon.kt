package com.syveria.android.tv.soccer.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * A team's logo as the fixture endpoints send it: an object that holds only its url.
 */
@JsonClass(generateAdapter = true)
class SoccerTeamIcon(
    @Json(name = "url") val url: String?
)
