package com.syveria.android.tv.widget.common

import androidx.recyclerview.widget.RecyclerView
import kotlin.math.abs
import kotlin.math.sign

/**
 * Keeps a fling of a list from travelling further than maxScrollDistance pixels in one go: the
 * fling becomes a smooth scroll of at most that distance along the list's direction.
 */
class LimitedScrollBehavior {

    fun setup(recyclerView: RecyclerView, maxScrollDistance: () -> Int) {
        recyclerView.onFlingListener = object : RecyclerView.OnFlingListener() {
            override fun onFling(velocityX: Int, velocityY: Int): Boolean {
                val layoutManager = recyclerView.layoutManager ?: return false
                val limit = maxScrollDistance()
                if (limit <= 0) return false
                val horizontal = layoutManager.canScrollHorizontally()
                val velocity = if (horizontal) velocityX else velocityY
                if (velocity == 0) return false
                // The distance a fling would cover, capped at the limit.
                val distance = (minOf(abs(velocity) / FLING_TO_DISTANCE, limit) * velocity.sign)
                if (horizontal) recyclerView.smoothScrollBy(distance, 0)
                else recyclerView.smoothScrollBy(0, distance)
                return true
            }
        }
    }

    private companion object {
        /** Pixels per second of fling velocity for each pixel of travel. */
        const val FLING_TO_DISTANCE = 4
    }
}
