package com.syveria.android.tv.api.models

import com.syveria.android.sdk.model.MediaDataModel

/**
 * One page of the home pager header: the texts it shows, the backdrop image and the media that
 * its Play and Detail buttons open.
 */
data class HeaderModel(
    val title: String? = null,
    val description: String? = null,
    val format: String? = null,
    val rating: Double? = null,
    val year: String? = null,
    val contentRating: String? = null,
    val seasonCount: Int? = null,
    val imageUrl: String? = null,
    val media: MediaDataModel? = null
)
