/*
 * Callbacks that AdPlayerView uses to report ad start and completion.
 */
package com.syveria.android.sdk.player.ui

interface AdProgressTrackListener {
    fun onPlayerAdStart() {

    }

    fun onPlayerAdErrorException(throwable: Throwable) {

    }

    fun onPlayerAdComplete()

    fun onPlayerAdProgress(progress: Int)
}
