package com.syveria.android.tv.listeners

import com.syveria.android.sdk.model.FilterObject

/**
 * Told which filter of a filter list was clicked.
 */
interface OnFilterClickListener {
    fun onFilterClick(filterObject: FilterObject)
}
