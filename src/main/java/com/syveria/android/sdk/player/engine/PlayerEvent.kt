package com.syveria.android.sdk.player.engine

/**
 * Player events of the engines. Generic carries a bare event type with no further data.
 */
open class PlayerEvent(override val eventType: Type) : PKEvent {

    enum class Type {
        PLAY,
        PAUSE,
        STOPPED,
        RETRY,
        FIRST_FRAME_RENDERED,
        AUDIO_TRACK_CHANGED,
        VIDEO_TRACK_CHANGED,
        TEXT_TRACK_CHANGED
    }

    class Generic(event: Type) : PlayerEvent(event)
}
