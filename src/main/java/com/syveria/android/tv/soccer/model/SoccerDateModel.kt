package com.syveria.android.tv.soccer.model

/**
 * One selectable match day; time is the day's epoch milliseconds and is its identity.
 */
data class SoccerDateModel(
    val time: Long,
    var isSelected: Boolean = false
)
