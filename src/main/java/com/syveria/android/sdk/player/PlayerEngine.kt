/*
 * Abstract base for a playback engine: subclasses supply playback, state changes, seeking, track
 * selection and teardown, while the base keeps shared state and two concrete helpers.
 * setPlayerView resizes whatever container view the subclass returns. playerErrorRetry uses that
 * same view's lifecycle scope to schedule the error report and, for channel content, a later
 * restart(). Both helpers do nothing when getPlayerContainerView() is null.
 */
package com.syveria.android.sdk.player

import android.view.View
import androidx.lifecycle.findViewTreeLifecycleOwner
import androidx.lifecycle.lifecycleScope
import com.syveria.android.sdk.player.engine.PlayerEvent
import com.syveria.android.sdk.player.engine.PlayerInitOption
import com.syveria.android.sdk.player.exo.PlayerContentType
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import timber.log.Timber

abstract class PlayerEngine {
    /**
     * Starts at IDLE; subclasses update it, presumably through changeState().
     */
    var playbackState: PlayerState = PlayerState.IDLE
    var scaleMode: String = "fill"
    var currentEvent: PlayerEvent.Type? = null
    /**
     * Holds the pending retry coroutine so a new playerErrorRetry call can cancel it first.
     */
    var mediaPrepareJob: Job? = null
    abstract fun initPlayer(options: PlayerInitOption)
    open fun setPlayerView(playerWidth: Int, playerHeight: Int) {
        // Nothing changes if the container or its layout params are null.
        getPlayerContainerView()?.layoutParams?.let { layoutParams ->
            layoutParams.width = playerWidth
            layoutParams.height = playerHeight
            // Assigning the params back makes the view lay itself out again, which editing the
            // fields alone does not do.
            getPlayerContainerView()?.layoutParams = layoutParams
        }
    }

    abstract fun play(media: SecureMediaItem)
    abstract fun changeState(newState: PlayerState)
    abstract fun pause()
    abstract fun restart()
    abstract fun stop(clear: Boolean)
    abstract fun resume(prepare: Boolean = false)
    abstract fun isPlaying(): Boolean
    abstract fun isPlayerStopped(): Boolean
    abstract fun currentPosition(): Long
    abstract fun bufferedPosition(): Long
    abstract fun duration(): Long
    abstract fun seekTo(value: Long)
    abstract fun isLive(): Boolean
    abstract fun toggleMute(isMute: Boolean)
    abstract fun videoTracks(): List<PlayerEngineTrack>
    abstract fun audioTracks(): List<PlayerEngineTrack>
    abstract fun subtitleTracks(): List<PlayerEngineTrack>
    abstract fun selectVideoTrack(track: PlayerEngineTrack)
    abstract fun selectAudioTrack(track: PlayerEngineTrack)
    abstract fun selectSubtitleTrack(track: PlayerEngineTrack)
    abstract fun setResizeMode(value: String)
    abstract fun destroy()
    abstract fun getPlayerContainerView(): View?
    open fun reattachedPlayer() {}
    fun headers(type: String): Map<String, String> {
        return when (type) {
            "vod" -> {
                emptyMap()
            }
            "channel" -> {
                emptyMap()
            }
            "catchup" -> {
                emptyMap()
            }
            else -> emptyMap()
        }
    }

    // Reports the error after a delay, then restarts channel playback after a further delay.
    fun playerErrorRetry(errorCode: Int, playerOptions: PlayerInitOption) {
        Timber.tag("PlayerEngine").v("playerErrorRetry")
        // Cancelling the previous job keeps error retries from stacking: only the latest schedule
        // is live.
        mediaPrepareJob?.cancel()
        // Without a container view or a lifecycle owner, the job becomes null and nothing is
        // scheduled. lifecycleScope cancels both stages when the owner is destroyed.
        mediaPrepareJob = getPlayerContainerView()?.let { view ->
            view.findViewTreeLifecycleOwner()?.lifecycleScope?.launch {
                delay(3000)
                playerOptions.onPlayerErrorListener?.onPlayerError(PlayerEngineError(errorCode))
                // The field is reassigned to the second stage, so a later cancel stops the pending
                // restart rather than the finished first stage. A restart therefore comes about
                // 3000 + 5000 = 8000 ms after the call.
                mediaPrepareJob = getPlayerContainerView()?.let { containerView ->
                    containerView.findViewTreeLifecycleOwner()?.lifecycleScope?.launch {
                        delay(5000)
                        if (playerOptions.contentType == PlayerContentType.CHANNEL) {
                            Timber.tag("PlayerEngine").v("playerErrorRetry - restart")
                            restart()
                        }
                    }
                }
            }
        }
    }
}
