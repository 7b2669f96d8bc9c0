/*
 * Builds a Retrofit client for three soccer fixture endpoints and exposes each one as an
 * asynchronous call that reports to a Retrofit callback supplied by the caller. Responses are
 * parsed by a Moshi instance that has a custom Date adapter and Kotlin reflection support. Every
 * request passes through a body-level logging interceptor and then a header interceptor that
 * attaches the API key and client locale details. The client is built once per instance, so
 * baseUrl and key stay fixed for that instance's lifetime.
 */
package com.syveria.android.tv.api

import com.syveria.android.sdk.network.factory.MoshiDateAdapterFactory
import com.syveria.android.sdk.utils.StoreKey
import com.syveria.android.tv.api.factory.SoccerResponse
import com.squareup.moshi.Moshi
import com.squareup.moshi.kotlin.reflect.KotlinJsonAdapterFactory
import okhttp3.Interceptor
import okhttp3.OkHttpClient
import okhttp3.Response
import okhttp3.logging.HttpLoggingInterceptor
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Retrofit
import retrofit2.converter.moshi.MoshiConverterFactory
import retrofit2.http.GET
import retrofit2.http.QueryMap
import timber.log.Timber
import java.util.Date
import java.util.TimeZone
import java.util.concurrent.TimeUnit

class SoccerApi(private val baseUrl: String,private val key: String) {

    /**
     * The Date adapter is registered before KotlinJsonAdapterFactory because Moshi consults
     * adapters in the order they were added, so Date fields go to the custom factory rather than
     * to reflection.
     */
    private val moshi = Moshi.Builder()
        .add(Date::class.java, MoshiDateAdapterFactory())
        .add(KotlinJsonAdapterFactory())
        .build()

    private val factory = MoshiConverterFactory.create(moshi)

    /**
     * The service is created eagerly at construction. The logging interceptor is added before the
     * header interceptor, so the logged request does not include the headers added below.
     */
    private val service : SoccerApiService = Retrofit.Builder()
        .addConverterFactory(factory)
        .baseUrl(baseUrl)
        .client(OkHttpClient.Builder()
            .addInterceptor(HttpLoggingInterceptor { Timber.tag("OkHttp").v(it) }
            .setLevel(HttpLoggingInterceptor.Level.BODY))
            .connectTimeout(30, TimeUnit.SECONDS)
            .readTimeout(30, TimeUnit.SECONDS)
            .addInterceptor(object : Interceptor{
                override fun intercept(chain: Interceptor.Chain): Response {
                    val requestBuilder = chain.request().newBuilder()
                    requestBuilder.addHeader("X-Requested-With", "XMLHttpRequest")
                    requestBuilder.addHeader("User-Agent", StoreKey.SYVERIA_USER_AGENT.asString())
                    requestBuilder.addHeader("Accept-Language", StoreKey.PREFS_LANGUAGE_LOCALE.asString())
                    // Reads the device's default time zone ID on every request, so a time zone
                    // change applies from the next call.
                    requestBuilder.addHeader("X-Timezone", TimeZone.getDefault().id)
                    requestBuilder.addHeader("apikey", key)
                    return chain.proceed(requestBuilder.build())
                }
            })
            .build())
        .build()
        .create(SoccerApiService::class.java)


    fun banners(callback: Callback<SoccerResponse>) {
        service.banners()?.enqueue(callback)
    }

    fun leagues(callback: Callback<SoccerResponse>) {
        service.leagues()?.enqueue(callback)
    }


    fun events(
        request: MutableMap<String, String>,
        callback: Callback<SoccerResponse>
    ) {
        // Each map entry becomes one query parameter; a map of a to 1 and b to 2 gives ?a=1&b=2.
        service.events(request)?.enqueue(callback)
    }


    /**
     * The paths begin with a slash, so Retrofit resolves them against the host of baseUrl and
     * drops any path segments baseUrl has.
     */
    private interface SoccerApiService {
        @GET("/sports/fixture/banners")
        fun banners(): Call<SoccerResponse>

        @GET("/sports/fixture/leagues")
        fun leagues(): Call<SoccerResponse>

        @GET("/sports/fixture/events")
        fun events(
            @QueryMap request: MutableMap<String, String>,
        ): Call<SoccerResponse>

    }

}
