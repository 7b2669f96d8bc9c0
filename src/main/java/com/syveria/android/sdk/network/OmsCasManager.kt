/*
 * Holds the network timeout shared by the managers and helpers that turn relative storage paths
 * into full URLs. Any string starting with "http" is returned unchanged.
 */
package com.syveria.android.sdk.network

import com.syveria.android.sdk.SharedManager
import com.syveria.android.sdk.utils.StoreKey

const val apiTimeoutDuration = 30L // seconds

/**
 * Adds a slash only when the path lacks one, so "img/a.png" becomes the base URL followed by
 * "/img/a.png".
 */
fun String.omsStorageUrl() = if (startsWith("http")) {
    this
} else if (startsWith("/")) {
    "${StoreKey.OMS_BASE_URL.asString()}$this"
} else {
    "${StoreKey.OMS_BASE_URL.asString()}/$this"
}

fun String.videoStorageUrl() = if (startsWith("http")) {
    this
} else {
    "${SharedManager.safeOmsConfiguration()?.vodOms?.apiUrl}$this"
}

fun String.catchupStorageUrl() = if (startsWith("http")) {
    this
} else {
    "${SharedManager.safeOmsConfiguration()?.catchupOms?.apiUrl}$this"
}
