package com.syveria.android.tv.widget

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView
import com.syveria.android.sdk.utils.format
import com.syveria.android.tv.R
import java.util.Date

/**
 * Shows the current time, kept up to date from resumeTimer() until pauseTimer(). The clockStyle
 * attribute picks the form: 0 (the default) shows the time only ("hh:mm a"), 1 the date and the
 * time ("MMM dd, yyyy hh:mm a").
 */
class DateTimeView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : AppCompatTextView(context, attrs, defStyleAttr) {

    private val clockStyle: Int
    private val handler = Handler(Looper.getMainLooper())
    private val tick = object : Runnable {
        override fun run() {
            updateClock()
            // Next update on the next minute boundary.
            val now = System.currentTimeMillis()
            handler.postDelayed(this, MINUTE_MS - now % MINUTE_MS)
        }
    }

    init {
        val a = context.obtainStyledAttributes(attrs, R.styleable.DateTimeView, defStyleAttr, 0)
        clockStyle = a.getInt(R.styleable.DateTimeView_clockStyle, STYLE_TIME)
        a.recycle()
        updateClock()
    }

    fun resumeTimer() {
        handler.removeCallbacks(tick)
        tick.run()
    }

    fun pauseTimer() {
        handler.removeCallbacks(tick)
    }

    override fun onDetachedFromWindow() {
        pauseTimer()
        super.onDetachedFromWindow()
    }

    private fun updateClock() {
        text = Date().format(if (clockStyle == STYLE_DATE_TIME) "MMM dd, yyyy hh:mm a" else "hh:mm a")
    }

    private companion object {
        const val STYLE_TIME = 0
        const val STYLE_DATE_TIME = 1
        const val MINUTE_MS = 60_000L
    }
}
