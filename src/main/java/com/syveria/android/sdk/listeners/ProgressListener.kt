/*
 * Reports a task's start, integer progress, completion or failure; only onTaskComplete must be
 * implemented.
 */
package com.syveria.android.sdk.listeners

interface ProgressListener {
    fun onTaskStart() { }
    fun onTaskProgressUpdate(value: Int) { }
    fun onTaskComplete()
    fun onError(throwable: Throwable) { }
}
