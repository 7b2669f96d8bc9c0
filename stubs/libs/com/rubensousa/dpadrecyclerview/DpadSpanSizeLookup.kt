/*
 * Stand-in for the DpadRecyclerView library's DpadSpanSizeLookup (com.rubensousa.dpadrecyclerview),
 * which no registry here serves. Written from this project's calls, not from the library: tells
 * DpadRecyclerView's grid how many spans the item at a position takes.
 */
package com.rubensousa.dpadrecyclerview

abstract class DpadSpanSizeLookup {
    abstract fun getSpanSize(position: Int): Int
}
