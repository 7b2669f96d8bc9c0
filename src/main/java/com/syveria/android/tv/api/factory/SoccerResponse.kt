package com.syveria.android.tv.api.factory

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import com.syveria.android.tv.soccer.model.SoccerBannerModel
import com.syveria.android.tv.soccer.model.SoccerEventModel
import com.syveria.android.tv.soccer.model.SoccerLeagueModel

/**
 * The envelope of every fixture endpoint; each call fills only the list it asks for.
 */
@JsonClass(generateAdapter = true)
class SoccerResponse(
    @Json(name = "status") val status: String?,
    @Json(name = "banners") val banners: List<SoccerBannerModel>?,
    @Json(name = "leagues") val leagues: List<SoccerLeagueModel>?,
    @Json(name = "games") val games: List<SoccerEventModel>?
)
