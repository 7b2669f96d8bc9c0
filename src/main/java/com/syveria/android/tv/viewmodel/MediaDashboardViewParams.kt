package com.syveria.android.tv.viewmodel

/**
 * Arguments of MediaDashboardViewModel: the media type whose dashboard it loads.
 */
data class MediaDashboardViewParams(
    val type: Int
)
