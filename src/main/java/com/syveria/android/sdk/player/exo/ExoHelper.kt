/*
 * Builds Media3 playback parts: HTTP data source factories backed by an OkHttp client, a
 * progressive media source that reads UDP packets, and DefaultLoadControl buffer policies picked
 * by latency mode. It also formats numbers and byte counts as text. getDataSourceFactory wraps the
 * HTTP factory from buildDataSourceFactory in a DefaultDataSource and, if setDownloadCache has
 * supplied a cache, in a read-only cache layer. The cache must therefore be set before that call
 * to take effect. The optional download cache is the only state an instance keeps.
 */
package com.syveria.android.sdk.player.exo

import android.content.Context

import androidx.annotation.OptIn
import androidx.media3.common.MediaItem
import androidx.media3.common.util.UnstableApi
import androidx.media3.datasource.DataSource
import androidx.media3.datasource.DefaultDataSource
import androidx.media3.datasource.HttpDataSource
import androidx.media3.datasource.UdpDataSource
import androidx.media3.datasource.cache.Cache
import androidx.media3.datasource.cache.CacheDataSource
import androidx.media3.datasource.okhttp.OkHttpDataSource
import androidx.media3.exoplayer.DefaultLoadControl
import androidx.media3.exoplayer.source.MediaSource
import androidx.media3.exoplayer.source.ProgressiveMediaSource
import androidx.media3.extractor.DefaultExtractorsFactory

import com.syveria.android.sdk.SharedManager
import com.syveria.android.sdk.player.engine.MulticastSettings
import com.syveria.android.sdk.player.engine.OkHttpClientManager
import com.syveria.android.sdk.player.utils.NativeCookieJarBridge

import java.net.CookieHandler
import java.net.CookieManager
import java.net.CookiePolicy
import java.net.Inet4Address
import java.text.DecimalFormat
import java.util.concurrent.TimeUnit

import kotlin.math.ln
import kotlin.math.pow

import okhttp3.CacheControl
import okhttp3.Dns

class ExoHelper {

    /**
     * Null means getDataSourceFactory adds no cache layer.
     */
    private var downloadCache: Cache? = null

    /**
     * Only factories built after this call see the new cache, because getDataSourceFactory reads
     * the field when it runs.
     */
    fun setDownloadCache(downloadCache: Cache?) {
        this.downloadCache = downloadCache
    }

    private fun getDataSourceFactory(
        context: Context,
        agent: String,
        headers: Map<String, String>
    ): DataSource.Factory {
        var factory: DataSource.Factory = DefaultDataSource.Factory(
            context,
            buildDataSourceFactory(agent, headers)
        )

        // With a cache set, reads try the cache first and fall through to the network factory on a
        // miss.
        downloadCache?.let { cache ->
            factory = buildReadOnlyCacheDataSource(factory, cache)
        }

        return factory
    }

    private fun buildReadOnlyCacheDataSource(
        upstreamFactory: DataSource.Factory,
        cache: Cache
    ): CacheDataSource.Factory {
        // A null write sink means data fetched upstream is never stored, so the cache only serves
        // data already in it. FLAG_IGNORE_CACHE_ON_ERROR makes reads bypass the cache after a
        // cache error.
        return CacheDataSource.Factory()
            .setCache(cache)
            .setUpstreamDataSourceFactory(upstreamFactory)
            .setCacheWriteDataSinkFactory(null)
            .setFlags(CacheDataSource.FLAG_IGNORE_CACHE_ON_ERROR)
    }

    @OptIn(UnstableApi::class)
    fun buildDataSourceFactory(
        userAgent: String,
        headers: Map<String, String>
    ): HttpDataSource.Factory {

        // Sets a JVM-wide cookie handler only when none exists, so an existing default is kept.
        // The new one accepts cookies only from the original server.
        if (CookieHandler.getDefault() == null) {
            CookieHandler.setDefault(
                CookieManager(null, CookiePolicy.ACCEPT_ORIGINAL_SERVER)
            )
        }

        val okHttpClient = OkHttpClientManager.newClientBuilder()
            .dns(object : Dns {
                // Keeps only IPv4 results from system DNS. A host with only IPv6 addresses
                // resolves to an empty list.
                override fun lookup(hostname: String) = Dns.SYSTEM.lookup(hostname).filter { address ->
                    Inet4Address::class.java.isInstance(address)
                }
            })
            .addInterceptor { chain ->
                val requestBuilder = chain.request().newBuilder()
                // addHeader appends, so each caller header sits beside any value of the same name
                // already on the request.
                headers.forEach { (key, value) ->
                    requestBuilder.addHeader(key, value)
                }
                chain.proceed(requestBuilder.build())
            }
            .cookieJar(NativeCookieJarBridge.sharedCookieJar)
            .followRedirects(true)
            .followSslRedirects(true)
            .connectTimeout(30_000, TimeUnit.MILLISECONDS)
            .readTimeout(30_000, TimeUnit.MILLISECONDS)
            .build()

        // FORCE_NETWORK sends no-cache, so each request reaches the server instead of an HTTP
        // cache. The 30 second connect and read timeouts above apply to each request.
        val factory = OkHttpDataSource.Factory(okHttpClient)
            .setUserAgent(userAgent)
            .setCacheControl(CacheControl.FORCE_NETWORK)

        return factory
    }

    @OptIn(UnstableApi::class)
    fun createUdpMediaSource(mediaItem: MediaItem): MediaSource {
        // Only maxPacketSize is read from these settings, and it sizes the packet buffer of either
        // data source below.
        val option = MulticastSettings()

        val dataSourceFactory: DataSource.Factory =
            if (SharedManager.isPlayerEncryption())
                // With player encryption on, packets are read by SecureDataSource instead of the
                // plain UdpDataSource.
                DataSource.Factory { SecureDataSource(option.maxPacketSize) }
            else
                DataSource.Factory { UdpDataSource(option.maxPacketSize) }

        // ProgressiveMediaSource tries the extractors from this factory on the incoming stream to
        // detect its container format.
        val extractorsFactory = DefaultExtractorsFactory()
            .setTsExtractorFlags(121)
            .setMp4ExtractorFlags(1)
            .setFragmentedMp4ExtractorFlags(23)
            .setTsExtractorMode(1)

        return ProgressiveMediaSource.Factory(dataSourceFactory, extractorsFactory)
            .createMediaSource(mediaItem)
    }

    /**
     * Precision at or below 1 gives one decimal, 2 gives two, and anything higher gives three. For
     * example, 3.14159 gives "3.14" at precision 2 and "3.142" at precision 5. DecimalFormat uses
     * the default locale's separator and rounds half-even.
     */
    fun getFormattedDouble(value: Double, precision: Int): String {
        val format = "#0." + when {
            precision <= 1 -> "0"
            precision == 2 -> "00"
            else -> "000"
        }
        return DecimalFormat(format).format(value)
    }

    /**
     * Same as the three-argument form with isBits false, so the unit is bytes.
     */
    fun humanReadableByteCount(bytes: Long, si: Boolean): String {
        return humanReadableByteCount(bytes, si, false)
    }

    fun humanReadableByteCount(
        bytes: Long,
        si: Boolean,
        isBits: Boolean
    ): String {

        val unit = if (si) 1000 else 1024
        // Values below the unit, including zero and negatives, are returned unscaled, as in "999
        // B".
        if (bytes < unit) return if (isBits) "$bytes b" else "$bytes B"

        // exp is the power of the unit to scale by. For 1,500,000 bytes with si,
        // ln(1.5e6)/ln(1000) is about 2.07, so exp is 2 and the result is "1.5 MB". With binary
        // units, exp is also 2 and 1,500,000/1024² is about 1.43, giving "1.4 MiB". A Long never
        // exceeds exp 6, so the prefix index stays in range.
        val exp = (ln(bytes.toDouble()) / ln(unit.toDouble())).toInt()

        val prefixes =
            if (si) "kMGTPE"
            else "KMGTPE"

        // Binary units get an "i" suffix, as in "Ki" and "Mi".
        val prefix = prefixes[exp - 1] + if (si) "" else "i"
        val result =
            if (isBits)
                "%.1f %sb".format(bytes / unit.toDouble().pow(exp), prefix)
            else
                "%.1f %sB".format(bytes / unit.toDouble().pow(exp), prefix)
        return result
    }

    @OptIn(UnstableApi::class)
    fun exoplayerLoadController(): DefaultLoadControl {
        val loadControlFactory = DefaultLoadControl.Builder()
            .setBufferDurationsMs(
                15_000,  // minBufferMs
                60_000,  // maxBufferMs
                3_000,   // bufferForPlaybackMs
                5_000    // bufferForPlaybackAfterRebufferMs
            )
            .build()
        return loadControlFactory
    }

    @OptIn(UnstableApi::class)
    fun loadControl(latency: PlayerLatency? = null): DefaultLoadControl {
        // An explicit latency wins; null falls back to the mode from SharedManager.
        val currentMode = latency ?: SharedManager.playerLatency()
        return when (currentMode) {
            // Both high modes share one policy, and its 20 s rebuffer threshold makes recovery
            // after a stall slower than the 5 s first start.
            PlayerLatency.HIGHEST_LATENCY,
            PlayerLatency.HIGH_LATENCY -> {
                DefaultLoadControl.Builder()
                    .setBufferDurationsMs(
                        20_000,  // minBufferMs
                        50_000,  // maxBufferMs
                        5_000,   // bufferForPlaybackMs
                        20_000   // bufferForPlaybackAfterRebufferMs
                    )
                    .build()
            }

            PlayerLatency.LOW_LATENCY -> {
                DefaultLoadControl.Builder()
                    .setBufferDurationsMs(
                        5_000,   // minBufferMs
                        10_000,  // maxBufferMs
                        2_000,   // bufferForPlaybackMs
                        5_000    // bufferForPlaybackAfterRebufferMs
                    )
                    .setPrioritizeTimeOverSizeThresholds(false)
                    .build()
            }

            PlayerLatency.LOWEST_LATENCY -> {
                DefaultLoadControl.Builder()
                    .setBufferDurationsMs(
                        2_000,   // minBufferMs
                        8_000,   // maxBufferMs
                        1_000,   // bufferForPlaybackMs
                        2_000    // bufferForPlaybackAfterRebufferMs
                    )
                    .build()
            }

            // Minimum and maximum are both 1 s, so about one second stays buffered, and playback
            // starts after 200 ms.
            PlayerLatency.UDPXY -> {
                DefaultLoadControl.Builder()
                    .setBufferDurationsMs(
                        1_000,   // minBufferMs
                        1_000,   // maxBufferMs
                        200,     // bufferForPlaybackMs
                        1_000    // bufferForPlaybackAfterRebufferMs
                    )
                    .build()
            }

            PlayerLatency.NORMAL -> {
                // Uses the library's default buffer durations.
                DefaultLoadControl.Builder().build()
            }

            else -> {
                // Reached by any PlayerLatency value not matched above.
                DefaultLoadControl.Builder()
                    .setBufferDurationsMs(
                        10_000,  // minBufferMs
                        20_000,  // maxBufferMs
                        2_500,   // bufferForPlaybackMs
                        10_000   // bufferForPlaybackAfterRebufferMs
                    )
                    .build()
            }
        }
    }
}
