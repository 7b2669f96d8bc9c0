/*
 * Base controller overlay that subclasses draw: it shows on demand, hides itself 7500 ms later,
 * and converts playback positions to a 0–100 bar value and to clock strings. show and hide both go
 * through the abstract controllerVisibilityChange with VISIBLE or INVISIBLE. The hide deadline
 * lives in hideAtMs as absolute uptime, so a window detach cancels the posted hide and a later
 * attach resumes it. disableController blocks both show and hide until enableController runs.
 */
package com.syveria.android.sdk.player.ui

import android.content.Context
import android.os.SystemClock
import android.util.AttributeSet
import android.widget.FrameLayout
import com.syveria.android.sdk.player.PlayerEngine
import java.util.Formatter
import java.util.Locale

abstract class SecureControllerView : FrameLayout {
    val updateProgressAction = Runnable { updateProgress() }
    var engine: PlayerEngine? = null
    // Uptime at which the controller hides itself, or timeUnset when no hide is pending
    private var hideAtMs: Long = 0
    private val timeUnset = -9223372036854775807L
    private var isDisabled = false
    private val viewTimeoutMilliSeconds = 7500
    var isWindowAttached = false
    private val showTimeoutMs = 7500
    private val hideAction = Runnable { hide() }
    private val maxProgressBar = 100
    private val formatBuilder: StringBuilder = StringBuilder()
    private val formatter: Formatter = Formatter(formatBuilder, Locale.getDefault())

    constructor(context: Context) : this(context, null, 0) {
        initView(context, null)
    }

    constructor(context: Context, attrs: AttributeSet?): this(context, attrs, 0) {
        initView(context, attrs)
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int): super(context, attrs, defStyleAttr) {
        initView(context, attrs)
    }

    private fun initView(context: Context, attrs: AttributeSet?) {}

    abstract fun isControllerVisible(): Boolean

    abstract fun updateProgress()

    abstract fun controllerVisibilityChange(status: Int)

    /**
     * Bar value to position: a duration of 200000 with progress 25 gives 50000, and with no engine
     * the result is 0.
     */
    protected fun positionValue(progress: Int): Long {
        return engine?.let {
            (it.duration() * progress) / maxProgressBar
        } ?: 0
    }

    protected fun stringForTime(timeMs: Long): String {
        // Adding 500 rounds to the nearest second: 3725400 ms gives 3725 s, shown as 1:02:05,
        // while 65600 ms gives 66 s, shown as 01:06.
        val totalSeconds = (timeMs + 500) / 1000
        val seconds = totalSeconds % 60
        val minutes = totalSeconds / 60 % 60
        val hours = totalSeconds / 3600
        // The formatter appends to this shared builder, so without emptying it first each result
        // would include all earlier ones.
        formatBuilder.setLength(0)
        return if (hours > 0) {
            formatter.format("%d:%02d:%02d", hours, minutes, seconds).toString()
        } else {
            formatter.format("%02d:%02d", minutes, seconds).toString()
        }
    }

    /**
     * Inverse of positionValue: 50000 of a 200000 duration gives 25. A zero or negative duration,
     * or no engine, returns 0 rather than dividing by it.
     */
    protected fun progressBarValue(position: Long): Int {
        val duration = engine?.duration() ?: 0L
        return if (duration > 0) {
            ((position * maxProgressBar) / duration).toInt()
        } else 0
    }


    fun isVisible(): Boolean {
        return isControllerVisible()
    }

    /**
     * Notifies the subclass only when the controller is hidden, but always restarts the timer, so
     * repeated calls keep it on screen.
     */
    fun show() {
        if (isDisabled) return

        if (!isVisible()) {
            controllerVisibilityChange(VISIBLE)
        }

        hideAfterTimeout()
    }

    fun disableController() {
        isDisabled = true
        visibility = GONE
    }

    fun enableController() {
        // The flag is cleared before show, which would otherwise return at once.
        isDisabled = false
        visibility = VISIBLE
        show()
    }

    fun hide() {
        if (isDisabled) return

        clearFocus()

        if (isVisible()) {
            controllerVisibilityChange(INVISIBLE)
            removeCallbacks(hideAction)
            hideAtMs = timeUnset
        }
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        isWindowAttached = true
        // Detaching removed the posted hide, so only the remaining delay is reposted here; a
        // deadline that has already passed hides immediately.
        if (hideAtMs != timeUnset) {
            val delayMs = hideAtMs - SystemClock.uptimeMillis()
            if (delayMs <= 0) {
                hide()
            } else {
                postDelayed(hideAction, delayMs)
            }
        }
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        isWindowAttached = false
        removeCallbacks(hideAction)
    }

    private fun hideAfterTimeout() {
        // Cancels any pending hide so at most one is queued, records the deadline for
        // onAttachedToWindow, and posts only while attached.
        removeCallbacks(hideAction)
        if (showTimeoutMs > 0) {
            hideAtMs = SystemClock.uptimeMillis() + showTimeoutMs
            if (isWindowAttached) {
                postDelayed(hideAction, showTimeoutMs.toLong())
            }
        } else {
            hideAtMs = timeUnset
        }
    }
}
