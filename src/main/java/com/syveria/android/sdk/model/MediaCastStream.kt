package com.syveria.android.sdk.model

import android.os.Parcelable
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import kotlinx.parcelize.Parcelize

/**
 * A live stream of a cast member.
 */
@Parcelize
@JsonClass(generateAdapter = true)
data class MediaCastStream(
    @Json(name = "title") val title: String? = null,
    @Json(name = "stream_url") val streamUrl: String? = null,
    @Json(name = "backdrop_path") val backdropPath: String? = null,
    @Json(name = "actor") val actor: MediaCastModel? = null,
) : Parcelable
