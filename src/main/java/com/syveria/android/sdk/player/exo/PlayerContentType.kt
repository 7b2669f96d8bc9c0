package com.syveria.android.sdk.player.exo

/**
 * What is played: a live channel (restarted after errors) or video on demand (catch-up included).
 */
enum class PlayerContentType {
    CHANNEL,
    VOD
}
