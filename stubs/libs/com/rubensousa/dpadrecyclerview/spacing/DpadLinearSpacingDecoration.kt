/*
 * Stand-in for the DpadRecyclerView library's DpadLinearSpacingDecoration
 * (com.rubensousa.dpadrecyclerview.spacing), which no registry here serves. Written from this
 * project's calls, not from the library: spaces the items of a linear list along its orientation.
 * Every item but the last gets `spacing` after it; the list's two ends get `sideSpacing` (before
 * the first item and after the last). A spacing lookup, when set, picks the holders that get the
 * offsets at all.
 */
package com.rubensousa.dpadrecyclerview.spacing

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

class DpadLinearSpacingDecoration private constructor(
    private val spacing: Int,
    private val sideSpacing: Int
) : RecyclerView.ItemDecoration() {

    var spacingLookup: DpadSpacingLookup? = null

    @JvmName("applySpacingLookup")
    fun setSpacingLookup(lookup: DpadSpacingLookup?) {
        spacingLookup = lookup
    }

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        outRect.setEmpty()
        val holder = parent.getChildViewHolder(view) ?: return
        val itemCount = state.itemCount
        var position = parent.getChildAdapterPosition(view)
        if (position == RecyclerView.NO_POSITION) position = holder.layoutPosition
        if (position == RecyclerView.NO_POSITION || itemCount == 0) return
        if (spacingLookup?.shouldApplySpacing(holder, itemCount) == false) return

        val before = if (position == 0) sideSpacing else 0
        val after = if (position == itemCount - 1) sideSpacing else spacing
        val layoutManager = parent.layoutManager as? LinearLayoutManager
        val vertical = layoutManager?.orientation != RecyclerView.HORIZONTAL
        val reversed = layoutManager?.reverseLayout == true
        val start = if (reversed) after else before
        val end = if (reversed) before else after
        if (vertical) outRect.set(0, start, 0, end) else outRect.set(start, 0, end, 0)
    }

    companion object {
        @JvmStatic
        @JvmOverloads
        fun create(spacing: Int, sideSpacing: Int = spacing): DpadLinearSpacingDecoration =
            DpadLinearSpacingDecoration(spacing, sideSpacing)
    }
}
