package com.syveria.android.sdk.listeners

/**
 * Completion signal without a value.
 */
fun interface SharedListener {
    fun onComplete()
}
