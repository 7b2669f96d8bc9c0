/*
 * Stand-in for the DpadRecyclerView library's DpadSpacingLookup
 * (com.rubensousa.dpadrecyclerview.spacing), which no registry here serves. Written from this
 * project's calls, not from the library: decides whether a spacing decoration applies its offsets
 * to a holder.
 */
package com.rubensousa.dpadrecyclerview.spacing

import androidx.recyclerview.widget.RecyclerView

fun interface DpadSpacingLookup {
    fun shouldApplySpacing(viewHolder: RecyclerView.ViewHolder, itemCount: Int): Boolean
}
