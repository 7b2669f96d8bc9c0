/*
 * Builds Retrofit service clients for two backends, each time from a new Moshi instance and a new
 * OkHttp client, with nothing cached between calls. Both share one setup: Date values go through
 * MoshiDateAdapterFactory, other Kotlin classes through reflection, full bodies are logged via
 * Timber, connect and read time out after 30 seconds, and DNS keeps only IPv4 addresses. They
 * differ in base URL and header interceptor, and mediaEndpoint needs the shared OMS configuration
 * to hold a VOD API URL before it is called.
 */
package com.syveria.android.sdk.extentions

import android.content.Context
import com.syveria.android.sdk.SharedManager
import com.syveria.android.sdk.network.factory.MoshiDateAdapterFactory
import com.syveria.android.sdk.network.header.MediaOmsHeaderInterceptor
import com.syveria.android.sdk.network.header.OmsHeaderInterceptor
import com.syveria.android.sdk.utils.StoreKey
import com.syveria.android.sdk.viewmodel.repository.CasOmsNetworkService
import com.syveria.android.sdk.viewmodel.repository.MediaApiService
import com.squareup.moshi.Moshi
import com.squareup.moshi.kotlin.reflect.KotlinJsonAdapterFactory
import okhttp3.Dns
import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor
import retrofit2.Retrofit
import retrofit2.converter.moshi.MoshiConverterFactory
import timber.log.Timber
import java.lang.reflect.Type
import java.net.Inet4Address
import java.util.Date
import java.util.concurrent.TimeUnit

fun Context.casomsEndPoint(): CasOmsNetworkService {

    // Moshi consults adapters in the order they are added, so the Date adapter wins over the
    // reflective Kotlin factory for Date fields.
    val moshi = Moshi.Builder()
        .add(Date::class.java as Type, MoshiDateAdapterFactory())
        .add(KotlinJsonAdapterFactory())
        .build()

    // The also block only attaches the client to the builder, and the builder itself is then
    // built.
    val retrofit = Retrofit.Builder().addConverterFactory(
        MoshiConverterFactory.create(moshi)
    ).baseUrl(StoreKey.OMS_BASE_URL.asString()).also { baseUrl ->

        baseUrl.client(
            OkHttpClient.Builder().addInterceptor(
                HttpLoggingInterceptor { message -> Timber.tag("OkHttp").v(message) }.setLevel(
                    HttpLoggingInterceptor.Level.BODY
                )
            ).connectTimeout(30, TimeUnit.SECONDS).readTimeout(30, TimeUnit.SECONDS).addInterceptor(
                OmsHeaderInterceptor()
            ).dns(object : Dns {
                // Resolve IPv4 addresses only
                override fun lookup(hostname: String) = Dns.SYSTEM.lookup(hostname).filterIsInstance(Inet4Address::class.java)
            }).build()
        )

    }.build()

    // Retrofit generates the interface implementation here, so each call returns a fresh service.
    return retrofit.create(CasOmsNetworkService::class.java)
}

fun Context.mediaEndpoint(): MediaApiService {

    val moshi = Moshi.Builder()
        .add(Date::class.java as Type, MoshiDateAdapterFactory())
        .add(KotlinJsonAdapterFactory())
        .build()

    // A missing configuration or missing URL yields null here, and the !! below then throws
    // NullPointerException before any client exists.
    val configModel = SharedManager.safeOmsConfiguration()?.vodOms?.apiUrl
    val retrofit = Retrofit.Builder().addConverterFactory(
        MoshiConverterFactory.create(moshi)
    ).baseUrl(configModel!!).also { baseUrl ->

        baseUrl.client(
            OkHttpClient.Builder().addInterceptor(
                HttpLoggingInterceptor { message -> Timber.tag("OkHttp").v(message) }.setLevel(
                    HttpLoggingInterceptor.Level.BODY
                )
            ).connectTimeout(30, TimeUnit.SECONDS).readTimeout(30, TimeUnit.SECONDS).addInterceptor(
                MediaOmsHeaderInterceptor()
            ).dns(object : Dns {
                // Resolve IPv4 addresses only
                override fun lookup(hostname: String) = Dns.SYSTEM.lookup(hostname).filterIsInstance(Inet4Address::class.java)
            }).build()
        )

    }.build()

    return retrofit.create(MediaApiService::class.java)
}
