/*
 * Holds the results of one lookup as six separate lists (channels, movies, series, casts, streams
 * and program-guide entries), with movies and series sharing the same model type.
 */
package com.syveria.android.sdk.datamodel

import com.syveria.android.sdk.model.EpgChannel
import com.syveria.android.sdk.model.EpgChannelProgram
import com.syveria.android.sdk.model.MediaCastModel
import com.syveria.android.sdk.model.MediaCastStream
import com.syveria.android.sdk.model.MediaDataModel

data class SearchDataModel(
    val channels: List<EpgChannel>,
    val movies: List<MediaDataModel>,
    val series: List<MediaDataModel>,
    val casts: List<MediaCastModel>,
    val streams: List<MediaCastStream>,
    val programGuide: List<EpgChannelProgram>
)
