/*
 * Turns the app's subtitle list into Media3 subtitle configurations. Each URL is resolved through
 * videoStorageUrl, typed as WebVTT, labelled with its language and marked for autoselection, and a
 * null list gives an empty list.
 */
package com.syveria.android.tv.extension

import android.net.Uri
import androidx.media3.common.C
import androidx.media3.common.MediaItem
import androidx.media3.common.MimeTypes
import com.syveria.android.sdk.model.VideoSubTitle
import com.syveria.android.sdk.network.videoStorageUrl

fun List<VideoSubTitle>?.toSubtitleMediaItem(): List<MediaItem.SubtitleConfiguration> {
    return this?.map {
        MediaItem.SubtitleConfiguration.Builder(Uri.parse(it.url.videoStorageUrl()))
            .setMimeType(MimeTypes.TEXT_VTT)
            .setLabel(it.language)
            .setSelectionFlags(C.SELECTION_FLAG_AUTOSELECT)
            .build()
    } ?: emptyList()
}
