/*
 * Holds one soccer event banner, with each property bound to its JSON key; id defaults to 0, and
 * the playback URL, subtitle and description may be null.
 */
package com.syveria.android.tv.soccer.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import java.util.Date

@JsonClass(generateAdapter = true)
class SoccerBannerModel(
    @Json(name = "gameid") var id: Long = 0L,
    @Json(name = "game") val game: String,
    @Json(name = "eventday") val eventDay: String,
    @Json(name = "datestart") val datestart: Date,
    @Json(name = "eventtime") val eventTime: String,
    @Json(name = "leaguename") val leagueName: String,
    @Json(name = "channelid") val channelCallLetter: String,
    @Json(name = "channelurl") val playbackUrl: String?,
    @Json(name = "eventshortdesc") val subTitle: String?,
    @Json(name = "eventlongdesc") val description: String?,
    @Json(name = "bannerurl") val bannerUrl: String
) {
    /**
     * Outside the constructor, so each instance starts unselected until it is set.
     */
    var isSelected: Boolean = false
}
