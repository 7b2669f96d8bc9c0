package com.syveria.android.sdk.datamodel

/**
 * Which channel the channel view model is for: [channelId] when the screen loads it itself,
 * [ottChannelId] to load its detail at once.
 */
data class ChannelViewModelParams(
    val channelId: String? = null,
    val ottChannelId: String? = null,
)
