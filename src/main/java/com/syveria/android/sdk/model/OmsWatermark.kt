/*
 * Reads the operator's watermark settings from JSON and turns them into the player's watermark
 * model.
 */
package com.syveria.android.sdk.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import com.syveria.android.sdk.player.model.PlayerWaterMark

/**
 * The operator's watermark over the video, and where it is placed.
 */
@JsonClass(generateAdapter = true)
data class OmsWatermark(
    @Json(name = "name") val name: String? = null,
    @Json(name = "url") val url: String,
    @Json(name = "offset") val offset: Float,
    @Json(name = "alpha") val alpha: Float,
    @Json(name = "size") val size: Float,
    @Json(name = "position") val position: String,
    @Json(name = "placements") val placements: List<String>,
) {
    /**
     * Only position, size, offset, url and alpha reach the player, while name and placements stay
     * here. The arguments are positional, so a change to PlayerWaterMark's parameter order could
     * swap the Float values unnoticed.
     */
    fun toWaterMark(): PlayerWaterMark = PlayerWaterMark(position, size, offset, url, alpha)
}
