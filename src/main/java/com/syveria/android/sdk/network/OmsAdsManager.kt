/*
 * Fetches ad lists, both preload and schedule, from the ads API whose base URL comes from the
 * shared configuration, using Retrofit with Moshi for JSON. Construction calls reinitService,
 * which builds the service only when that URL is present. Until then service stays null, and both
 * request methods do nothing: no call is enqueued and the callback is never invoked. Requests are
 * enqueued asynchronously, so results reach the caller through the Retrofit Callback it passes in.
 */
package com.syveria.android.sdk.network

import com.syveria.android.sdk.SharedManager
import com.syveria.android.sdk.model.AdDataModel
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
import retrofit2.http.QueryMap
import timber.log.Timber
import java.net.Inet4Address
import java.util.Date
import java.util.concurrent.TimeUnit

class OmsAdsManager {

    /**
     * Null until a configuration with an ads API URL is seen, and replaced on each later
     * reinitService that finds one.
     */
    private var service: OmsAdsManagerServices? = null

    interface OmsAdsManagerServices {
        /**
         * The path has no leading slash, so Retrofit resolves it under the base URL's own path
         * rather than from the host root.
         */
        @GET("api/v4/preload-ads")
        fun adsPreload(@QueryMap request: Map<String, String>): Call<List<AdDataModel>>

        @GET("api/v4/ads-schedules")
        fun getAdSchedule(@QueryMap request: Map<String, String>): Call<List<AdDataModel>>
    }

    init {
        reinitService()
    }

    /**
     * Can be called again after the configuration changes; if the URL is then missing, the
     * previous service is kept rather than cleared.
     */
    fun reinitService() {
        SharedManager.safeOmsConfiguration()?.adsOms?.apiUrl?.let {
            service = Retrofit
                .Builder()
                .addConverterFactory(MoshiConverterFactory.create(Moshi.Builder().add(Date::class.java, MoshiDateAdapterFactory()).add(KotlinJsonAdapterFactory()).build()))
                .baseUrl(it)
                .run {
                    // Inside run the receiver is the Retrofit builder, so client and build apply
                    // to it. Every call creates a new OkHttpClient with its own logging and header
                    // interceptors.
                    client(
                        OkHttpClient.Builder()
                            .addInterceptor(HttpLoggingInterceptor { message ->
                                Timber.tag("OkHttp").v(message)
                            }.setLevel(HttpLoggingInterceptor.Level.BODY))
                            .connectTimeout(apiTimeoutDuration, TimeUnit.SECONDS)
                            .readTimeout(apiTimeoutDuration, TimeUnit.SECONDS)
                            .addInterceptor(MediaOmsHeaderInterceptor())
                            // Resolve IPv4 addresses only
                            .dns(object : Dns { override fun lookup(hostname: String) = Dns.SYSTEM.lookup(hostname).filter { adr -> adr is Inet4Address } })
                            .build()
                    )
                    build()
                }
                .create(OmsAdsManagerServices::class.java)
        }
    }

    fun adsPreload(request: Map<String, String>, callback: Callback<List<AdDataModel>>) {
        service?.adsPreload(request)?.enqueue(callback)
    }

    fun getAdSchedule(request: Map<String, String>, callback: Callback<List<AdDataModel>>) {
        service?.getAdSchedule(request)?.enqueue(callback)
    }
}
