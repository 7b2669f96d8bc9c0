/*
 * Stand-in for the DpadRecyclerView library's DpadViewHolder (com.rubensousa.dpadrecyclerview),
 * which no registry here serves. Written from this project's calls, not from the library: a
 * ViewHolder that DpadRecyclerView tells when it is selected, aligned and deselected, and that may
 * name the views within it that focus can stop on (its sub-positions).
 */
package com.rubensousa.dpadrecyclerview

interface DpadViewHolder {

    /** Called when this holder becomes the selected one of its DpadRecyclerView. */
    fun onViewHolderSelected() {}

    /** Called once the selected holder has been scrolled to its alignment. */
    fun onViewHolderSelectedAndAligned() {}

    /** Called when another position takes the selection. */
    fun onViewHolderDeselected() {}

    /** The views within this holder that focus stops on, in order; empty for none. */
    fun getSubPositionAlignments(): List<SubPositionAlignment> = emptyList()
}
