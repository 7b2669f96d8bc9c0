/*
 * Builds a Retrofit client for a media backend's REST API from the shared OMS configuration's VOD
 * base URL, and exposes one forwarding method per endpoint. Each public method passes its
 * arguments to the matching MediaManagerService method and enqueues the call, so results come back
 * asynchronously through the caller's Retrofit Callback. Requests go through a body-level logger
 * and a header interceptor, resolve hosts to IPv4 only, and parse JSON with Moshi plus a custom
 * Date adapter. If the base URL is missing when the manager is constructed, the service stays
 * null, and every method then silently does nothing and never invokes its callback.
 */
package com.syveria.android.sdk.network

import com.syveria.android.sdk.SharedManager
import com.syveria.android.sdk.model.MediaCastGroupModel
import com.syveria.android.sdk.model.MediaCastModel
import com.syveria.android.sdk.model.MediaCollectionModel
import com.syveria.android.sdk.model.MediaDataModel
import com.syveria.android.sdk.network.factory.MoshiDateAdapterFactory
import com.syveria.android.sdk.network.header.MediaOmsHeaderInterceptor
import com.syveria.android.sdk.network.response.BaseResponse
import com.syveria.android.sdk.network.response.FilterResponse
import com.syveria.android.sdk.network.response.MediaDataResponse
import com.syveria.android.sdk.network.response.MediaDetailResponse
import com.syveria.android.sdk.network.response.MediaSearchResponse
import com.squareup.moshi.Moshi
import com.squareup.moshi.kotlin.reflect.KotlinJsonAdapterFactory

import java.net.Inet4Address
import java.util.Date
import java.util.concurrent.TimeUnit

import okhttp3.Dns
import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Retrofit
import retrofit2.converter.moshi.MoshiConverterFactory
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Path
import retrofit2.http.QueryMap

import timber.log.Timber

class OmsMediaManager {

    /**
     * Null until reinitService finds a base URL; since reinitService is private and called only
     * from init, it is assigned at most once, at construction.
     */
    private var service: MediaManagerService? = null

    init {
        // Configuration is read once here, so an instance created before the VOD API URL is
        // available stays inert for its whole life.
        reinitService()
    }

    private fun reinitService() {
        // The block runs only when every link of the safe-call chain is non-null. Moshi consults
        // adapters in the order they were added, so the Date adapter is tried before the
        // reflective Kotlin factory. The logger is added before MediaOmsHeaderInterceptor, so it
        // sees each request before that interceptor runs. Because the DNS lookup keeps only
        // Inet4Address results, a host with only IPv6 addresses yields an empty list, and the
        // request fails instead of connecting.
        SharedManager.safeOmsConfiguration()?.vodOms?.apiUrl?.also { baseUrl ->
            service = Retrofit.Builder()
                .addConverterFactory(MoshiConverterFactory.create(Moshi.Builder().add(Date::class.java, MoshiDateAdapterFactory()).add(KotlinJsonAdapterFactory()).build()))
                .baseUrl(baseUrl)
                .client(OkHttpClient.Builder()
                    .addInterceptor(HttpLoggingInterceptor { message -> Timber.tag("OkHttp").v(message) }.setLevel(HttpLoggingInterceptor.Level.BODY))
                    .connectTimeout(30L, TimeUnit.SECONDS)
                    .readTimeout(30L, TimeUnit.SECONDS)
                    .addInterceptor(MediaOmsHeaderInterceptor())
                    // Resolve IPv4 addresses only
                    .dns(object : Dns { override fun lookup(hostname: String) = Dns.SYSTEM.lookup(hostname).filterIsInstance<Inet4Address>() })
                    .build())
                .build()
                .create(MediaManagerService::class.java)
        }
    }

    /**
     * The request map becomes query parameters. With a null service, the whole safe-call chain is
     * skipped, so no request is made and the callback is never called.
     */
    fun mediaGenre(request: Map<String, String>, callback: Callback<MediaDataResponse>) {
        service?.mediaGenre(request)?.enqueue(callback)
    }

    fun mediaDashboard(request: Map<String, String>, callback: Callback<MediaDataResponse>) {
        service?.mediaDashboard(request)?.enqueue(callback)
    }

    /**
     * Same path as mediaDashboard, but against the v8 API version.
     */
    fun adultDashboard(request: Map<String, String>, callback: Callback<MediaDataResponse>) {
        service?.adultDashboard(request)?.enqueue(callback)
    }

    fun mediaList(request: Map<String, String>, callback: Callback<MediaDataResponse>) {
        service?.mediaList(request)?.enqueue(callback)
    }

    fun mediaSearch(request: Map<String, String>, callback: Callback<MediaSearchResponse>) {
        service?.mediaSearch(request)?.enqueue(callback)
    }

    /**
     * The response is a bare JSON array, parsed straight into a list rather than into a wrapper
     * response.
     */
    fun mediaCollection(request: Map<String, String>, callback: Callback<List<MediaCollectionModel>>) {
        service?.mediaCollection(request)?.enqueue(callback)
    }

    fun recommendation(request: Map<String, String>, callback: Callback<MediaDataResponse>) {
        service?.recommendation(request)?.enqueue(callback)
    }

    fun recommendationTop(request: Map<String, String>, callback: Callback<List<MediaDataModel>>) {
        service?.recommendationTop(request)?.enqueue(callback)
    }

    /**
     * The id fills the {id} path segment, and Retrofit URL-encodes it, so a slash inside an id
     * does not create an extra path segment.
     */
    fun mediaDetail(id: String, request: Map<String, String>, callback: Callback<MediaDetailResponse>) {
        service?.mediaDetail(id, request)?.enqueue(callback)
    }

    fun castDetail(id: String, request: Map<String, String>, callback: Callback<MediaCastModel>) {
        service?.castDetail(id, request)?.enqueue(callback)
    }

    fun videoPlaylist(id: String, request: Map<String, String>, callback: Callback<MediaDataResponse>) {
        service?.videoPlaylist(id, request)?.enqueue(callback)
    }

    fun mediaPlaylist(id: String, request: Map<String, String>, callback: Callback<MediaDataResponse>) {
        service?.mediaPlaylist(id, request)?.enqueue(callback)
    }

    /**
     * Sends a POST with no body and no query map. Both identifiers travel only in the path.
     */
    fun favoriteToggle(deviceId: String, mediaId: String, callback: Callback<BaseResponse>) {
        service?.favoriteToggle(deviceId, mediaId)?.enqueue(callback)
    }

    fun favoriteMedia(deviceId: String, callback: Callback<BaseResponse>) {
        service?.favoriteMedia(deviceId)?.enqueue(callback)
    }

    /**
     * Play, pause and progress calls are POSTs whose parameters go in the query string, not in a
     * request body.
     */
    fun videoPlay(id: String, request: Map<String, String>, callback: Callback<BaseResponse>) {
        service?.videoPlay(id, request)?.enqueue(callback)
    }

    fun videoPause(id: String, request: Map<String, String>, callback: Callback<BaseResponse>) {
        service?.videoPause(id, request)?.enqueue(callback)
    }

    fun videoProgressUpdate(id: String, request: Map<String, String>, callback: Callback<BaseResponse>) {
        service?.videoProgressUpdate(id, request)?.enqueue(callback)
    }

    /**
     * Takes no parameters; filters and castsFiltersStats always hit fixed URLs.
     */
    fun filters(callback: Callback<FilterResponse>) {
        service?.filters()?.enqueue(callback)
    }

    fun castsFiltersStats(callback: Callback<List<MediaCastGroupModel>>) {
        service?.castsFiltersStats()?.enqueue(callback)
    }

    /**
     * Every path starts with "/", so Retrofit resolves it against the host root of the base URL
     * and drops any path part of the configured apiUrl.
     */
    interface MediaManagerService {

        /**
         * QueryMap entries are appended after the fixed cache=true. A "cache" key in the map adds
         * a second parameter rather than replacing this one.
         */
        @GET("/api/v7/genres?cache=true")
        fun mediaGenre(@QueryMap request: Map<String, String>): Call<MediaDataResponse>

        @GET("/api/v7/media/dashboard")
        fun mediaDashboard(@QueryMap request: Map<String, String>): Call<MediaDataResponse>

        @GET("/api/v8/media/dashboard")
        fun adultDashboard(@QueryMap request: Map<String, String>): Call<MediaDataResponse>

        @GET("/api/v7/media/list")
        fun mediaList(@QueryMap request: Map<String, String>): Call<MediaDataResponse>

        @GET("/api/v7/media/search")
        fun mediaSearch(@QueryMap request: Map<String, String>): Call<MediaSearchResponse>

        @GET("/api/v7/media/collections")
        fun mediaCollection(@QueryMap request: Map<String, String>): Call<List<MediaCollectionModel>>

        @GET("/api/v7/media/recommendation")
        fun recommendation(@QueryMap request: Map<String, String>): Call<MediaDataResponse>

        @GET("/api/v7/media/recommendation/top")
        fun recommendationTop(@QueryMap request: Map<String, String>): Call<List<MediaDataModel>>

        @GET("/api/v7/media/{id}/detail")
        fun mediaDetail(@Path("id") id: String, @QueryMap request: Map<String, String>): Call<MediaDetailResponse>

        @GET("/api/v7/cast/{id}")
        fun castDetail(@Path("id") id: String, @QueryMap request: Map<String, String>): Call<MediaCastModel>

        /**
         * Uses v8, while the other video endpoints here use v7.
         */
        @GET("/api/v8/video/{id}/playlist")
        fun videoPlaylist(@Path("id") id: String, @QueryMap request: Map<String, String>): Call<MediaDataResponse>

        @GET("/api/v8/media/{id}/playlist")
        fun mediaPlaylist(@Path("id") id: String, @QueryMap request: Map<String, String>): Call<MediaDataResponse>

        @POST("/api/v7/media/{device_id}/toggle-favorite/{media_id}")
        fun favoriteToggle(@Path("device_id") deviceId: String, @Path("media_id") mediaId: String): Call<BaseResponse>

        @POST("/api/v7/media/{device_id}/favorites")
        fun favoriteMedia(@Path("device_id") deviceId: String): Call<BaseResponse>

        @POST("/api/v7/video/{id}/play")
        fun videoPlay(@Path("id") id: String, @QueryMap request: Map<String, String>): Call<BaseResponse>

        @POST("/api/v7/video/{id}/pause")
        fun videoPause(@Path("id") id: String, @QueryMap request: Map<String, String>): Call<BaseResponse>

        @POST("/api/v7/video/{id}/progress-update")
        fun videoProgressUpdate(@Path("id") id: String, @QueryMap request: Map<String, String>): Call<BaseResponse>

        @GET("/api/v7/filters")
        fun filters(): Call<FilterResponse>

        /**
         * The group-by=state query is fixed. The response is parsed as a bare list of cast groups.
         */
        @GET("/api/v7/casts?group-by=state")
        fun castsFiltersStats(): Call<List<MediaCastGroupModel>>
    }
}
