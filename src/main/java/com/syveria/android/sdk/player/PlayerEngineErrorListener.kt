/*
 * Receives engine failures; the view argument defaults to null when omitted.
 */
package com.syveria.android.sdk.player

import com.syveria.android.sdk.player.ui.SecureVideoView

interface PlayerEngineErrorListener {
    fun onPlayerError(error: PlayerEngineError, videoView: SecureVideoView? = null)
}
