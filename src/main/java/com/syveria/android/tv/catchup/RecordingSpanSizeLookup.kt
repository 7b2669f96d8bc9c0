package com.syveria.android.tv.catchup

import com.rubensousa.dpadrecyclerview.DpadRecyclerView
import com.rubensousa.dpadrecyclerview.DpadSpanSizeLookup

/**
 * Reads the span count from the view on each call, so it follows later setSpanCount changes. For
 * example, with 5 spans position 0 takes 5 and every other item takes 1.
 */
class RecordingSpanSizeLookup(private val recyclerView: DpadRecyclerView) : DpadSpanSizeLookup() {
    // The header at position 0 spans the whole row
    override fun getSpanSize(position: Int): Int {
        return if (position == 0) recyclerView.spanCount else 1
    }
}
