package com.syveria.android.tv.listeners

/**
 * Receives each key pressed on the on-screen KeyboardView, as the key's text.
 */
interface KeyboardKeyPressListener {
    fun onKeyPressed(key: String)
}
