package com.syveria.android.sdk.player

/**
 * Playback states that a PlayerEngine reports through PlayerEngineListener.onPlayerStateChanged.
 * AD_PLAYING and AD_STOPPED are set by SecureVideoView around an ad; END is the end of the media.
 */
enum class PlayerState {
    IDLE,
    LOADING,
    BUFFERING,
    READY,
    END,
    AD_PLAYING,
    AD_STOPPED
}
