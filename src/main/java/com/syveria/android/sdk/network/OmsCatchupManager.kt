/*
 * Fetches catchup channels and recordings through a Retrofit service built from the catchup API
 * URL in the shared configuration. The logging interceptor, Moshi instance and converter factory
 * are created once per manager. Each reinitService reuses them while building a new OkHttpClient.
 * If no URL is configured, service stays null and every request method silently skips the call.
 */
package com.syveria.android.sdk.network

import com.syveria.android.sdk.SharedManager
import com.syveria.android.sdk.catchup.EpgChannelCatchup
import com.syveria.android.sdk.catchup.EpgProgrammeRecording
import com.syveria.android.sdk.network.factory.MoshiDateAdapterFactory
import com.syveria.android.sdk.network.header.MediaOmsHeaderInterceptor
import com.squareup.moshi.Moshi
import com.squareup.moshi.kotlin.reflect.KotlinJsonAdapterFactory
import okhttp3.Dns
import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Retrofit
import retrofit2.converter.moshi.MoshiConverterFactory
import retrofit2.http.GET
import retrofit2.http.Path
import retrofit2.http.QueryMap
import timber.log.Timber
import java.net.Inet4Address
import java.util.Date
import java.util.concurrent.TimeUnit

class OmsCatchupManager {

    /**
     * Stays null until reinitService finds a catchup API URL.
     */
    private var service: OmsCatchupService? = null

    private val interceptor = HttpLoggingInterceptor { message ->
        Timber.tag("OkHttp").v(message)
    }.setLevel(HttpLoggingInterceptor.Level.BODY)

    private val moshi = Moshi.Builder()
        .add(Date::class.java, MoshiDateAdapterFactory())
        .add(KotlinJsonAdapterFactory())
        .build()

    /**
     * Moshi registers a date adapter before the Kotlin reflection adapter, so Date fields use it.
     */
    private val factory = MoshiConverterFactory.create(moshi)

    interface OmsCatchupService {
        // The leading slash makes Retrofit resolve this from the host root, dropping any path
        // segment in the base URL.
        @GET("/api/v1/channels")
        fun channels(@QueryMap request: Map<String, String>): Call<List<EpgChannelCatchup>>

        // The id is substituted into the path, and Retrofit URL-encodes it by default.
        @GET("/api/v1/channel/{id}/recordings")
        fun channelRecordings(@Path("id") id: String): Call<List<EpgProgrammeRecording>>

        @GET("/api/v1/recordings")
        fun recordings(@QueryMap request: Map<String, String>): Call<List<EpgProgrammeRecording>>
    }

    init {
        reinitService()
    }

    /**
     * A missing URL leaves any previously built service in place.
     */
    fun reinitService() {
        SharedManager.safeOmsConfiguration()?.catchupOms?.apiUrl?.let {
            service = Retrofit
                .Builder()
                .addConverterFactory(factory)
                .baseUrl(it)
                .run {
                    client(
                        OkHttpClient.Builder()
                            .addInterceptor(interceptor)
                            .connectTimeout(apiTimeoutDuration, TimeUnit.SECONDS)
                            .readTimeout(apiTimeoutDuration, TimeUnit.SECONDS)
                            .addInterceptor(MediaOmsHeaderInterceptor())
                            // Resolve IPv4 addresses only
                            .dns(object : Dns { override fun lookup(hostname: String) = Dns.SYSTEM.lookup(hostname).filter { adr -> adr is Inet4Address } })
                            .build()
                    )
                    build()
                }
                .create(OmsCatchupService::class.java)
        }
    }

    /**
     * Enqueued asynchronously. When service is null, the callback is never called.
     */
    fun channels(request: Map<String, String>, callback: Callback<List<EpgChannelCatchup>>) {
        service?.channels(request)?.enqueue(callback)
    }

    fun channelRecordings(id: String, callback: Callback<List<EpgProgrammeRecording>>) {
        service?.channelRecordings(id)?.enqueue(callback)
    }

    fun recordings(request: Map<String, String>, callback: Callback<List<EpgProgrammeRecording>>) {
        service?.recordings(request)?.enqueue(callback)
    }
}
