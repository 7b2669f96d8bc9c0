package com.syveria.android.sdk.network.header

import com.syveria.android.sdk.utils.StoreKey
import okhttp3.Interceptor
import okhttp3.Response
import java.io.IOException

/**
 * The headers every request of the app carries, for hosts outside the operator's services (ad
 * impression and completion callbacks): no account, token or tenant.
 */
class DefaultHeaderInterceptor : Interceptor {

	@Throws(IOException::class)
	override fun intercept(chain: Interceptor.Chain): Response {
		val requestBuilder = chain.request().newBuilder()
		requestBuilder.addHeader("X-Requested-With", "XMLHttpRequest")
		requestBuilder.addHeader("User-Agent", StoreKey.SYVERIA_USER_AGENT.asString())
		requestBuilder.addHeader("Accept-Language", StoreKey.PREFS_LANGUAGE_LOCALE.asString())
		requestBuilder.addHeader("X-App-Code", StoreKey.BUILD_VERSION_CODE.asString())
		requestBuilder.addHeader("X-App-Version", StoreKey.BUILD_VERSION.asString())
		requestBuilder.addHeader("X-SyveRia-Id", StoreKey.SYVERIA_DEVICE_ID.asString())
		return chain.proceed(requestBuilder.build())
	}
}
