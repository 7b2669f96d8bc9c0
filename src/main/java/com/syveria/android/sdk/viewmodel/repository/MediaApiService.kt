/*
 * Declares the media GET endpoints used by MediaApiRepository; each QueryMap entry becomes one
 * query parameter.
 */
package com.syveria.android.sdk.viewmodel.repository

import com.syveria.android.sdk.model.MediaGenre
import com.syveria.android.sdk.network.response.BaseResponse
import com.syveria.android.sdk.network.response.FilterResponse
import com.syveria.android.sdk.network.response.MediaDataResponse

import retrofit2.Call
import retrofit2.http.GET
import retrofit2.http.QueryMap

interface MediaApiService {

    /**
     * Relative path, so it resolves under the base URL's path; the three slash-prefixed paths
     * below start at the host root instead.
     */
    @GET("api/hello")
    fun hello(@QueryMap request: Map<String, String>): Call<BaseResponse>

    @GET("/api/v8/filters")
    fun filters(@QueryMap request: Map<String, String>): Call<FilterResponse>

    @GET("/api/v8/genres")
    fun genres(@QueryMap request: Map<String, String>): Call<List<MediaGenre>>

    @GET("/api/v7/media/recommendation")
    fun recommendation(@QueryMap request: Map<String, String>): Call<MediaDataResponse>
}
