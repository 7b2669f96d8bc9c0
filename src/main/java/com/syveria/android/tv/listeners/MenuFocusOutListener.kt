package com.syveria.android.tv.listeners

/**
 * Told when focus leaves a screen's content towards the navigation menu, and when it enters the
 * screen again.
 */
interface MenuFocusOutListener {
    fun onFocusOutListener()
    fun fragmentFocusEnter() {}
}
