/*
 * Rebuilds each outgoing OkHttp request with headers read from StoreKey values, then hands it down
 * the chain. The shared-device header depends on SharedManager's authorisation state, and the
 * content-rating header depends on the active content profile. Unlike OmsHeaderInterceptor, it
 * adds no Authorization, tenant or platform header.
 */
package com.syveria.android.sdk.network.header

import com.syveria.android.sdk.SharedManager
import com.syveria.android.sdk.utils.StoreKey
import okhttp3.Interceptor
import okhttp3.Response
import java.io.IOException

/**
 * Http header interceptor
 */
class MediaOmsHeaderInterceptor : Interceptor {

	@Throws(IOException::class)
	override fun intercept(chain: Interceptor.Chain): Response {
		val original = chain.request()

		// Request customization: add request headers
		val requestBuilder = original.newBuilder()

		// Common request header
		requestBuilder.addHeader("X-Requested-With", "XMLHttpRequest")
		requestBuilder.addHeader("User-Agent", StoreKey.SYVERIA_USER_AGENT.asString())
		requestBuilder.addHeader("Accept-Language", StoreKey.PREFS_LANGUAGE_LOCALE.asString())
		requestBuilder.addHeader("X-App-Code", StoreKey.BUILD_VERSION_CODE.asString())
		requestBuilder.addHeader("X-App-Version", StoreKey.BUILD_VERSION.asString())
		requestBuilder.addHeader("X-SyveRia-Id", StoreKey.SYVERIA_DEVICE_ID.asString())
		requestBuilder.addHeader("X-Signature", StoreKey.SYVERIA_ETH_MAC_ADDRESS.asString())

		// Shared device and profile content rating
		val profile = SharedManager.authContentProfile()
		if(SharedManager.isAuthorised()) {
			requestBuilder.addHeader("X-Shared-Id", SharedManager.sharedDeviceId())
		}
		// The rating is sent only when a profile exists and its parental lock is off. A null
		// profile or a locked one sends no X-Content-Rating header.
		if(profile != null && !profile.parentalLock)
			requestBuilder.addHeader("X-Content-Rating", profile.contentRating)

		val request = requestBuilder.build()
		return chain.proceed(request)
	}
}
