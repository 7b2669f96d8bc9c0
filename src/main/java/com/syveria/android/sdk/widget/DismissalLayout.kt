/*
 * A FrameLayout that hides itself 7500 ms after being shown and notifies a listener on each show
 * and hide. hideAtMs keeps the uptime deadline, so a detach and reattach resumes the remaining
 * delay, or hides at once if the deadline has passed. The posted hideAction is removed on detach
 * and on hide, and both show and toggleVisibility restart the timer.
 */
package com.syveria.android.sdk.widget

import android.content.Context
import android.os.SystemClock
import android.util.AttributeSet
import android.widget.FrameLayout

open class DismissalLayout constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) :
    FrameLayout(context, attrs, defStyleAttr) {
    var isWindowAttached = false
    /**
     * When hideAtMs equals this marker, onAttachedToWindow schedules nothing.
     */
    private val timeUnset = -9223372036854775807L
    /**
     * This starts at 0 rather than timeUnset, so a first attach with no prior show() finds the
     * deadline already passed and calls hide().
     */
    private var hideAtMs: Long = 0
    private val viewTimeoutMilliSeconds = 7500
    var listener: DismissalLayoutListener? = null

    private val showTimeoutMs: Int = viewTimeoutMilliSeconds
    private val hideAction = Runnable { this.hide() }

    open fun show() {
        if (!isVisible) {
            visibility = VISIBLE
        }
        hideAfterTimeout()
        listener?.onLayoutVisible()
    }

    open fun toggleVisibility() {
        if (isVisible) {
            hide()
        } else {
            show()
        }
    }

    /**
     * Clears focus and notifies the listener even when the layout is already invisible.
     */
    open fun hide() {
        clearFocus()
        if (isVisible) {
            visibility = INVISIBLE
            removeCallbacks(hideAction)
            hideAtMs = timeUnset
        }
        listener?.onLayoutHide()
    }

    val isVisible: Boolean
        get() = visibility == VISIBLE

    /**
     * Example: at uptime 10000 the deadline becomes 17500. The action is posted only while
     * attached; otherwise onAttachedToWindow posts the remaining time.
     */
    fun hideAfterTimeout() {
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

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        isWindowAttached = true
        if (hideAtMs != timeUnset) {
            // Example: with a deadline of 17500 and a reattach at 15000, the action is posted with
            // a 2500 ms delay.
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
}
