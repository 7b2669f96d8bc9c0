/*
 * Wraps Android's MediaPlayer behind the PlayerEngine contract and renders into a SurfaceView it
 * creates itself. initPlayer must run first: it sets playerOptions, builds the player and
 * registers every listener. play resets the player, sets the source, prepares asynchronously and
 * arms a 10-second watchdog job. onInfo cancels that watchdog and moves the state toward READY,
 * while onError and the watchdog pass failures to playerErrorRetry. State changes and the block
 * overlay are reported through the listener held in playerOptions.
 */
package com.syveria.android.sdk.player

import android.content.Context
import android.media.AudioAttributes
import android.media.MediaPlayer
import android.net.Uri
import android.view.SurfaceHolder
import android.view.SurfaceView
import android.view.View
import androidx.lifecycle.findViewTreeLifecycleOwner
import androidx.lifecycle.lifecycleScope
import com.syveria.android.sdk.SharedManager
import com.syveria.android.sdk.player.engine.PlayerInitOption
import com.syveria.android.sdk.player.exo.PlayerContentType
import java.net.CookieHandler
import java.net.CookieManager
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import timber.log.Timber

internal class NativeMediaPlayer(private val context: Context) : PlayerEngine(),
    MediaPlayer.OnErrorListener, MediaPlayer.OnInfoListener {

    private val tag: String = "NativeMediaPlayer"

    /**
     * Both stay null until initPlayer, so the safe calls on them do nothing before that.
     */
    private var mediaPlayer: MediaPlayer? = null
    private var surfaceView: SurfaceView? = null

    private var mediaItem: SecureMediaItem? = null
    /**
     * Read by changeState and blockView, so calling play before initPlayer throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var playerOptions: PlayerInitOption
    private var currentState: PlayerState = PlayerState.IDLE
    private var previousState: PlayerState? = null

    /**
     * Cleared on each play and set only when loadDefaultAudioTrack actually selects a track, so a
     * failed attempt is retried on the next rendering-start event.
     */
    private var isDefaultLanguageLoaded = false
    /**
     * Lets stop cancel an auto-start that would otherwise fire when an in-flight prepareAsync
     * completes; play and resume clear it.
     */
    private var isStopRequested = false

    private val surfaceCallback  =  object : SurfaceHolder.Callback {
        override fun surfaceCreated(holder: SurfaceHolder) {
            // Attaches the display as soon as the surface exists; nothing detaches it when the
            // surface is destroyed.
            mediaPlayer?.setDisplay(holder)
            Timber.tag(tag).v("surfaceCreated")
        }

        override fun surfaceChanged(holder: SurfaceHolder, format: Int, width: Int, height: Int) {
            Timber.tag(tag).v("surfaceChanged")
        }

        override fun surfaceDestroyed(holder: SurfaceHolder) {
            Timber.tag(tag).v("surfaceDestroyed")
        }
    }

    override fun getPlayerContainerView(): View? {
        return surfaceView
    }

    override fun initPlayer(options: PlayerInitOption) {
        this.playerOptions = options
        // Replaces the process-wide default cookie handler with a fresh CookieManager on every
        // init.
        CookieHandler.setDefault(CookieManager())
        surfaceView = SurfaceView(context)

        mediaPlayer = MediaPlayer().apply {
            setAudioAttributes(
                AudioAttributes.Builder()
                    .setContentType(AudioAttributes.CONTENT_TYPE_MOVIE)
                    .build()
            )
        }

        // Playback starts as soon as preparation finishes unless stop was called in between.
        mediaPlayer?.setOnPreparedListener { mp ->
            if (!isStopRequested) mp?.start()
        }

        mediaPlayer?.setOnCompletionListener {
            changeState(PlayerState.END)
            // Only CHANNEL content loops: the same item is replayed through restart, which calls
            // play and arms a new watchdog.
            if (options.contentType === PlayerContentType.CHANNEL) {
                mediaPrepareJob?.cancel()
                restart()
            }
        }

        mediaPlayer?.setOnInfoListener(this)
        mediaPlayer?.setOnErrorListener(this)
        surfaceView?.holder?.addCallback(surfaceCallback)
    }

    override fun restart() {
        // Does nothing if play has never been called.
        mediaItem?.let {
            play(it)
            Timber.tag(tag).v("playerErrorRetry - restarted.")
        }
    }

    override fun play(media: SecureMediaItem) {
        changeState(PlayerState.LOADING)
        blockView(true)
        mediaItem = media
        isStopRequested = false
        // reset returns the player to the idle state, the only state in which setDataSource is
        // allowed, so it must come before it.
        mediaPlayer?.reset()
        isDefaultLanguageLoaded = false

        Timber.tag(tag).v("------------------------------------------------------")
        Timber.tag(tag).v("Native Media: Play url: " + media.url)

        if (media.drmToken != null) {
            // The DRM token and the item's "scope" property travel as request headers, which only
            // the Context/Uri overload of setDataSource accepts.
            val scope = media.properties?.get("scope") ?: ""
            val headers: Map<String, String> = mapOf(
                "X-Drm-Token" to media.drmToken!!,
                "X-Scope" to scope
            )
            mediaPlayer?.setDataSource(context, Uri.parse(media.url), headers)
        } else {
            mediaPlayer?.setDataSource(media.url)
        }

        mediaPlayer?.setScreenOnWhilePlaying(true)

        try {
            // prepareAsync returns at once and the result arrives through the prepared, info or
            // error listeners; if it throws, the exception is only printed and the watchdog is
            // still armed.
            mediaPlayer?.prepareAsync()
        } catch (e: Exception) {
            e.printStackTrace()
        }

        // Cancelling first keeps at most one watchdog pending. No watchdog is created when the
        // SurfaceView has no lifecycle owner in its view tree, and the job dies with that owner's
        // scope.
        mediaPrepareJob?.cancel()
        // Retry as an IO error if preparing has not reported anything within 10 seconds
        mediaPrepareJob = surfaceView?.let {
            it.findViewTreeLifecycleOwner()?.lifecycleScope?.launch {
                delay(10000)
                playerErrorRetry(-1004, playerOptions)
            }
        }
    }

    override fun isPlaying(): Boolean {
        return mediaPlayer?.isPlaying == true
    }

    override fun pause() {
        try {
            if (isPlaying()) {
                mediaPlayer?.pause()
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * The prepare flag is ignored; start is simply called, and any exception it throws is printed.
     */
    override fun resume(prepare: Boolean) {
        isStopRequested = false
        try {
            mediaPlayer?.start()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun stop(clear: Boolean) {
        blockView(true)
        isStopRequested = true
        try {
            // A paused player is not playing, so it is left paused rather than stopped.
            if (isPlaying()) {
                mediaPlayer?.stop()
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        mediaPrepareJob?.cancel()
    }

    override fun destroy() {
        try {
            surfaceView?.holder?.removeCallback(surfaceCallback)
            mediaPlayer?.apply {
                // The finally block ensures release runs even when stop throws, for example in a
                // state where stop is illegal.
                try {
                    stop()
                } finally {
                    release()
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun toggleMute(isMute: Boolean) {
        if (isMute) {
            mediaPlayer?.setVolume(0f, 0f)
        } else {
            mediaPlayer?.setVolume(1.0f, 1.0f)
        }
    }

    override fun changeState(newState: PlayerState) {
        // previousState is overwritten even when the state does not change. Example: LOADING to
        // LOADING returns without notifying, while LOADING to READY notifies the listener with
        // (LOADING, READY).
        previousState = currentState
        if (newState === previousState) {
            return
        } else {
            currentState = newState
            playerOptions.playerEngineListener?.onPlayerStateChanged(
                previousState!!,
                currentState
            )
        }
    }

    override fun isLive(): Boolean {
        return false
    }

    override fun duration(): Long {
        // MediaPlayer reports milliseconds as an Int; -1 means there is no player.
        return mediaPlayer?.duration?.toLong() ?: -1
    }

    override fun currentPosition(): Long {
        return mediaPlayer?.currentPosition?.toLong() ?: -1
    }

    override fun bufferedPosition(): Long {
        return 0
    }

    override fun isPlayerStopped(): Boolean {
        return false
    }

    override fun videoTracks(): List<PlayerEngineTrack> {
        val trackInfo = mediaPlayer?.trackInfo
        // trackId is the track's position in the full trackInfo array, which selectTrack expects,
        // while the name counts only video tracks. Example: [audio, video, video] gives ids "1"
        // and "2", named "Track 1" and "Track 2".
        return trackInfo
            ?.filter { it.trackType == MediaPlayer.TrackInfo.MEDIA_TRACK_TYPE_VIDEO }
            ?.mapIndexed { index, track ->
                PlayerEngineTrack(
                    trackId = (trackInfo?.indexOf(track) ?: -1).toString(),
                    name = "Track " + (index + 1),
                    nativeMediaTrackInfo = track
                )
            } ?: emptyList()
    }

    override fun audioTracks(): List<PlayerEngineTrack> {
        if (mediaPlayer?.trackInfo == null) {
            Timber.v("Track nulled")
        }
        if (mediaPlayer?.trackInfo?.size == 0) {
            Timber.v("Track empty")
        }
        // Mapping over the full array makes index equal the trackInfo position; non-audio entries
        // get the sentinel "-1" and are then filtered out. Example: [video, audio, audio] gives
        // ids "1" and "2", and the fallback names are "Track 2" and "Track 3".
        return mediaPlayer?.trackInfo
            ?.mapIndexed { index: Int, track: MediaPlayer.TrackInfo ->
                if (track.trackType == MediaPlayer.TrackInfo.MEDIA_TRACK_TYPE_AUDIO) {
                    PlayerEngineTrack(
                        trackId = index.toString(),
                        name = SharedManager.omsConfiguration.locale?.languages?.firstOrNull { i -> i.value == track.language }?.name
                            ?: ("Track " + (index + 1)),
                        nativeMediaTrackInfo = track,
                        isChecked = index == mediaPlayer?.getSelectedTrack(MediaPlayer.TrackInfo.MEDIA_TRACK_TYPE_AUDIO)
                    )
                } else {
                    PlayerEngineTrack(trackId = "-1", name = "", nativeMediaTrackInfo = track)
                }
            }
            ?.filter { it.trackId != "-1" }
            ?.toList() ?: emptyList()
    }

    override fun subtitleTracks(): List<PlayerEngineTrack> {
        val trackInfo = mediaPlayer?.trackInfo
        return trackInfo
            ?.filter { it.trackType == MediaPlayer.TrackInfo.MEDIA_TRACK_TYPE_SUBTITLE }
            ?.mapIndexed { index, track ->
                PlayerEngineTrack(
                    trackId = (trackInfo?.indexOf(track) ?: -1).toString(),
                    name = track.language,
                    nativeMediaTrackInfo = track
                )
            } ?: emptyList()
    }

    override fun setResizeMode(value: String) {
    }

    override fun selectAudioTrack(track: PlayerEngineTrack) {
        // Ids are trackInfo positions; ids that are not numeric or are negative are ignored.
        track.trackId?.toIntOrNull()?.let {
            if (it > -1) mediaPlayer?.selectTrack(it)
        }
    }

    override fun selectVideoTrack(track: PlayerEngineTrack) {
        track.trackId?.toIntOrNull()?.let {
            if (it > -1) mediaPlayer?.selectTrack(it)
        }
    }

    override fun selectSubtitleTrack(track: PlayerEngineTrack) {
        track.trackId?.toIntOrNull()?.let {
            if (it > -1) mediaPlayer?.selectTrack(it)
        }
    }

    override fun seekTo(value: Long) {
        // The value is divided by 1000 and truncated before reaching MediaPlayer.seekTo. Example:
        // 90500 becomes 90.
        mediaPlayer?.seekTo((value / 1000).toInt())
    }

    override fun onError(mp: MediaPlayer, what: Int, extra: Int): Boolean {
        Timber.tag(tag).v("Prepare Error MediaPlayer, Code ==> $what and extra: $extra")
        // Only the four listed codes trigger a retry; any other code is only logged.
        when (what) {
            -1004 -> {
                Timber.tag(tag).v("MediaPlayer Error ==> MediaPlayer.MEDIA_ERROR_IO")
                playerErrorRetry(what, playerOptions)
            }
            -110 -> {
                Timber.tag(tag).v("MediaPlayer Error ==> MediaPlayer.MEDIA_ERROR_TIMED_OUT")
                playerErrorRetry(what, playerOptions)
            }
            3 -> {
                Timber.tag(tag).v("MediaPlayer ==> MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START")
                playerErrorRetry(what, playerOptions)
            }
            100 -> {
                Timber.tag(tag).v("MediaPlayer Error ==> MediaPlayer.MEDIA_ERROR_SERVER_DIED")
                playerErrorRetry(what, playerOptions)
            }
        }
        // Returning true marks the error as handled, so MediaPlayer does not also call the
        // completion listener, which would restart CHANNEL content.
        return true
    }

    override fun onInfo(mp: MediaPlayer?, what: Int, extra: Int): Boolean {
        Timber.tag(tag).v("INFO: What ==> $what and extra: $extra")
        // Any info event counts as progress, so the prepare watchdog is cancelled.
        mediaPrepareJob?.cancel()
        // HLS is detected only by the URL suffix, so a URL ending in a query string goes through
        // the non-HLS branch.
        if (mediaItem?.url?.endsWith(".m3u8") == true || mediaItem?.url?.endsWith(".hls") == true) {
            // HLS streams are marked ready after a short delay on any info event
            surfaceView?.let {
                it.findViewTreeLifecycleOwner()?.lifecycleScope?.launch {
                    delay(1000)
                    changeState(PlayerState.READY)
                    blockView(false)
                }
            }
        } else {
            when (what) {
                // Buffering start and not-seekable leave the state unchanged; every other info
                // code, including buffering end, marks the player READY and lifts the block view.
                MediaPlayer.MEDIA_INFO_BUFFERING_START, MediaPlayer.MEDIA_INFO_NOT_SEEKABLE -> {
                }
                else -> {
                    changeState(PlayerState.READY)
                    blockView(false)
                }
            }
        }
        // The default audio track is chosen only after video starts rendering, because track info
        // is expected to be available by then.
        if (!isDefaultLanguageLoaded && what == MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START) {
            loadDefaultAudioTrack()
        }
        return true
    }

    private fun blockView(visible: Boolean) {
        // The flag is forwarded unchanged to the listener; play and stop pass true, and READY
        // transitions pass false.
        playerOptions.playerEngineListener?.onPlayerBlockViewUpdate(visible)
    }

    private fun loadDefaultAudioTrack() {
        // Runs only when the SurfaceView has a lifecycle owner; otherwise nothing happens and the
        // flag stays false.
        surfaceView?.let {
            it.findViewTreeLifecycleOwner()?.lifecycleScope?.launch {
                mediaItem?.audioTracks?.let {
                    // audioTracks is a comma-separated list of languages. The position of
                    // audioTrackLanguage in that list selects the same position in audioTracks(),
                    // assuming both lists use the same order. Example: "en,fr,de" with "fr" gives
                    // index 1, the second audio track. A list with only one entry is skipped.
                    val listTracks = it.split(",")
                    if (listTracks.size > 1) {
                        val track = mediaItem?.audioTrackLanguage
                        val index = listTracks.indexOfFirst { i -> i == track }
                        if (index > -1) {
                            val tracks = audioTracks()
                            if (tracks.size > index) {
                                val t = tracks[index]
                                isDefaultLanguageLoaded = true
                                selectAudioTrack(t)
                            }
                        }
                    }
                }
            }
        }
    }
}
