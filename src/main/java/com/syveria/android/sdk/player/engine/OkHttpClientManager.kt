package com.syveria.android.sdk.player.engine

import okhttp3.OkHttpClient

/**
 * One OkHttpClient for the players. Each builder starts from it, so every player client shares its
 * connection pool and dispatcher while adding its own interceptors and settings.
 */
object OkHttpClientManager {

    private val baseClient: OkHttpClient by lazy { OkHttpClient() }

    fun newClientBuilder(): OkHttpClient.Builder = baseClient.newBuilder()
}
