/*
 * Scrolls one text message horizontally across the layout a set number of times. run() posts a
 * runnable on the main looper; each run of it spends one repeat, adds a fresh TextView, and that
 * view's first layout starts the enter animation. When the enter animation ends, the next pass is
 * scheduled after the off time and the view slides on and is removed. When no repeats remain the
 * view hides and the callback receives null; stop() ends everything at once and also reports null.
 */
package com.syveria.android.tv.widget.fp

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.TimeInterpolator
import android.content.Context
import android.content.res.Resources
import android.graphics.Paint
import android.graphics.Typeface
import android.os.Handler
import android.os.Looper
import android.util.AttributeSet
import android.util.DisplayMetrics
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.ViewPropertyAnimator
import android.view.WindowManager
import android.view.animation.LinearInterpolator
import android.widget.FrameLayout
import android.widget.TextView
import com.syveria.android.sdk.listeners.SharedCallback
import com.syveria.android.sdk.model.CasPushMessage
import com.syveria.resources.R

class NewsTickerView(
    context: Context,
    attrs: AttributeSet?,
    defStyleAttr: Int
) :
    FrameLayout(context, attrs, defStyleAttr) {
    private var message = ""

    /**
     * Views whose enter animation has started; keeps later layouts from restarting it and lets
     * stop() find the views to remove.
     */
    private val mAnimatingViews = java.util.HashSet<TextView>()
    private val mTextPaint = Paint()
    /**
     * Passes left, decremented by the runnable before each view is added: run(2) gives two passes,
     * then launchNext finds 0 and hides the view.
     */
    private var repeatCount = 1
    private var callback: SharedCallback<CasPushMessage?>? = null
    private var offMilliSeconds = 2000
    private var mTextSize = 0f
    private var mTextColor = 0
    /**
     * Width of the default display in pixels, not of this view; added to the text width to get the
     * enter distance.
     */
    private var mSpaceWidth = 0f
    private var isRunning = false
    private var scrollSpeed = 1
    private var uiHandler: Handler? = null
    private var viewPropertyAnimator: ViewPropertyAnimator? = null
    private var typeface: Typeface? = null
    private var mListener: HeadlineClickListener? = null
    private val runnable: Runnable = Runnable {
        // A pass still queued after stop() adds nothing.
        if (!isRunning) return@Runnable
        repeatCount--

        val next = makeTextView()

        next.text = this@NewsTickerView.message
        // The animation starts only after layout because animateEnter needs the view's measured
        // width.
        next.addOnLayoutChangeListener { v: View?, _: Int, _: Int, _: Int, _: Int, _: Int, _: Int, _: Int, _: Int ->
            animateEnter(
                v as TextView
            )
        }
        addView(next)
    }

    constructor(context: Context, attrs: AttributeSet) : this(context, attrs, 0) {
        init(attrs, resources)
    }

    init {
        init(attrs, resources)
    }

    fun setOffTime(milliseconds: Int) {
        this.offMilliSeconds = milliseconds
    }

    fun callback(callback: SharedCallback<CasPushMessage?>?) {
        this.callback = callback
    }

    interface HeadlineClickListener {
        fun onClick(index: Int)
    }

    fun setScrollSpeed(speed: Int) {
        this.scrollSpeed = speed
    }

    fun setScrollMessage(message: String) {
        this.message = message
    }

    fun setListener(listener: HeadlineClickListener?) {
        mListener = listener
    }

    fun setTextColor(color: Int) {
        mTextColor = color
    }

    /**
     * The Paint is what onLayout measures text with, so size and typeface here set each child's
     * laid-out width as well as later TextViews' look.
     */
    fun setPaintBuilder(size: Float, typeface: Typeface?) {
        mTextSize = size
        this.typeface = typeface
        mTextPaint.setTypeface(typeface)
        mTextPaint.textSize = mTextSize
    }

    /**
     * Zeroing repeatCount as well as clearing isRunning makes any later launchNext end at once;
     * views are hidden without the fade.
     */
    fun stop() {
        this.isRunning = false
        this.repeatCount = 0
        uiHandler?.removeCallbacksAndMessages(null)

        val v = textView()
        v?.clearAnimation()
        viewPropertyAnimator?.cancel()
        for (tv in mAnimatingViews) {
            tv.clearAnimation()
            removeView(tv)
        }
        mAnimatingViews.clear()
        hide(this, false)
        callback?.onCallback(null)
    }

    /**
     * @param shouldWait - true to delay the first message by the off time.
     * */
    fun run(repeatCount: Int = 1, shouldWait: Boolean = false) {
        // Throws IllegalStateException when no message has been set.
        check(!(message.isEmpty())) { "Scroll message is not set." }
        visibility = VISIBLE
        this.isRunning = true
        this.repeatCount = repeatCount
        launchNext(shouldWait)
    }

    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        // Each TextView is placed at the left edge, as wide as its text measured by mTextPaint, so
        // only translation moves it; children of other types are not laid out.
        for (i in 0..<childCount) {
            val child = getChildAt(i)
            if (child is TextView) {
                val text = child.text.toString()
                val length = mTextPaint.measureText(text, 0, text.length).toInt()
                child.layout(0, 0, length, child.measuredHeight)
            }
        }
    }

    private fun init(attrs: AttributeSet?, res: Resources) {
        mTextSize = res.getDimension(R.dimen.news_ticker_text_size)
        mTextPaint.textSize = mTextSize
        mSpaceWidth = deviceWidth(context).toFloat()
        uiHandler = Handler(Looper.getMainLooper())
    }

    /**
     * Fades alpha to 0 over 250 ms and only then sets GONE; a view already GONE is left alone.
     */
    fun hide(v: View, animated: Boolean = true) {
        if (v.visibility == GONE) return
        if (animated) v.animate().setListener(object : AnimatorListenerAdapter() {
            override fun onAnimationEnd(animation: Animator) {
                v.visibility = GONE
            }
        }).alpha(0f).setDuration(250)
        else v.visibility = GONE
    }

    private fun launchNext(shouldWait: Boolean = false) {
        if (repeatCount <= 0) {
            // No repeats left: hide this view and report completion.
            this.visibility = GONE
            this.isRunning = false
            callback?.onCallback(null)
            return
        }

        // The first pass starts at once unless shouldWait is set; every later pass waits
        // offMilliSeconds after the previous enter animation ends.
        val delayTime: Int = if (shouldWait) offMilliSeconds else 0
        uiHandler?.postDelayed(runnable, delayTime.toLong())
    }

    private fun makeTextView(): TextView {
        val tv = TextView(context as Context)
        tv.layoutParams = LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )
        tv.gravity = Gravity.CENTER_VERTICAL

        tv.setTextColor(mTextColor)
        tv.typeface = typeface
        tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, mTextSize)

        // Half the text size above and below, e.g. 24 px text gives 12 px padding on each side.
        val vPadding = (mTextSize.toInt()) / 2
        tv.setPadding(0, vPadding, 0, vPadding)

        tv.isSingleLine = true
        tv.isFocusable = false

        return tv
    }

    /**
     * Milliseconds per pixel is TRAVEL_SPEED minus scrollSpeed: speed 1 and 500 px give 9 × 500 =
     * 4500 ms; a speed of 10 or more, or a distance of 0 or less, gives 1 ms.
     */
    private fun scrollSpeedDuration(distance: Int): Long {
        val millisPerPixel = TRAVEL_SPEED - scrollSpeed
        val duration = distance * millisPerPixel
        return if (duration > 0) duration.toLong() else 1
    }

    private fun animateEnter(tv: TextView) {
        // The layout listener fires on every layout change, so a view whose animation already
        // started is skipped.
        if (mAnimatingViews.contains(tv)) return
        tv.translationX = width.toFloat() // put it at the end
        // Example: 300 px of text on a 1920 px display, with the view as wide as the display,
        // moves 2220 px, from the right edge to just past the left.
        val twiceScreenWidth = tv.width + (mSpaceWidth.toInt())
        val animator = tv.animate().translationXBy(-twiceScreenWidth.toFloat()) // slide through the view
            .setDuration(scrollSpeedDuration(twiceScreenWidth))
            .setInterpolator(LINEAR)
            .setListener(object : Animator.AnimatorListener {
                override fun onAnimationStart(animation: Animator) {
                    mAnimatingViews.add(tv)
                }

                override fun onAnimationEnd(animation: Animator) {
                    // After stop() the view is only removed; no further pass or exit slide
                    // follows.
                    if (!isRunning) {
                        removeView(tv)
                        return
                    }
                    // The next pass is queued offMilliSeconds from now; with no repeats left,
                    // launchNext instead hides the view and calls back.
                    launchNext(true)
                    animateExit(tv)
                }

                override fun onAnimationCancel(animation: Animator) {
                    mAnimatingViews.remove(tv)
                }

                override fun onAnimationRepeat(animation: Animator) {
                }
            })
        // Only the latest enter animator is kept, and it is the one stop() cancels.
        viewPropertyAnimator = animator
        animator?.start()
    }

    /**
     * HashSet has no order, so this returns any animating view, or null when none is animating.
     */
    fun textView(): TextView? {
        val it = mAnimatingViews.iterator()
        if (it.hasNext()) {
            return it.next()
        }
        return null
    }

    private fun animateExit(tv: TextView) {
        // Distance is the view's width minus the display width, so when they match the slide is 0
        // px and lasts 1 ms before the view is removed.
        val screenWidth = width - mSpaceWidth.toInt()
        tv.animate().translationXBy(-screenWidth.toFloat())
            .setDuration(scrollSpeedDuration(screenWidth))
            .setInterpolator(LINEAR)
            .setListener(object : Animator.AnimatorListener {
                override fun onAnimationStart(animation: Animator) {
                }

                override fun onAnimationEnd(animation: Animator) {
                    removeView(tv)
                    mAnimatingViews.remove(tv)
                }

                override fun onAnimationCancel(animation: Animator) {
                    mAnimatingViews.remove(tv)
                }

                override fun onAnimationRepeat(animation: Animator) {
                }
            }).start()
    }

    private fun deviceWidth(context: Context): Int {
        // Read once during init; later display changes do not update mSpaceWidth.
        val wm = context.getSystemService(Context.WINDOW_SERVICE) as WindowManager
        var width = 0
        val displayMetrics: DisplayMetrics = DisplayMetrics()
        wm.defaultDisplay.getMetrics(displayMetrics)
        width = displayMetrics.widthPixels
        return width
    }

    companion object {
        private const val TRAVEL_SPEED = 10L
        private val LINEAR: TimeInterpolator = LinearInterpolator()
    }
}
