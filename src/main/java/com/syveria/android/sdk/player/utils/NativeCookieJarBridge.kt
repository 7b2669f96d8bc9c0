package com.syveria.android.sdk.player.utils

import java.net.CookieHandler
import okhttp3.Cookie
import okhttp3.CookieJar
import okhttp3.HttpUrl

/**
 * Lets OkHttp share cookies with java.net's default CookieHandler, which the players install and
 * which the platform's own media stack uses. Without a default handler no cookie is kept.
 */
object NativeCookieJarBridge {

    val sharedCookieJar: CookieJar = object : CookieJar {

        override fun saveFromResponse(url: HttpUrl, cookies: List<Cookie>) {
            val handler = CookieHandler.getDefault() ?: return
            handler.put(url.toUri(), mapOf("Set-Cookie" to cookies.map { it.toString() }))
        }

        override fun loadForRequest(url: HttpUrl): List<Cookie> {
            val handler = CookieHandler.getDefault() ?: return emptyList()
            val headers = handler.get(url.toUri(), emptyMap())
            // Each "Cookie" value holds one or more "name=value" pairs separated by ';'.
            return headers.filterKeys { it.equals("Cookie", true) }.values.flatten()
                .flatMap { it.split(';') }
                .mapNotNull { pair ->
                    val name = pair.substringBefore('=').trim()
                    if (name.isEmpty() || !pair.contains('=')) return@mapNotNull null
                    Cookie.Builder().name(name).value(pair.substringAfter('=').trim())
                        .domain(url.host).build()
                }
        }
    }
}
