/*
 * Receives engine events. Implementers must handle state transitions and block-view visibility;
 * the others default to no-ops.
 */
package com.syveria.android.sdk.player

import com.syveria.android.sdk.player.engine.PKEvent

interface PlayerEngineListener {
    fun onPlayerEvent(event: PKEvent) {}
    fun onPlayerStateChanged(oldState: PlayerState, newState: PlayerState)
    fun onPlayerBlockViewUpdate(visible: Boolean)
    fun onPlayerDecoderCrashed() {}
    fun logDecoders(mimeType: String, codec: String) {}
}
