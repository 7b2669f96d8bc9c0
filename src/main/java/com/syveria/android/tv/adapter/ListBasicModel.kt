package com.syveria.android.tv.adapter

/**
 * One titled row of BasicListAdapter. A selected row is tinted with the accent colour, and a row
 * flagged autoFocusItem takes focus when it is bound.
 */
data class ListBasicModel(
    val id: String,
    val name: String,
    val isSelected: Boolean = false,
    val autoFocusItem: Boolean = false
)
