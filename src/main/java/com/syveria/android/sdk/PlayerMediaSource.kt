package com.syveria.android.sdk

/**
 * True for a stream that is read straight from a UDP socket (udp:// or udp://@ addresses), which
 * the players read through their UDP data source rather than over HTTP.
 */
fun isUdpMediaSource(url: String?): Boolean {
    return url?.trim()?.startsWith("udp://", ignoreCase = true) == true
}
