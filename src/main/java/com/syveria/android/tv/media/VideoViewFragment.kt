/*
 * Plays one fixed MP4 stream in a dialog with ExoPlayer and reports its start and end to an
 * optional ProgressListener. onViewCreated builds the player, attaches it to the layout's player
 * view, adds a listener and starts playback through playWhenReady and prepare. Playback state
 * changes drive the listener callbacks, and after metadata arrives a main-looper Handler logs the
 * position once per second until playback ends or the view is destroyed. onPause stops the player
 * and onResume prepares it again, while onDestroyView clears pending callbacks before it releases
 * the player and drops the binding.
 */
package com.syveria.android.tv.media

import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.DialogFragment
import androidx.media3.common.MediaItem
import androidx.media3.common.MediaMetadata
import androidx.media3.common.PlaybackException
import androidx.media3.common.Player
import androidx.media3.exoplayer.ExoPlayer
import com.syveria.android.sdk.listeners.ProgressListener
import com.syveria.android.tv.databinding.PlayerLayoutBinding
import com.syveria.resources.R
import java.util.concurrent.TimeUnit
import timber.log.Timber

class VideoViewFragment : DialogFragment() {

    /**
     * Reposts itself every 1000 ms, so once posted it keeps running until
     * removeCallbacksAndMessages(null) clears the handler; a null player reads as 0 for both
     * values.
     */
    private val timelineProgressHandler = object : Runnable {

        override fun run() {
            val duration = player?.duration ?: 0L
            val currentPosition = player?.currentPosition ?: 0L
            Timber.v("Timeline Progress: ${TimeUnit.MILLISECONDS.toSeconds(currentPosition)} of ${TimeUnit.MILLISECONDS.toSeconds(duration)}")
            // The repost comes before the check, so the loop goes on whatever the position is.
            mUiUpdateHandler?.postDelayed(this, 1_000)

            // toSeconds truncates, so 5999 ms gives 5 and does not pass; the log starts from 6000
            // ms.
            if (TimeUnit.MILLISECONDS.toSeconds(currentPosition) > 5) {
                Timber.v("Enable skip ads")
            }
        }
    }
    private var mUiUpdateHandler:Handler? = null
    private var _binding:  PlayerLayoutBinding? = null
    private var player: ExoPlayer? = null
    var listener: ProgressListener? = null

    override fun getTheme(): Int {
        return R.style.Theme_SyveRia_Dialog
    }
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return PlayerLayoutBinding.inflate(inflater, container, false).also { _binding = it }.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The main looper makes the progress runnable run on the main thread, the same thread as
        // the player calls made here.
        mUiUpdateHandler = Handler(Looper.getMainLooper())
        player = ExoPlayer.Builder(requireContext()).build()
        _binding?.rootContainer?.player = player
        player?.setMediaItem(MediaItem.Builder().setUri("https://media.example:8091/uploads/media/015133e8-5c5e-4141-b178-037926ad48cf/18f85c50-f590-48b9-b737-43f8caaf9b10/t3gplPRxAIBDeQASRFf2S5IweHoq89iDYCyfvll7.mp4").setMimeType("application/mp4").build())
        player?.addListener(object : Player.Listener{
            override fun onPlaybackStateChanged(playbackState: Int) {
                super.onPlaybackStateChanged(playbackState)
                when(playbackState){
                    Player.STATE_READY->{
                        // READY can come more than once, for example after buffering or after
                        // onResume prepares again, so onTaskStart may be called repeatedly.
                        listener?.onTaskStart()
                    }
                    Player.STATE_ENDED->{
                        // Ends the once-per-second polling before completion is reported.
                        mUiUpdateHandler?.removeCallbacksAndMessages(null)
                        listener?.onTaskComplete()
                    }

                }
            }

            override fun onMediaMetadataChanged(mediaMetadata: MediaMetadata) {
                super.onMediaMetadataChanged(mediaMetadata)
                // Start polling the playback progress once metadata is available
                mUiUpdateHandler?.postDelayed(timelineProgressHandler, 1_000)
            }

            override fun onPlayerError(error: PlaybackException) {
                super.onPlayerError(error)
            }
        })
        player?.playWhenReady = true
        player?.prepare()

    }
    override fun onResume() {
        super.onResume()
        player?.prepare()
    }

    override fun onPause() {
        super.onPause()
        player?.stop()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Clearing callbacks first ends the self-reposting loop, which would otherwise outlive the
        // view.
        mUiUpdateHandler?.removeCallbacksAndMessages(null)
        player?.release()
        player = null
        _binding?.rootContainer?.player = null
        _binding = null
    }
}
