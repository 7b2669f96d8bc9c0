/*
 * Stand-in for the DpadRecyclerView library's OnViewHolderSelectedListener
 * (com.rubensousa.dpadrecyclerview), which no registry here serves. Written from this project's
 * calls, not from the library: DpadRecyclerView reports each change of its selected position and
 * sub-position here, and again once the selected view is aligned.
 */
package com.rubensousa.dpadrecyclerview

import androidx.recyclerview.widget.RecyclerView

interface OnViewHolderSelectedListener {

    fun onViewHolderSelected(
        parent: RecyclerView, child: RecyclerView.ViewHolder?, position: Int, subPosition: Int
    ) {}

    fun onViewHolderSelectedAndAligned(
        parent: RecyclerView, child: RecyclerView.ViewHolder?, position: Int, subPosition: Int
    ) {}

    fun onViewHolderDeselected(parent: RecyclerView, child: RecyclerView.ViewHolder?) {}
}
