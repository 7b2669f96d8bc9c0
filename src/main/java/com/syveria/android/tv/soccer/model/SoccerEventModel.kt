/*
 * Moshi model of one soccer match, read through the adapter that the JsonClass annotation
 * generates. Each JSON key maps by name to a constructor property. Every property except dateStart
 * is nullable, so a missing key parses as null, while a missing or null datestart makes the parse
 * fail.
 */
package com.syveria.android.tv.soccer.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import java.util.Date

/**
 * One match of the events list; datestart is the only required key.
 */
@JsonClass(generateAdapter = true)
class SoccerEventModel(
    @Json(name = "game") val game: String?,
    @Json(name = "gameid") val id: Int?,
    @Json(name = "datestart") val dateStart: Date,
    @Json(name = "channelid") val channelId: String?,
    @Json(name = "leaguename") val leagueName: String?,
    @Json(name = "eventlongdesc") val eventlongdesc: String?,
    @Json(name = "localteamid") val localTeamId: String?,
    @Json(name = "localteamname") val localTeamName: String?,
    @Json(name = "localteamicon") val localteamicon: SoccerTeamIcon?,
    @Json(name = "eventshortdesc") val eventshortdesc: String?,
    @Json(name = "visitorteamid") val visitorteamid: String?,
    @Json(name = "visitorteamname") val visitorteamname: String?,
    @Json(name = "visitorteamicon") val visitorteamicon: SoccerTeamIcon?,
    @Json(name = "playbackurl") val playbackUrl: String?,
    @Json(name = "score") val score: String?,
    @Json(name = "gamestatus") val gameStatus: String?
) {
    /**
     * Both flags start false and, unlike the constructor properties, can be changed after the
     * event is built.
     */
    var isSelected: Boolean = false
    var isFilterAll: Boolean = false
}
