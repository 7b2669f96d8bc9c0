package com.syveria.android.tv.widget.common

import android.view.View
import android.widget.TextView

/**
 * Selection animation of one row of a vertical list: the selected row's title (and subtitle) and
 * its nested list show at full strength, the other rows are dimmed.
 */
class ListAnimator(
    private val recyclerView: View,
    private val title: TextView,
    private val subTitle: TextView? = null
) {

    init {
        // Rows start out unselected until the list selects one.
        setAlpha(DESELECTED_ALPHA)
    }

    fun startSelectionAnimation() {
        animateAlpha(1f)
    }

    fun startDeselectionAnimation() {
        animateAlpha(DESELECTED_ALPHA)
    }

    /** Stops a running animation and leaves the row unselected, as a recycled row must be. */
    fun cancel() {
        views().forEach { it.animate().cancel() }
        setAlpha(DESELECTED_ALPHA)
    }

    private fun views(): List<View> = listOfNotNull(recyclerView, title, subTitle)

    private fun setAlpha(alpha: Float) {
        views().forEach { it.alpha = alpha }
    }

    private fun animateAlpha(alpha: Float) {
        views().forEach {
            it.animate().cancel()
            it.animate().alpha(alpha).setDuration(DURATION_MS).start()
        }
    }

    private companion object {
        const val DESELECTED_ALPHA = 0.6f
        const val DURATION_MS = 200L
    }
}
