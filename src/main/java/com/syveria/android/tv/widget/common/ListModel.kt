package com.syveria.android.tv.widget.common

/**
 * One row of a vertical list of horizontal lists: the kind of row (type), an optional tag that
 * names what it lists (a category id, for instance), its title and subtitle and the items of its
 * nested list. isPagination and enableShowMore ask the row to offer more items after its last
 * one.
 */
data class ListModel(
    val type: String,
    val title: String,
    val subTitle: String? = null,
    val data: List<Any> = emptyList(),
    val tag: String? = null,
    val isPagination: Boolean = false,
    val enableShowMore: Boolean = false
)
