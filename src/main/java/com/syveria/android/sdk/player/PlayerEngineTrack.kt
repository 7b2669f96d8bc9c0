package com.syveria.android.sdk.player

import android.media.MediaPlayer
import androidx.media3.common.Format

/**
 * A video, audio or subtitle track offered by a PlayerEngine. ExoplayerModule fills format,
 * NativeMediaPlayer fills nativeMediaTrackInfo. name is shown in the track dialogs and may be
 * renamed by the caller; languageCode is the language the caller knows the track by, if any.
 */
data class PlayerEngineTrack(
    val trackId: String?,
    var name: String,
    val format: Format? = null,
    val isChecked: Boolean = false,
    val nativeMediaTrackInfo: MediaPlayer.TrackInfo? = null
) {
    var languageCode: String? = null
}
