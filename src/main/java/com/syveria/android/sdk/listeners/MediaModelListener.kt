/*
 * Gathers the tap and action callbacks for media items, cast members, trailers, movies, genres,
 * languages, productions and paging, so one handler can receive every event a media list or detail
 * screen reports. Each method has an empty default, so implementers override only the events they
 * use.
 */
package com.syveria.android.sdk.listeners

import com.syveria.android.sdk.common.SectionListItem
import com.syveria.android.sdk.model.MediaCastModel
import com.syveria.android.sdk.model.MediaCastStream
import com.syveria.android.sdk.model.MediaDataModel
import com.syveria.android.sdk.model.MediaGenre
import com.syveria.android.sdk.model.MediaProduction
import com.syveria.android.sdk.model.MediaVideo
import com.syveria.android.sdk.model.NameValueModel
import com.syveria.android.sdk.model.VideoClip

interface MediaModelListener {

    fun onMediaModelClick(media: MediaDataModel) {}

    fun onMediaPlay(media: MediaDataModel) {}

    fun onMediaFavorite(media: MediaDataModel) {}

    fun loadMore() {}

    /**
     * Pages one section of a sectioned list, unlike loadMore, which names no section.
     */
    fun loadMoreSection(model: SectionListItem) {}

    /**
     * The clip may be null, so implementers must handle a trailer tap with no clip.
     */
    fun onMediaTrailerClick(videoClip: VideoClip?) {}

    fun onMediaCastClick(mediaCastModel: MediaCastModel) {}

    fun onMoviePlay(video: MediaVideo) {}

    fun onCastStreamPressed(stream: MediaCastStream) {}

    fun onGenreClick(genre: MediaGenre) {}

    fun onLanguageModelPressed(nameValueModel: NameValueModel) {}

    fun onProductionPressed(model: MediaProduction) {}
}
