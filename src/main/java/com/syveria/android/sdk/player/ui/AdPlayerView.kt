/*
 * Plays one video ad in an embedded Media3 player view and reports how far it got. load() saves
 * the ad and listener, builds the player on first use, picks a MIME type from the URL suffix and
 * prepares playback. It also starts a main-thread poll that runs once a second and submits an
 * impression. Playback ending, a player error and a skip click all go through onPlaybackFinish,
 * which records an analytics event, sends the ad's callback, notifies the listener and stops the
 * player. destroy() cancels the poll and releases the player, so the next load() builds a fresh
 * one.
 */
package com.syveria.android.sdk.player.ui

import android.content.Context
import android.graphics.Color
import android.os.Handler
import android.os.Looper
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import androidx.media3.common.C
import androidx.media3.common.MediaItem
import androidx.media3.common.MediaMetadata
import androidx.media3.common.PlaybackException
import androidx.media3.common.Player
import androidx.media3.exoplayer.ExoPlayer
import com.syveria.analytics.sdk.Countly
import com.syveria.android.sdk.databinding.SecureAdplayerViewBinding
import com.syveria.android.sdk.model.AdDataModel
import java.util.concurrent.TimeUnit
import timber.log.Timber

class AdPlayerView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) :
    FrameLayout(context, attrs, defStyleAttr) {

    private val binding: SecureAdplayerViewBinding = SecureAdplayerViewBinding.inflate(
        LayoutInflater.from(getContext()), this, true
    )
    /**
     * Created in load(), reused by later loads and set back to null only in destroy().
     */
    private var player: ExoPlayer? = null
    private var adDataModel: AdDataModel? = null
    private var adProgressTrackListener: AdProgressTrackListener? = null

    init {
        initView(context, attrs)
    }

    private fun initView(context: Context, attrs: AttributeSet?) {
    }

    fun isAdPlaying(): Boolean {
        return player != null && player?.isPlaying == true
    }

    fun load(adDataModel: AdDataModel, callback: AdProgressTrackListener) {
        this.adDataModel = adDataModel
        this.adProgressTrackListener = callback
        this.setBackgroundColor(Color.BLACK)
        // The listener is attached only once, but it reads the adProgressTrackListener field, so
        // later loads still reach their own callback.
        if (player == null) {
            this.player = ExoPlayer.Builder(this.context).build()
            binding.playerView.setPlayer(player)
            player?.addListener(object :
                Player.Listener {

                override fun onPlaybackStateChanged(playbackState: Int) {
                    super.onPlaybackStateChanged(playbackState)
                    when (playbackState) {
                        // This fires on each move into READY, such as after rebuffering, so
                        // onPlayerAdStart can be called more than once for one ad.
                        ExoPlayer.STATE_READY -> {
                            adProgressTrackListener?.onPlayerAdStart()
                        }

                        ExoPlayer.STATE_ENDED -> {
                            mUiUpdateHandler?.removeCallbacksAndMessages(null)
                            onPlaybackFinish()
                        }
                    }
                }

                override fun onMediaMetadataChanged(mediaMetadata: MediaMetadata) {
                    super.onMediaMetadataChanged(mediaMetadata)
                }

                override fun onPlayerError(error: PlaybackException) {
                    super.onPlayerError(error)
                    onPlaybackFinish()
                }
            })
            // Set once, so every later prepare() starts playing as soon as the media is ready.
            player?.playWhenReady = true
        }

        // The HLS URL wins whenever it is non-null.
        val mediaUrl = adDataModel.media.hlsUrl ?: adDataModel.media.mediaUrl

        Timber.v("AdPlayer-Url: ${mediaUrl}")

        val mediaItemBuilder = MediaItem.Builder().setUri(mediaUrl)

        // Only the end of the URL is checked, so "ad.m3u8?x=1" falls through to the MP4 type.
        if (mediaUrl.endsWith(".m3u8") || mediaUrl.endsWith(".hls"))
            mediaItemBuilder.setMimeType("application/x-mpegURL")
        else if (mediaUrl.endsWith(".mpd"))
            mediaItemBuilder.setMimeType("application/dash+xml")
        else
            mediaItemBuilder.setMimeType("application/mp4")

        val mediaItem = mediaItemBuilder.build()

        // Passing true resets playback to the start of the new item.
        player?.setMediaItem(mediaItem, true)
        player?.prepare()
        // The button is hidden but enabled, and it keeps its layout space until the poll shows it.
        binding.btnAdSkip.visibility = View.INVISIBLE
        binding.btnAdSkip.isEnabled = true
        binding.btnAdSkip.clearFocus()
        binding.btnAdSkip.setOnClickListener {
            binding.btnAdSkip.isEnabled = false
            mUiUpdateHandler?.removeCallbacksAndMessages(null)
            onPlaybackFinish()
        }

        if (mUiUpdateHandler == null) {
            mUiUpdateHandler = Handler(Looper.getMainLooper())
        }

        // The first tick runs one second after load().
        mUiUpdateHandler?.postDelayed(timelineProgressHandler, 1000)

        adDataModel.submitImpression(emptyMap())
    }

    private val timelineProgressHandler = object : Runnable {
        override fun run() {
            val adDuration: Long = player?.duration ?: 0
            val adPosition: Long = player?.currentPosition ?: 0
            Timber.v(
                "Timeline Progress: ${TimeUnit.MILLISECONDS.toSeconds(adPosition)} of ${
                    TimeUnit.MILLISECONDS.toSeconds(adDuration)
                }"
            )

            // The tick is reposted before the check, so the loop runs until onPlaybackFinish or
            // destroy clears the handler.
            mUiUpdateHandler?.postDelayed(this, 1000)

            // The seconds value is truncated, so 5999 ms gives 5, which fails the check. The
            // button first appears on a tick at 6000 ms or later.
            if (TimeUnit.MILLISECONDS.toSeconds(adPosition) > 5) {
                Timber.v("Enable skip ads")
                binding.btnAdSkip.visibility = View.VISIBLE
                binding.btnAdSkip.requestFocus()
            }
        }
    }

    private fun onPlaybackFinish() {
        Timber.v("AdPlayerView finished: Duration: ${player?.currentPosition} Total: ${player?.duration}")

        val adDuration: Long = player?.duration ?: 0
        val adPosition: Long = player?.currentPosition ?: 0

        // The duration is TIME_UNSET when it is not yet known. Skipping at 7400 ms of a 15000 ms
        // ad takes the else branch and reports 7 seconds.
        if (adDuration != C.TIME_UNSET && adPosition >= adDuration) {
            Countly.sharedInstance()?.events()?.recordEvent(
                "[CLY]_ADS", mapOf(
                    "segment" to "VideoView",
                    "duration" to (adDuration / 1000).toInt(),
                    "ad_uuid" to adDataModel?.uuid,
                    "location" to adDataModel?.adPlacementCode
                )
            )
        } else {
            Countly.sharedInstance()?.events()?.recordEvent(
                "[CLY]_ADS", mapOf(
                    "segment" to "VideoView",
                    "duration" to (adPosition / 1000).toInt(),
                    "ad_uuid" to adDataModel?.uuid,
                    "location" to adDataModel?.adPlacementCode
                )
            )
        }

        // This value is in milliseconds, while the analytics event above uses whole seconds.
        adDataModel?.submitCallback(
            mapOf(
                "duration" to adPosition.toString()
            )
        )

        adProgressTrackListener?.onPlayerAdComplete()
        mUiUpdateHandler?.removeCallbacksAndMessages(null)
        // stop() keeps the player so it can be reused; only destroy() releases it.
        this@AdPlayerView.stop()
    }

    fun stop() {
        player?.stop()
    }

    fun destroy() {
        mUiUpdateHandler?.removeCallbacksAndMessages(null)
        player?.release()
        player = null
    }

    /**
     * One handler is shared by load(), the poll, the skip button, the player listener and
     * destroy().
     */
    private var mUiUpdateHandler: Handler? = null

}
