package com.syveria.android.sdk.viewmodel

import com.syveria.android.sdk.viewmodel.repository.CatchupApiRepository

/**
 * Catchup ViewModel params
 *
 * @property repository Catchup api repository
 * @constructor Create Catchup ViewModel params
 */
data class CatchupViewModelParams(
    val repository: CatchupApiRepository? = null,
    val initWithChannels: Boolean = false,
    val initWithChannelsRecordings: Boolean = false,
    val channelId: String? = null,
    val recordingId: String? = null
)
