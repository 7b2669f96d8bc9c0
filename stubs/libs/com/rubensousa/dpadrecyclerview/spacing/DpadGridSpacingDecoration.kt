/*
 * Stand-in for the DpadRecyclerView library's DpadGridSpacingDecoration
 * (com.rubensousa.dpadrecyclerview.spacing), which no registry here serves. Written from this
 * project's calls, not from the library: spaces the items of a grid. Items of one row (one span
 * group) are `itemSpacing` apart, rows are `perpendicularItemSpacing` apart, and the grid's outer
 * edges get `edgeSpacing`; the spans share the row's spacing evenly, honouring the span size
 * lookup. A spacing lookup, when set, picks the holders that get the offsets at all.
 */
package com.rubensousa.dpadrecyclerview.spacing

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

class DpadGridSpacingDecoration private constructor(
    private val itemSpacing: Int,
    private val perpendicularItemSpacing: Int,
    private val edgeSpacing: Int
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

        val layoutManager = parent.layoutManager as? LinearLayoutManager
        val grid = layoutManager as? GridLayoutManager
        val spanCount = grid?.spanCount ?: 1
        val lookup = grid?.spanSizeLookup
        val spanIndex = lookup?.getSpanIndex(position, spanCount) ?: 0
        val spanSize = (lookup?.getSpanSize(position) ?: 1).coerceIn(1, spanCount)
        val row = lookup?.getSpanGroupIndex(position, spanCount) ?: position
        val lastRow = lookup?.getSpanGroupIndex(itemCount - 1, spanCount) ?: (itemCount - 1)

        // Across a row: each span takes the same share of the row's total spacing.
        val share = (2f * edgeSpacing + (spanCount - 1) * itemSpacing) / spanCount
        val lastSpan = spanIndex + spanSize - 1
        val rowStart = Math.round(edgeSpacing + spanIndex * (itemSpacing - share))
        val rowEnd = Math.round(share - (edgeSpacing + lastSpan * (itemSpacing - share)))
        // Along the scrolling axis: edges before the first row and after the last one.
        val before = if (row == 0) edgeSpacing else 0
        val after = if (row == lastRow) edgeSpacing else perpendicularItemSpacing

        val vertical = layoutManager?.orientation != RecyclerView.HORIZONTAL
        val reversed = layoutManager?.reverseLayout == true
        val start = if (reversed) after else before
        val end = if (reversed) before else after
        if (vertical) outRect.set(rowStart, start, rowEnd, end) else outRect.set(start, rowStart, end, rowEnd)
    }

    companion object {
        @JvmStatic
        @JvmOverloads
        fun create(
            itemSpacing: Int,
            perpendicularItemSpacing: Int = itemSpacing,
            edgeSpacing: Int = itemSpacing
        ): DpadGridSpacingDecoration =
            DpadGridSpacingDecoration(itemSpacing, perpendicularItemSpacing, edgeSpacing)
    }
}
