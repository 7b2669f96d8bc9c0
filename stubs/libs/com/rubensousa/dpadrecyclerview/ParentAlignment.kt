/*
 * Stand-in for the DpadRecyclerView library's ParentAlignment (com.rubensousa.dpadrecyclerview),
 * which no registry here serves. Written from this project's calls, not from the library: where
 * in the DpadRecyclerView the selected view is brought to. The keyline lies at offset pixels plus
 * fraction of the list's size from its start. The selected view's centre is brought to the
 * keyline as far as the content can scroll: this stand-in never scrolls past the first or last
 * item, so every Edge value keeps the content at the edges (the edge is kept as given).
 */
package com.rubensousa.dpadrecyclerview

class ParentAlignment(
    val edge: Edge = Edge.MIN_MAX,
    val offset: Int = 0,
    val fraction: Float = 0.5f
) {
    enum class Edge { NONE, MIN, MAX, MIN_MAX }
}
