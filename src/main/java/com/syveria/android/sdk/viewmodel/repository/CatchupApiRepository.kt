/*
 * Wraps a nullable CatchupApiService; each method yields null when api is null, else the Call
 * passed through toFlow.
 */
package com.syveria.android.sdk.viewmodel.repository

import com.syveria.android.sdk.network.retrofit.toFlow

class CatchupApiRepository(val api: CatchupApiService?) {

    suspend fun getChannels(request: Map<String, String>) =
        api?.channels(request)?.toFlow()


    /**
     * Sends the id as the channelId query parameter.
     */
    suspend fun getChannelsRecordings(id: String) =
        api?.recordings(mapOf("channelId" to id))?.toFlow()

    suspend fun recordingPlaylist(id: String) = api?.recordingPlaylist(id, mapOf())?.toFlow()

}
