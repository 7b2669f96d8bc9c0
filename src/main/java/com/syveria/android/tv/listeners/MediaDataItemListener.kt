/*
 * Callbacks that a media list or grid can raise for clicks, playback, favorites, focus, genres,
 * paging and purchase. Every method has an empty default, so an implementer overrides only the
 * ones it handles.
 */
package com.syveria.android.tv.listeners

import com.syveria.android.sdk.model.MediaDataModel
import com.syveria.android.sdk.model.MediaGenre
import com.syveria.android.sdk.model.MediaVideo
import com.syveria.android.sdk.model.VideoClip

interface MediaDataItemListener {
    fun onMediaTrailerClick(clip: VideoClip?) {}
    fun onMovieClick(media: MediaDataModel) {}
    fun onMediaPlay(media: MediaDataModel) {}

    fun onMediaFavorite(media: MediaDataModel) {}
    fun onMediaHighlighted(media: MediaDataModel) {}

    fun onGenreClick(genre: MediaGenre) {}

    fun onMoviePlay(video: MediaVideo) {}

    fun loadMore() {}
    fun purchase(media: MediaDataModel) {}

}
