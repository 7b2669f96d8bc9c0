/*
 * Rebuilds each outgoing OkHttp request with common client headers taken from StoreKey and
 * SharedManager, then forwards it down the chain. Authorization is added only when an access token
 * is stored, and every other header is always added. The adult-content flag goes out as the text
 * "true" or "false".
 */
package com.syveria.android.sdk.network.header

import com.syveria.android.sdk.SharedManager
import com.syveria.android.sdk.utils.StoreKey
import okhttp3.Interceptor
import okhttp3.Response
import java.io.IOException

/**
 * Custom header for OMS
 */
class OmsHeaderInterceptor : Interceptor {

	@Throws(IOException::class)
	override fun intercept(chain: Interceptor.Chain): Response {
		val original = chain.request()

		// Request customization: add request headers
		val requestBuilder = original.newBuilder()

		// Common request header
		requestBuilder.addHeader("X-Requested-With", "XMLHttpRequest")
		// addHeader appends rather than replaces. A header already on the original request
		// therefore ends up with two values.
		requestBuilder.addHeader("User-Agent", StoreKey.SYVERIA_USER_AGENT.asString())
		requestBuilder.addHeader("Accept-Language", StoreKey.PREFS_LANGUAGE_LOCALE.asString())

		// accessToken
		if (StoreKey.AUTH_ACCESS_TOKEN.exists())
            // Presence is checked on the stored key, but the header value itself comes from
            // SharedManager.authenticationToken().
            requestBuilder.addHeader("Authorization", SharedManager.authenticationToken())
		// Other
		requestBuilder.addHeader("X-App-Code", StoreKey.BUILD_VERSION_CODE.asString())
		requestBuilder.addHeader("X-App-Version", StoreKey.BUILD_VERSION.asString())
		requestBuilder.addHeader("X-SyveRia-Id", StoreKey.SYVERIA_DEVICE_ID.asString())
		requestBuilder.addHeader("X-Tenant-Id", StoreKey.AUTH_TENANT_ID.asString())
		requestBuilder.addHeader("X-Signature", StoreKey.SYVERIA_ETH_MAC_ADDRESS.asString())
		requestBuilder.addHeader("X-Client-Identifier", StoreKey.OMS_CLIENT_IDENTIFIER.asString())
		requestBuilder.addHeader("X-Platform", SharedManager.properties.platform)
		requestBuilder.addHeader("X-Content-ADULT", StoreKey.PREFS_ADULT_CONTENT.asBoolean().toString())

		val request = requestBuilder.build()
		return chain.proceed(request)
	}
}
