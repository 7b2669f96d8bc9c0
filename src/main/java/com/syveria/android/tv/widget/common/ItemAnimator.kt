package com.syveria.android.tv.widget.common

import android.view.View

/**
 * Focus animation of one list item: the item grows and rises when it gains focus and returns to
 * its resting size when it loses it.
 */
class ItemAnimator(private val root: View) {

    fun startFocusGainAnimation() {
        root.animate().cancel()
        root.animate()
            .scaleX(FOCUSED_SCALE)
            .scaleY(FOCUSED_SCALE)
            .translationZ(root.resources.displayMetrics.density * FOCUSED_ELEVATION_DP)
            .setDuration(DURATION_MS)
            .start()
    }

    fun startFocusLossAnimation() {
        root.animate().cancel()
        root.animate()
            .scaleX(1f)
            .scaleY(1f)
            .translationZ(0f)
            .setDuration(DURATION_MS)
            .start()
    }

    /** Stops a running animation and leaves the item at rest, as a recycled item must be. */
    fun cancel() {
        root.animate().cancel()
        root.scaleX = 1f
        root.scaleY = 1f
        root.translationZ = 0f
    }

    private companion object {
        const val FOCUSED_SCALE = 1.1f
        const val FOCUSED_ELEVATION_DP = 4f
        const val DURATION_MS = 150L
    }
}
