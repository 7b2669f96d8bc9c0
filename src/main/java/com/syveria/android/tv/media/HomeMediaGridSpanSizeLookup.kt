/*
 * Makes position 0 span every column of HomeMediaFragment's grid when a header exists; every other
 * item spans one column.
 */
package com.syveria.android.tv.media

import com.rubensousa.dpadrecyclerview.DpadSpanSizeLookup

class HomeMediaGridSpanSizeLookup(
    private val hasHeader: Boolean,
    private val fragment: HomeMediaFragment
) : DpadSpanSizeLookup() {

    override fun getSpanSize(position: Int): Int {
        return if (position == 0 && hasHeader) {
            fragment.binding?.recyclerView?.spanCount ?: 1
        } else {
            1
        }
    }
}
