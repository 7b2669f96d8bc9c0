/*
 * Wraps MediaApiService, handing each endpoint's Retrofit Call straight to toFlow and forwarding
 * the caller's query map unchanged.
 */
package com.syveria.android.sdk.viewmodel.repository

import com.syveria.android.sdk.network.retrofit.toFlow

class MediaApiRepository(val api: MediaApiService) {

    suspend fun hello(request: Map<String, String>) = api.hello(request).toFlow()

    suspend fun filters(request: Map<String, String>) = api.filters(request).toFlow()

    suspend fun genres(request: Map<String, String>) = api.genres(request).toFlow()

    /**
     * The map's entries become the recommendation query parameters.
     */
    suspend fun recommendation(request: Map<String, String>) =
        api.recommendation(request).toFlow()
}
