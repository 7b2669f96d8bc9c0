/*
 * Stand-in for the DpadRecyclerView library's SubPositionAlignment
 * (com.rubensousa.dpadrecyclerview), which no registry here serves. Written from this project's
 * calls, not from the library: one view within a DpadViewHolder that focus stops on
 * (focusViewId), and the view whose centre DpadRecyclerView aligns when it is selected
 * (alignmentViewId). Either one stands for the other when only one is given.
 */
package com.rubensousa.dpadrecyclerview

import android.view.View

class SubPositionAlignment(
    val alignmentViewId: Int = View.NO_ID,
    val focusViewId: Int = alignmentViewId
)
