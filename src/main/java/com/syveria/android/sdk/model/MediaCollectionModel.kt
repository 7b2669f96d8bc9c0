package com.syveria.android.sdk.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * A titled row of media, tied to the genre or category that shows the whole of it.
 */
@JsonClass(generateAdapter = true)
data class MediaCollectionModel(
    @Json(name = "title") val title: String? = null,
    @Json(name = "list") val list: List<MediaDataModel> = emptyList(),
    @Json(name = "genre") val genre: MediaGenre? = null,
    @Json(name = "category") val category: MovieCategoryFilter? = null,
)
