/*
 * Stand-in for MPAndroidChart (com.github.mikephil.charting), not the library, which no registry
 * here serves. Written from this project's calls (ExoplayerStatisticView): a plain View that keeps
 * the data sets it is given and draws each as a plain line, scaled to the view, over the visible x
 * range.
 */
package com.github.mikephil.charting.charts

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.util.AttributeSet
import android.view.View
import com.github.mikephil.charting.components.Description
import com.github.mikephil.charting.components.Legend
import com.github.mikephil.charting.components.XAxis
import com.github.mikephil.charting.components.YAxis
import com.github.mikephil.charting.data.LineData

open class LineChart @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr) {

    val description = Description()
    val legend = Legend()
    val xAxis = XAxis()
    val axisLeft = YAxis(YAxis.AxisDependency.LEFT)
    val axisRight = YAxis(YAxis.AxisDependency.RIGHT)
    var isDragEnabled: Boolean = true
    var isTouchEnabled: Boolean = true
        private set
    var isScaleEnabled: Boolean = true
        private set
    var isPinchZoomEnabled: Boolean = false
        private set
    var isDrawGridBackgroundEnabled: Boolean = false
        private set

    var data: LineData? = null
        set(value) {
            field = value
            invalidate()
        }

    private var visibleXRangeMaximum = Float.MAX_VALUE
    private var visibleXEnd = Float.NaN
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply { style = Paint.Style.STROKE }

    fun setTouchEnabled(enabled: Boolean) {
        isTouchEnabled = enabled
    }

    fun setScaleEnabled(enabled: Boolean) {
        isScaleEnabled = enabled
    }

    fun setPinchZoom(enabled: Boolean) {
        isPinchZoomEnabled = enabled
    }

    /**
     * Only recorded and never read by onDraw, whereas the library fills the grid area with a
     * background when this is enabled.
     */
    fun setDrawGridBackground(enabled: Boolean) {
        isDrawGridBackgroundEnabled = enabled
    }

    /** Removes the data; the chart draws nothing until it gets new data. */
    fun clear() {
        data = null
    }

    fun notifyDataSetChanged() {
        invalidate()
    }

    fun setVisibleXRangeMaximum(maxXRange: Float) {
        visibleXRangeMaximum = maxXRange
        invalidate()
    }

    /** Scrolls so that the visible x range ends at xValue. */
    fun moveViewToX(xValue: Float) {
        // In the library, moveViewToX puts the left edge of the viewport at xValue; this stub
        // makes xValue the right end of the drawn range.
        visibleXEnd = xValue
        invalidate()
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        val dataSets = data?.dataSets ?: return
        val allEntries = dataSets.flatMap { it.entries }
        if (allEntries.isEmpty() || width == 0 || height == 0) return
        val maxX = if (visibleXEnd.isNaN()) allEntries.maxOf { it.x } else visibleXEnd
        val minX = maxOf(allEntries.minOf { it.x }, maxX - visibleXRangeMaximum)
        val visible = allEntries.filter { it.x in minX..maxX }
        if (visible.isEmpty()) return
        val minY = minOf(0f, visible.minOf { it.y })
        val maxY = visible.maxOf { it.y }
        val xSpan = (maxX - minX).takeIf { it > 0f } ?: 1f
        val ySpan = (maxY - minY).takeIf { it > 0f } ?: 1f
        for (set in dataSets) {
            paint.color = set.color
            paint.strokeWidth = set.lineWidth
            var previousX = Float.NaN
            var previousY = Float.NaN
            for (entry in set.entries) {
                if (entry.x !in minX..maxX) continue
                val x = (entry.x - minX) / xSpan * width
                val y = height - (entry.y - minY) / ySpan * height
                if (!previousX.isNaN()) canvas.drawLine(previousX, previousY, x, y, paint)
                previousX = x
                previousY = y
            }
        }
    }
}
