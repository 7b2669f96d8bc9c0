/*
 * Declares the Retrofit GET endpoints that CasOmsNetworkRepository calls; each QueryMap entry
 * becomes one query parameter, and an empty map adds none.
 */
package com.syveria.android.sdk.viewmodel.repository

import com.syveria.android.sdk.model.EpgChannelProgramGroup
import com.syveria.android.sdk.model.MediaGenre
import com.syveria.android.sdk.network.response.BaseResponse
import com.syveria.android.sdk.network.response.ChannelPlayResponse
import com.syveria.android.sdk.network.response.FilterResponse

import retrofit2.Call
import retrofit2.http.GET
import retrofit2.http.Path
import retrofit2.http.QueryMap

interface CasOmsNetworkService {

    @GET("/api/v8/filters")
    fun filters(@QueryMap request: Map<String, String>): Call<FilterResponse>

    @GET("/api/v8/genres")
    fun genres(@QueryMap request: Map<String, String>): Call<List<MediaGenre>>

    /**
     * Without a leading slash this path resolves under the base URL's path, while the
     * slash-prefixed ones replace it, so a base ending in app/ yields app/api/hello but plain
     * api/v8/filters.
     */
    @GET("api/hello")
    fun hello(@QueryMap request: Map<String, String>): Call<BaseResponse>

    @GET("/api/v8/channel/{id}/programme-guide")
    fun channelProgrammeGuide(@Path("id") id: String): Call<List<EpgChannelProgramGroup>>

    @GET("/api/v8/channel/{id}/playback")
    fun channelPlay(
        @Path("id") id: String,
        @QueryMap request: Map<String, String>,
    ): Call<ChannelPlayResponse>
}
