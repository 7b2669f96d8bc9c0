package com.syveria.android.tv.listeners

import com.syveria.android.sdk.model.MovieCategoryFilter

/**
 * Told which category of a category list was clicked.
 */
interface OnCategoryItemClickListener {
    fun onCategoryClick(category: MovieCategoryFilter)
}
