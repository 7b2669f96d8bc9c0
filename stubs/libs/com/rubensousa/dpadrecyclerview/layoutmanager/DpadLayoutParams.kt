/*
 * Stand-in for the DpadRecyclerView library's DpadLayoutParams
 * (com.rubensousa.dpadrecyclerview.layoutmanager), which no registry here serves. Written from
 * this project's calls, not from the library: the layout params that DpadRecyclerView gives its
 * children (a grid's params, so spans and margins apply).
 */
package com.rubensousa.dpadrecyclerview.layoutmanager

import android.content.Context
import android.util.AttributeSet
import android.view.ViewGroup
import androidx.recyclerview.widget.GridLayoutManager

class DpadLayoutParams : GridLayoutManager.LayoutParams {
    constructor(width: Int, height: Int) : super(width, height)
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)
    constructor(source: ViewGroup.MarginLayoutParams) : super(source)
    constructor(source: ViewGroup.LayoutParams) : super(source)
}
