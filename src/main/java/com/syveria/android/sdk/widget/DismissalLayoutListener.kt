package com.syveria.android.sdk.widget

/**
 * Told when a [DismissalLayout] shows or hides; both are optional.
 */
interface DismissalLayoutListener {
    fun onLayoutVisible() {}

    fun onLayoutHide() {}
}
