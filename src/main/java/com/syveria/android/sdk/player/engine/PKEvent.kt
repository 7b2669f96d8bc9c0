package com.syveria.android.sdk.player.engine

/**
 * An event that a player engine reports through PlayerEngineListener.onPlayerEvent.
 */
interface PKEvent {
    val eventType: Enum<*>
}
