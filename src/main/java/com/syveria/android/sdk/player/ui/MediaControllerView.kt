package com.syveria.android.sdk.player.ui

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.SeekBar
import com.syveria.android.sdk.databinding.MediaControllerViewBinding
import com.syveria.android.sdk.player.MediaControllerListener
import com.syveria.android.sdk.player.PlayerEngine
import com.syveria.android.sdk.player.PlayerState

/**
 * On-screen controls of the VOD and catch-up players (layout media_controller_view): title, play
 * and pause, previous and next, subtitle, audio track and scale buttons, and a time bar. Clicks go
 * to the engine set with setPlayer and to the MediaControllerListener. While visible, the time bar
 * and the times are refreshed every second.
 */
class MediaControllerView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : SecureControllerView(context, attrs, defStyleAttr) {

    private val binding = MediaControllerViewBinding.inflate(LayoutInflater.from(context), this, true)
    private var listener: MediaControllerListener? = null

    init {
        binding.btnPlay.setOnClickListener {
            engine?.resume()
            listener?.onPlayClick()
            show()
        }
        binding.btnPause.setOnClickListener {
            engine?.pause()
            listener?.onPauseClick()
            show()
        }
        binding.btnPrevious.setOnClickListener { listener?.onPreviousPressed() }
        binding.btnNext.setOnClickListener { listener?.onNextPressed() }
        binding.btnSubTitle.setOnClickListener { engine?.let { listener?.mediaSubTitlePressed(it) } }
        binding.btnAudioTrack.setOnClickListener { engine?.let { listener?.mediaAudioTrackPressed(it) } }
        binding.btnScale.setOnClickListener { listener?.onScalePressed() }
        binding.timeBar.max = 100
        binding.timeBar.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            // The remote moves the bar a step a key press, and each step seeks.
            override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
                if (!fromUser) return
                show()
                val position = positionValue(progress)
                engine?.seekTo(position)
                listener?.seek(position)
            }

            override fun onStartTrackingTouch(seekBar: SeekBar) {}

            override fun onStopTrackingTouch(seekBar: SeekBar) {}
        })
        visibility = View.INVISIBLE
    }

    fun controllerView(): MediaControllerViewBinding = binding

    fun setPlayer(engine: PlayerEngine?) {
        this.engine = engine
    }

    fun setMediaController(listener: MediaControllerListener?) {
        this.listener = listener
    }

    /**
     * Shows the "title" and "sub_title" entries of meta; a missing entry clears its text.
     */
    fun setMeta(meta: Map<String, String?>) {
        binding.exoMediaTitle.text = meta["title"]
        binding.exoMediaSubTitle.text = meta["sub_title"]
    }

    fun setPlayerState(state: PlayerState) {
        if (state == PlayerState.END) onPlayPauseChanged(false)
        updateProgress()
    }

    /**
     * Shows the button of the opposite action: pause while playing, play otherwise.
     */
    fun onPlayPauseChanged(playing: Boolean) {
        binding.btnPause.visibility = if (playing) View.VISIBLE else View.GONE
        binding.btnPlay.visibility = if (playing) View.GONE else View.VISIBLE
    }

    fun disable() = disableController()

    fun release() {
        removeCallbacks(updateProgressAction)
        engine = null
        listener = null
    }

    override fun isControllerVisible(): Boolean = visibility == View.VISIBLE

    override fun controllerVisibilityChange(status: Int) {
        visibility = status
        listener?.controllerVisibilityChange(status == View.VISIBLE)
        if (status == View.VISIBLE) {
            (if (binding.btnPause.visibility == View.VISIBLE) binding.btnPause else binding.btnPlay).requestFocus()
            updateProgress()
        }
    }

    override fun updateProgress() {
        removeCallbacks(updateProgressAction)
        val engine = engine ?: return
        val position = engine.currentPosition().coerceAtLeast(0)
        val duration = engine.duration().coerceAtLeast(0)
        binding.textCurrentPosition.text = stringForTime(position)
        binding.textDuration.text = stringForTime(duration)
        binding.timeBar.progress = progressBarValue(position)
        listener?.controllerTimelineUpdate(position, duration)
        if (isControllerVisible()) postDelayed(updateProgressAction, 1000)
    }
}
