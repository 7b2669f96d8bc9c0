package com.syveria.android.sdk.player.exo

enum class PlayerLatency {
    NORMAL,
    LOWEST_LATENCY,
    LOW_LATENCY,
    HIGH_LATENCY,
    HIGHEST_LATENCY,
    UDPXY;

    companion object {
        /**
         * find a key from a value of the enum
         * @param value String value to find key for
         * @return
         * PlayerLatency or null if key is not found
         */
        fun findLatency(value: String?): PlayerLatency? {
            values().forEach {
                // Only the lowercase name matches, e.g. "low_latency"; "LOW_LATENCY" or null gives
                // null.
                if (it.name.lowercase() == value) {
                    return it
                }
            }
            return null
        }
    }
}
