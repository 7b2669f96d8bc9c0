package com.syveria.android.sdk.common

import com.syveria.android.sdk.model.MediaDataModel
import com.syveria.android.sdk.model.MediaGenre
import com.syveria.android.sdk.model.MovieCategoryFilter
import com.syveria.android.sdk.model.NameValueModel

/**
 * A row of the media home: a titled list of media (with "show more" when it may hold more, and the
 * genre or category it comes from), or a row of language or genre filters.
 */
data class SectionListItem(
    val id: String,
    val title: String?,
    val contentList: List<MediaDataModel>? = null,
    val isShowMore: Boolean = false,
    val genre: MediaGenre? = null,
    val category: MovieCategoryFilter? = null,
    val languageFilters: List<NameValueModel>? = null,
    val genreFilters: List<MediaGenre>? = null,
)
