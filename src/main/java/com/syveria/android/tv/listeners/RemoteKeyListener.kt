package com.syveria.android.tv.listeners

import android.view.KeyEvent

/**
 * Receives the remote's key presses that HomeActivity hands on to its registered listeners.
 */
interface RemoteKeyListener {
    fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean
}
