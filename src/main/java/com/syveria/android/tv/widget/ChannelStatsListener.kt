package com.syveria.android.tv.widget

/**
 * Told which action of ChannelStatsView's panel was pressed. onChannelFavoriteToggle receives the
 * channel's new favourite state.
 */
interface ChannelStatsListener {
    fun onMenuAudioSelectorPressed()
    fun onMenuSearchPressed()
    fun onMenuGuidePressed()
    fun onMenuRecordingPressed()
    fun onChannelFavoriteToggle(isFavorite: Boolean)
    fun onMediaReportPressed()
}
