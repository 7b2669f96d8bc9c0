/*
 * Wraps CasOmsNetworkService so each endpoint comes back through toFlow rather than as a raw
 * Retrofit Call.
 */
package com.syveria.android.sdk.viewmodel.repository

import com.syveria.android.sdk.network.retrofit.toFlow

class CasOmsNetworkRepository(val api: CasOmsNetworkService) {

    suspend fun hello(request: Map<String, String>) = api.hello(request).toFlow()

    suspend fun channelPlay(id: String, request: Map<String, String>) =
        api.channelPlay(id, request).toFlow()

    /**
     * Unlike the other calls it takes no query map; only the path id varies.
     */
    suspend fun channelProgrammeGuide(id: String) = api.channelProgrammeGuide(id).toFlow()

    suspend fun filters(request: Map<String, String>) = api.filters(request).toFlow()

    suspend fun genres(request: Map<String, String>) = api.genres(request).toFlow()
}
