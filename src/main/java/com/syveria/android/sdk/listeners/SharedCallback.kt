package com.syveria.android.sdk.listeners

/**
 * Single-value callback. Written as a lambda (`SharedCallback<T> { value -> }`) or passed as the
 * trailing lambda of the functions that take one.
 */
fun interface SharedCallback<T> {
    fun onCallback(value: T)
}
