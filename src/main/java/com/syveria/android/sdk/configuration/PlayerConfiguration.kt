package com.syveria.android.sdk.configuration

import androidx.media3.exoplayer.LoadControl
import androidx.media3.exoplayer.mediacodec.MediaCodecSelector

/**
 * Every field is optional. Only forceHighestSupportedBitrate defaults to true, and tunneling stays
 * off unless requested.
 */
class PlayerConfiguration(
    // Load Control
    val exoplayerLoadControl: LoadControl? = null,

    // Load Control Video
    val exoplayerLoadControlVideo: LoadControl? = null,

    // Media Codec Selector
    val mediaCodecSelector: MediaCodecSelector? = null,

    // Tunnelling Feature
    val tunnelingEnabled: Boolean = false,

    // Bitrate Quality
    val forceHighestSupportedBitrate: Boolean = true,
)
