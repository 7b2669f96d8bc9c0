/*
 * Carries the screen type; "sports" selects sports endpoints, anything else soccer.
 */
package com.syveria.android.tv.soccer

data class SoccerViewModelParams(
    val type: String? = null
)
