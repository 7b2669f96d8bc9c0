/*
 * Wraps a Media3 ExoPlayer as a PlayerEngine and plays secure media items through it. initPlayer
 * must run first: it stores options, which is lateinit, and builds the track selector, the OkHttp
 * data source factory, the player and its view, all of which the other methods reach through
 * nullable references. play turns a SecureMediaItem into a MediaItem with mime type, subtitles and
 * DRM, or sends UDP URLs to a progressive source, then prepares the player. The class is also the
 * player's Player.Listener: it maps Media3 states onto PlayerState and routes errors into delayed
 * retry coroutines kept in mediaPrepareJob. Events reach the listener through sendEvent, which
 * drops an event equal to the last one sent.
 */
package com.syveria.android.sdk.player.exo

import android.annotation.SuppressLint
import android.content.Context
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View

import androidx.lifecycle.findViewTreeLifecycleOwner
import androidx.lifecycle.lifecycleScope
import androidx.media3.common.AudioAttributes
import androidx.media3.common.C
import androidx.media3.common.MediaItem
import androidx.media3.common.MimeTypes
import androidx.media3.common.PlaybackException
import androidx.media3.common.Player
import androidx.media3.common.TrackSelectionOverride
import androidx.media3.common.Tracks
import androidx.media3.common.util.Util
import androidx.media3.datasource.DataSource
import androidx.media3.datasource.okhttp.OkHttpDataSource
import androidx.media3.exoplayer.DefaultLoadControl
import androidx.media3.exoplayer.DefaultRenderersFactory
import androidx.media3.exoplayer.ExoPlayer
import androidx.media3.exoplayer.SeekParameters
import androidx.media3.exoplayer.analytics.AnalyticsListener
import androidx.media3.exoplayer.mediacodec.MediaCodecInfo
import androidx.media3.exoplayer.mediacodec.MediaCodecSelector
import androidx.media3.exoplayer.source.DefaultMediaSourceFactory
import androidx.media3.exoplayer.source.LoadEventInfo
import androidx.media3.exoplayer.source.MediaLoadData
import androidx.media3.exoplayer.source.ProgressiveMediaSource
import androidx.media3.exoplayer.trackselection.DefaultTrackSelector
import androidx.media3.exoplayer.upstream.DefaultBandwidthMeter
import androidx.media3.exoplayer.upstream.DefaultLoadErrorHandlingPolicy
import androidx.media3.exoplayer.util.EventLogger
import androidx.media3.extractor.DefaultExtractorsFactory
import androidx.media3.extractor.ts.DefaultTsPayloadReaderFactory
import androidx.media3.ui.AspectRatioFrameLayout
import androidx.media3.ui.PlayerView

import com.syveria.android.sdk.SharedManager
import com.syveria.android.sdk.databinding.ExoPlayerTvViewBinding
import com.syveria.android.sdk.isUdpMediaSource
import com.syveria.android.sdk.network.videoStorageUrl
import com.syveria.android.sdk.player.PlayerEngine
import com.syveria.android.sdk.player.PlayerEngineError
import com.syveria.android.sdk.player.PlayerEngineTrack
import com.syveria.android.sdk.player.PlayerState
import com.syveria.android.sdk.player.SecureMediaItem
import com.syveria.android.sdk.player.engine.OkHttpClientManager
import com.syveria.android.sdk.player.engine.PlayerEvent
import com.syveria.android.sdk.player.engine.PlayerInitOption
import com.syveria.android.sdk.player.utils.NativeCookieJarBridge
import com.syveria.android.sdk.utils.StoreKey

import io.github.anilbeesetti.nextlib.media3ext.ffdecoder.NextRenderersFactory

import java.io.IOException

import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

import okhttp3.CacheControl

import timber.log.Timber

@SuppressLint("UnsafeOptInUsageError")
class ExoplayerModule(private val context: Context) : PlayerEngine(), Player.Listener {

    /**
     * Null before initPlayer and after destroy or resetPlayerHard; every use goes through a safe
     * call, so calls made then do nothing.
     */
    private var player: ExoPlayer? = null
    /**
     * Longest time a channel may report a negative position while READY before
     * onPlaybackStateChanged forces a seek to 0.
     */
    private val recoveryTimeoutMs = 2000L
    /**
     * -1 means no negative-position window is open. It is reset on each play call and whenever a
     * READY position is non-negative.
     */
    private var negativeMediaPosStartTime: Long = -1L
    private var trackSelector: DefaultTrackSelector? = null
    private var playerView: PlayerView? = null
    /**
     * Kept as a field so play can swap in per-item DRM headers after the player has been built.
     */
    private var httpDataSourceFactory: OkHttpDataSource.Factory? = null
    /**
     * Limits decoder-init failure handling to one listener callback per play call; play resets it.
     */
    private var isInitDecoderFailedRetried = false
    /**
     * Set to true on the first stop call; isPlayerStopped reads it.
     */
    private var isPlayerStopped = false
    /**
     * Overwritten on every changeState call, including calls that leave the state unchanged.
     */
    private var previousState: PlayerState? = null

    private var tracks = mutableMapOf(
        "audio" to "",
        "video" to "",
        "text" to ""
    )

    companion object {
        private const val TAG = "ExoplayerModule"
        // Step for the player's seek-forward and seek-back increments, in milliseconds (10 s).
        private const val SEEK_INTERVAL = 10000L
    }

    override fun getPlayerContainerView(): View? {
        return playerView
    }

    /**
     * Set by initPlayer. Because it is lateinit, sendEvent, changeState and the listener callbacks
     * throw if they run before initPlayer.
     */
    internal lateinit var options: PlayerInitOption

    override fun initPlayer(options: PlayerInitOption) {
        this.options = options
        // A new selector is built for each init. Tunneling is on whenever the property key exists,
        // whatever its value. The mixed-adaptiveness and exceed-constraints flags let the selector
        // still pick a track when none fits the limits. The !! holds because the selector was
        // assigned just above.
        trackSelector = DefaultTrackSelector(context)
        trackSelector?.parameters =
            trackSelector?.buildUponParameters()
                ?.setTunnelingEnabled(SharedManager.local.properties.containsKey("PlayerTunnelingEnabled") == true)
                ?.setAllowAudioMixedChannelCountAdaptiveness(true)
                ?.setAllowAudioMixedSampleRateAdaptiveness(true)
                ?.setAllowAudioMixedMimeTypeAdaptiveness(true)
                ?.setAllowVideoMixedMimeTypeAdaptiveness(true)
                ?.setAllowVideoNonSeamlessAdaptiveness(true)
                ?.setExceedAudioConstraintsIfNecessary(true)
                ?.setExceedVideoConstraintsIfNecessary(true)
                ?.setExceedRendererCapabilitiesIfNecessary(true)
                ?.setForceHighestSupportedBitrate(options.forceHighestSupportedBitrate)
                ?.setPreferredAudioLanguages(options.preferAudioLanguage)
                ?.setPreferredTextLanguage(options.preferSubTitleLanguage)
                ?.build()!!
        // EXTENSION_RENDERER_MODE_ON adds the extension decoders from NextRenderersFactory but
        // orders them after the platform renderers, so the platform decoders are tried first.
        val renderersFactory: DefaultRenderersFactory = NextRenderersFactory(context)
            .setExtensionRendererMode(DefaultRenderersFactory.EXTENSION_RENDERER_MODE_ON)

        // Use the configured MediaCodecSelector if there is one
        SharedManager.properties.playerConfiguration?.mediaCodecSelector?.let {
            renderersFactory.setMediaCodecSelector(it)
        }
        // Asks the default selector for decoders that match the mime type and the secure and
        // tunneling flags, then drops any decoder whose name is on the blacklist. The list is
        // reported to the listener only when something is left. An empty return means MediaCodec
        // offers no decoder for that type.
        renderersFactory.setMediaCodecSelector { mimeType, requiresSecureDecoder, requiresTunnelingDecoder ->
            // Default behavior
            val decoderInfos: List<MediaCodecInfo> =
                MediaCodecSelector.DEFAULT.getDecoderInfos(
                    mimeType,
                    requiresSecureDecoder,
                    requiresTunnelingDecoder
                )
                    .filter { decoder -> !SharedManager.local.blackListDecoders.contains(decoder.name) } // Filters based on blacklist property
            Timber.tag(TAG).v("mime-type:: $mimeType decoders:: $decoderInfos")
            if (decoderInfos.isNotEmpty()) {
                options.playerEngineListener?.logDecoders(mimeType, decoderInfos.joinToString(", "))
            }

            return@setMediaCodecSelector decoderInfos
        }
        // If a codec fails to initialize, the renderer moves on to the next decoder in the list
        // returned above.
        renderersFactory.setEnableDecoderFallback(true)

        // Add request header
        val headers: MutableMap<String, String?> = if ((SharedManager.local.channelConfiguration.headerPlainToken)) {
            mutableMapOf(
                "authorization" to StoreKey.AUTH_ACCESS_TOKEN.asString()
            )
        } else if((SharedManager.local.channelConfiguration.headerBearerToken)) {
            mutableMapOf(
                "Authorization" to SharedManager.authenticationToken()
            )
        } else {
            mutableMapOf()
         }

        // 1. THE DEFAULT COOKIE MANAGER
        if (java.net.CookieHandler.getDefault() == null) {
            java.net.CookieHandler.setDefault(java.net.CookieManager(null, java.net.CookiePolicy.ACCEPT_ORIGINAL_SERVER))
        }

        // 2. IPV4-ONLY DNS
        val dns = object : okhttp3.Dns {
            override fun lookup(hostname: String) =
                okhttp3.Dns.SYSTEM.lookup(hostname).filter { it is java.net.Inet4Address }
        }

        val okHttpClient = OkHttpClientManager
            .newClientBuilder()
            .dns(dns)
            .addInterceptor { chain ->
                val requestBuilder = chain.request().newBuilder()
                // A null value is sent as an empty header. addHeader appends rather than replaces,
                // so a header of the same name already on the request stays next to this one.
                headers.forEach { (key, value) -> requestBuilder.addHeader(key, value ?: "") }
                chain.proceed(requestBuilder.build())
            }
            .cookieJar(NativeCookieJarBridge.sharedCookieJar)
            .followRedirects(true)
            .followSslRedirects(true)
            .connectTimeout(30L, java.util.concurrent.TimeUnit.SECONDS)
            .readTimeout(30L, java.util.concurrent.TimeUnit.SECONDS)
            .writeTimeout(30L, java.util.concurrent.TimeUnit.SECONDS)
            .build()

        // FORCE_NETWORK bypasses the HTTP cache. Default properties start empty here; play
        // replaces them with the DRM token headers when an item carries a token.
        httpDataSourceFactory = OkHttpDataSource.Factory(okHttpClient as okhttp3.Call.Factory)
            .setUserAgent(options.requestUserAgent)
            .setCacheControl(CacheControl.FORCE_NETWORK) // Forces the request to fetch data from server, not cache
            .setDefaultRequestProperties(mutableMapOf<String, String>())
        val dataSourceFactory: DataSource.Factory = httpDataSourceFactory!!

        // Setup the MediaSourceFactory that uses our OkHttp data source.
        val extractorsFactory = DefaultExtractorsFactory()

        // The load error policy retries a failing loadable at least three times before the error
        // reaches the player.
        val mediaSourceFactory =
            DefaultMediaSourceFactory(dataSourceFactory, extractorsFactory).setLoadErrorHandlingPolicy(
                DefaultLoadErrorHandlingPolicy(3)
            )

        // Lazy preparation is off, so sources start preparing as soon as prepare is called.
        // CLOSEST_SYNC moves seeks to the nearest sync frame.
        val playerBuilder = ExoPlayer.Builder(context)
            .setRenderersFactory(renderersFactory)
            .setSeekForwardIncrementMs(SEEK_INTERVAL)
            .setSeekBackIncrementMs(SEEK_INTERVAL)
            .setUseLazyPreparation(false)
            .setSeekParameters(SeekParameters.CLOSEST_SYNC)

        trackSelector?.let { playerBuilder.setTrackSelector(it) }

        // A LoadControl supplied by the caller takes precedence; otherwise the default buffering
        // policy is used.
        if (options.exoLoadController != null)
            playerBuilder.setLoadControl(options.exoLoadController)
        else {
            playerBuilder.setLoadControl(DefaultLoadControl.Builder().build())
        }

        // Because noisy-audio handling is off, unplugging headphones does not pause playback.
        player = playerBuilder.setBandwidthMeter(DefaultBandwidthMeter.Builder(context).build())
            .setMediaSourceFactory(mediaSourceFactory)
            .setHandleAudioBecomingNoisy(false)
            .build()

        val audioAttributes = AudioAttributes.Builder()
            .setUsage(C.USAGE_MEDIA)
            .setContentType(C.AUDIO_CONTENT_TYPE_MOVIE)
            .build()

        // Passing true makes the player manage audio focus itself with these media attributes.
        player?.setAudioAttributes(audioAttributes, true)
        val errorLogger = EventLogger()
        player?.addAnalyticsListener(errorLogger)
        // Runs on every load error, including ones the policy will still retry, and starts
        // playerErrorRetry unless the player is playing. The first report comes after 3 s.
        player?.addAnalyticsListener(object : AnalyticsListener {
            override fun onLoadError(
                eventTime: AnalyticsListener.EventTime,
                loadEventInfo: LoadEventInfo,
                mediaLoadData: MediaLoadData,
                error: IOException,
                wasCanceled: Boolean
            ) {
                super.onLoadError(eventTime, loadEventInfo, mediaLoadData, error, wasCanceled)

                // Check that the player isn't already playing.
                if (!isPlaying()) {
                    // Start the retry process.
                    playerErrorRetry(-1004)
                }
            }
        })

        player?.addListener(this)
        // With playWhenReady set, each later prepare starts playback as soon as the player reaches
        // READY.
        player?.playWhenReady = true
        // Uses the caller's view when one is given, otherwise inflates one from the binding. The
        // on-screen controller is always hidden.
        playerView =
            if (options.playerView != null)
            options.playerView
        else
            ExoPlayerTvViewBinding.inflate(LayoutInflater.from(context),null, false).exoPlayerView

        playerView?.useController = false
        playerView?.player = player
    }

    /**
     * Detaches the surface before stopping and releasing the player, then drops every reference,
     * including trackSelector. After this, calls do nothing until initPlayer runs again.
     */
    private fun resetPlayerHard(){
        player?.setVideoSurface(null)
        player?.stop()
        player?.release()
        playerView?.player = null
        player = null
        playerView?.removeAllViews()
        playerView = null
        trackSelector = null
    }

    fun getExoPlayer(): ExoPlayer? {
        return player
    }

    /**
     * An unknown value leaves the resize mode as it was but is still stored in scaleMode.
     */
    override fun setResizeMode(value: String) {
        when (value) {
            "fit" -> playerView?.resizeMode = (AspectRatioFrameLayout.RESIZE_MODE_FIT)
            "fill" -> playerView?.resizeMode = (AspectRatioFrameLayout.RESIZE_MODE_FILL)
            "zoom" -> playerView?.resizeMode = (AspectRatioFrameLayout.RESIZE_MODE_ZOOM)
        }
        scaleMode = value
    }

    override fun play(media: SecureMediaItem) {
        val mediaUrl = media.url
        // Per-item state is reset so the negative-position timer and the decoder retry guard start
        // fresh.
        negativeMediaPosStartTime = - 1L
        isInitDecoderFailedRetried = false
        // Cancels a pending retry so it cannot report on, or restart, the new item.
        mediaPrepareJob?.cancel()
        // Shows the blocking view; onIsPlayingChanged hides it once playback starts.
        options.playerEngineListener?.onPlayerBlockViewUpdate(true)
        var drmToken = media.drmToken
        // Token headers go into the data source's default request properties, so every HTTP load
        // for this item sends them.
        if (drmToken != null) {
            httpDataSourceFactory?.setDefaultRequestProperties(
                mutableMapOf(
                    "X-Drm-Token" to drmToken,
                    "X-Scope" to (media.properties?.get("scope") ?: "")
                )
            )
        }
        // The item's audio language wins over the configured default language.
        player
            ?.trackSelectionParameters
            ?.buildUpon()
            ?.setPreferredAudioLanguages(media.audioTrackLanguage ?: options.preferAudioLanguage)
            ?.build()
            ?.let { player?.trackSelectionParameters = it }

        tracks = mutableMapOf(
            "audio" to "",
            "video" to "",
            "text" to ""
        )

        // UDP sources return early, so subtitles, mime type and DRM below are never applied to
        // them.
        if (isUdpMediaSource(mediaUrl)) {
            playUdpMediaSource(media)
            return
        }

        val mediaItemBuilder = MediaItem.Builder().setUri(mediaUrl)
        if (drmToken != null) {
            // pass drm attached as an Bundle
            val bundle = Bundle()
            bundle.putString("drmLicenseToken", drmToken)
            val authAccount = SharedManager.authAccount()
            bundle.putString("X-Subscriber-Id", authAccount?.username)
            mediaItemBuilder.setRequestMetadata(MediaItem.RequestMetadata.fromBundle(bundle))
        }

        // Explicitly set mimeType
        if (mediaUrl.endsWith(".m3u8") || mediaUrl.endsWith(".hls")) {
            mediaItemBuilder.setMimeType(MimeTypes.APPLICATION_M3U8)
        } else if (mediaUrl.endsWith(".mpd")) {
            mediaItemBuilder.setMimeType(MimeTypes.APPLICATION_MPD)
        }

        if (media.isUdpEncrypted || isUdpMediaSource(mediaUrl)) {
            if (mediaUrl.endsWith(".m3u8") || mediaUrl.endsWith(".hls")) {
            } else if (mediaUrl.endsWith(".mpd")) {

            }
        } else {
            // Subtitles
            val subTitles = if(media.subTitles != null){
                // The label comes from the configured locale list, matched on the lowercased
                // language code, and is null when nothing matches. The mime type is empty when the
                // URL's format is not recognized.
                media.subTitles!!.map {
                    val label = SharedManager.omsConfiguration.locale?.languages?.firstOrNull { l -> l.value == it.language.lowercase() }?.name
                    val subtitleUrl = it.url.videoStorageUrl()
                    val pkSubtitleFormat = PKSubtitleFormat.valueOfUrl(subtitleUrl)
                    val subTitle = MediaItem.SubtitleConfiguration.Builder(
                        Uri.parse(subtitleUrl))
                        .setMimeType(pkSubtitleFormat?.mimeType ?: "")
                        .setId(it.language.lowercase())
                        .setLabel(label)
                        .setLanguage(it.language)

                    // An exact, case-sensitive match with the stored default language marks this
                    // subtitle as the default selection.
                    if (it.language == StoreKey.PLAYER_SUB_TITLE_DEFAULT_LANGUAGE.asString()){
                        subTitle.setSelectionFlags(C.SELECTION_FLAG_DEFAULT)
                    }
                    subTitle.build()
                }
            }else {
                 emptyList()
            }

            if (subTitles.isNotEmpty()) mediaItemBuilder.setSubtitleConfigurations(subTitles).build()


            // DRM precedence runs in this order. A "widevine" value gives Widevine with a fixed
            // license URI. A value starting with "http" gives ClearKey with that URL plus
            // subscriber, content and scope headers. Only without the property is media.drm.url
            // used.
            if (media.properties?.get("drm_license_url") != null) {
                if (media.properties?.get("drm_license_url") == "widevine") {
                    // getDrmUuid maps the "widevine" scheme name to C.WIDEVINE_UUID, so the !!
                    // holds.
                    val uuid = Util.getDrmUuid("widevine")!!
                    mediaItemBuilder.setDrmConfiguration(
                        MediaItem.DrmConfiguration.Builder(uuid)
                            .setLicenseUri("https://proxy.uat.widevine.com/proxy?provider=widevine_test")
                            .build()
                    )

                } else if (media.properties?.get("drm_license_url")?.startsWith("http")!!) {

                    Timber.tag(TAG).v("DrmUrl: " + media.properties?.get("drm_license_url"))
                    val authAccount = SharedManager.authAccount()
                    val requestHeaders = mapOf(
                        "X-Subscriber-Id" to (authAccount?.username ?: ""),
                        "X-Content-Id" to (media.properties?.get("drm_content_id") ?: ""),
                        "X-Scope" to (media.properties?.get("scope") ?: "")
                    )
                    // Multi-session lets one DRM session serve keys for several content keys or
                    // periods.
                    mediaItemBuilder.setDrmConfiguration(
                        MediaItem.DrmConfiguration.Builder(C.CLEARKEY_UUID)
                            .setLicenseUri(media.properties?.get("drm_license_url"))
                            .setLicenseRequestHeaders(requestHeaders)
                            .setMultiSession(true)
                            .build()
                    )
                }
            }else if (media.drm?.url != null){
                val authAccount = SharedManager.authAccount()
                val requestHeaders = mapOf(
                    "X-Subscriber-Id" to (authAccount?.username ?: ""),
                    "X-Content-Id" to (media.properties?.get("drm_content_id") ?: ""),
                    "X-Scope" to (media.properties?.get("scope") ?: "")
                )
                mediaItemBuilder.setDrmConfiguration(
                    MediaItem.DrmConfiguration.Builder(C.CLEARKEY_UUID)
                        .setLicenseUri(media.drm?.url)
                        .setMultiSession(true)
                        .build()
                )
            }
        }

        val mediaItem = mediaItemBuilder.build()

        Timber.tag(TAG).v("SecureUrl: " + mediaUrl)
        // A positive startPosition, in milliseconds, starts playback there. Otherwise
        // resetPosition=true starts at the default position, which is the live edge for live
        // streams.
        if (media.startPosition > 0) {
            player?.setMediaItem(mediaItem, media.startPosition)
        } else {
            player?.setMediaItem(mediaItem, true)
        }
        player?.prepare()
        // PLAY is not sent again if it was the last event sent.
        sendEvent(PlayerEvent.Type.PLAY)
    }

    /**
     * Bypasses the OkHttp factory and DefaultMediaSourceFactory, so neither the init headers nor
     * the three-retry load policy apply here. A new SecureDataSource is created for each load.
     */
    private fun playUdpMediaSource(media: SecureMediaItem){
        Timber.tag(TAG).v("SecureUrl: " + "Udp: " + media.url)
        val mediaItem = MediaItem.Builder().setUri(media.url).build()
        val mediaSourceFactory = DataSource.Factory {
            SecureDataSource()
        }
        // The TS flags accept keyframes that are not IDR frames, skip AAC streams, and detect
        // access units from the stream data.
        val extractorsFactory = DefaultExtractorsFactory().setTsExtractorFlags(
            DefaultTsPayloadReaderFactory.FLAG_ALLOW_NON_IDR_KEYFRAMES
                    or DefaultTsPayloadReaderFactory.FLAG_IGNORE_AAC_STREAM
                    or DefaultTsPayloadReaderFactory.FLAG_DETECT_ACCESS_UNITS
        )
        val source = ProgressiveMediaSource.Factory(mediaSourceFactory, extractorsFactory).createMediaSource(mediaItem)
        player?.setMediaSource(source, true)
        player?.prepare()
        sendEvent(PlayerEvent.Type.PLAY)
    }

    /**
     * C.TIME_UNSET restarts at the default position, which for live streams is the live edge; that
     * is why BEHIND_LIVE_WINDOW errors use it. Nothing happens when no item is loaded, for example
     * after stop(true).
     */
    override fun restart() {
        player?.currentMediaItem?.let {
            player?.setMediaItem(it, C.TIME_UNSET)
            player?.prepare()
            sendEvent(PlayerEvent.Type.RETRY)
        }
    }

    override fun toggleMute(isMute: Boolean) {
        player?.volume = if (isMute) 0f else 1f
    }

    /**
     * prepare is only useful with an item loaded, such as after stop. Otherwise play() just
     * resumes. Both paths send PLAY.
     */
    override fun resume(prepare: Boolean) {
        player?.playWhenReady = true
        if (prepare && player?.currentMediaItem != null) {
            player?.prepare()
            sendEvent(PlayerEvent.Type.PLAY)
        } else {
            player?.play()
            sendEvent(PlayerEvent.Type.PLAY)
        }
    }

    override fun pause() {
        player?.playWhenReady = false
        player?.pause()
        sendEvent(PlayerEvent.Type.PAUSE)
    }

    /**
     * clear=false keeps the current item, so restart and resume(true) can reload it later.
     */
    override fun stop(clear: Boolean) {
        if (!isPlayerStopped) isPlayerStopped = true
        player?.stop()
        if (clear) player?.clearMediaItems()
        sendEvent(PlayerEvent.Type.STOPPED)
    }

    override fun isPlaying(): Boolean {
        return player?.isPlaying ?: false
    }

    override fun isPlayerStopped(): Boolean {
        return isPlayerStopped
    }
    /**
     * Sends STOPPED then PLAY and keeps the current media item.
     */
    fun forcePlayerReload() {
        stop(false)
        resume(false)
    }

    /**
     * Returns -1 only when there is no player; Media3 itself reports C.TIME_UNSET while the
     * duration is unknown.
     */
    override fun duration(): Long {
        return player?.duration ?: -1L
    }

    override fun currentPosition(): Long {
        return player?.currentPosition ?: -1L
    }

    override fun bufferedPosition(): Long {
        return player?.bufferedPosition ?: -1L
    }

    override fun isLive(): Boolean {
        return player?.isCurrentMediaItemLive ?: false
    }

    override fun seekTo(value: Long) {
        player?.seekTo(value)
    }

    /**
     * stop(false) runs first, so STOPPED is sent before the player is released. Unlike
     * resetPlayerHard, trackSelector is kept.
     */
    override fun destroy() {
        stop(false)
        player?.removeListener(this)
        player?.clearMediaItems()
        player?.release()
        player = null
        playerView?.removeAllViews()
        playerView?.player = null
        playerView = null
    }

    /**
     * The listener receives the old and new state only when the state actually changes. For
     * example, BUFFERING→BUFFERING is dropped.
     */
    override fun changeState(newState: PlayerState) {
        previousState = playbackState
        if (newState == super.playbackState) {
            return
        }
        playbackState = newState
        options.playerEngineListener?.onPlayerStateChanged(previousState!!,playbackState)
    }

    fun isUdpMediaItem(): Boolean {
        // Matches on the "udp" prefix of the current item's URI string, and returns false when
        // there is no item.
        return player?.currentMediaItem?.localConfiguration?.uri?.toString()?.startsWith("udp") ?: false
    }

    override fun onPlaybackStateChanged(playbackState: Int) {
        when (playbackState) {
            Player.STATE_IDLE -> changeState(PlayerState.IDLE)
            Player.STATE_BUFFERING -> changeState(PlayerState.BUFFERING)
            Player.STATE_READY -> {
                // Reaching READY cancels a pending retry, so a stream that has recovered is
                // neither reported nor restarted.
                mediaPrepareJob?.cancel()
                changeState(PlayerState.READY)
                // Checked only on READY transitions, not polled. For example, READY at t=1000 ms
                // with a position of -500 opens the window. Another READY at t=3500 ms, still
                // negative, gives 2500 > 2000, so the player seeks to 0.
                if (options.contentType == PlayerContentType.CHANNEL) {
                    player?.apply {
                        if (currentPosition < 0) {
                            if (negativeMediaPosStartTime == -1L) negativeMediaPosStartTime = System.currentTimeMillis()
                            if ((System.currentTimeMillis() - negativeMediaPosStartTime) > recoveryTimeoutMs) {
                                player?.seekTo(0L)
                                negativeMediaPosStartTime = -1L
                            }
                        } else {
                            negativeMediaPosStartTime = -1L
                        }
                    }
                }
            }

            Player.STATE_ENDED -> changeState(PlayerState.END)
        }
        super.onPlaybackStateChanged(playbackState)
    }

    override fun onPlayerError(error: PlaybackException) {
        error.printStackTrace()
        Timber.tag(TAG).v(error.errorCodeName)
        // Behind the live window, the player always restarts at the live edge, even while it is
        // playing.
        if (error.errorCode == PlaybackException.ERROR_CODE_BEHIND_LIVE_WINDOW) {
            restart()
            return
        } else if (isPlaying()) {
            return
        }
        val currentMediaItem = player?.currentMediaItem
        // DRM errors schedule the delayed retry and also report the error name at once. The retry
        // itself reports -1004 after 3 s.
        if (error.errorCodeName.startsWith("ERROR_CODE_DRM")){
            playerErrorRetry(-1004)
            options.onPlayerErrorListener?.onPlayerError(PlayerEngineError(message = error.errorCodeName))
        }else if (error.errorCodeName == "ERROR_CODE_DECODER_INIT_FAILED") {
            if (isInitDecoderFailedRetried) {
                return
            } else if (currentMediaItem == null) {
                return
            } else {
                isInitDecoderFailedRetried = true
                options.playerEngineListener?.onPlayerDecoderCrashed()
                return
            }
        } else if (error.errorCodeName.startsWith("ERROR_CODE_IO")
            || error.errorCodeName.startsWith("ERROR_CODE_TIMEOUT")
        ) {
            playerErrorRetry(-1004)
            return
        } else if ((error.errorCodeName.startsWith("ERROR_CODE_DECODE")) || error.errorCodeName.startsWith(
                "ERROR_CODE_DECODING"
            )
        ) {
            return
        }
    }

    override fun onRenderedFirstFrame() {
        sendEvent(PlayerEvent.Type.FIRST_FRAME_RENDERED)
    }

    override fun onIsPlayingChanged(isPlaying: Boolean) {
        super.onIsPlayingChanged(isPlaying)
        Timber.tag(TAG).v("onIsPlayingChanged: $isPlaying")
        if (isPlaying){
            // Hides the blocking view that play showed, once frames are actually playing.
            options.playerEngineListener?.onPlayerBlockViewUpdate(false)
        }
    }

    override fun onTracksChanged(tracks: Tracks) {
        super.onTracksChanged(tracks)
        Timber.tag(TAG).v("Track Changed $tracks")
    }

    /**
     * Walks every renderer, group and format in the selector's mapped info. Any format whose
     * sample mime type starts with "video" becomes an unchecked track titled "width x height",
     * such as "1920 x 1080". The list is empty until mapped info exists.
     */
    override fun videoTracks(): List<PlayerEngineTrack> {
        val tracks: MutableList<PlayerEngineTrack> = mutableListOf()
        val mappedTrackInfo = trackSelector?.currentMappedTrackInfo
        if (mappedTrackInfo != null) {
            for (i in 0 until mappedTrackInfo.rendererCount) {
                val trackGroups = mappedTrackInfo.getTrackGroups(i)
                for (j in 0 until trackGroups.length) {
                    val trackGroup = trackGroups.get(j)
                    for (k in 0 until trackGroup.length) {
                        val f = trackGroup.getFormat(k)

                        // Track Type
                        if (f.sampleMimeType != null && f.sampleMimeType!!.startsWith("video")) {
                            val trackTitle = "${f.width} x ${f.height}"
                            val pkTrack = PlayerEngineTrack(f.id, trackTitle, f, false)
                            tracks.add(pkTrack)

                            Timber.tag("TrackInfo")
                                .v("Track: ${f.width} x ${f.height}")
                        }
                    }
                }
            }
        }
        return tracks
    }

    override fun selectVideoTrack(track: PlayerEngineTrack) {
        // The track id must parse as an integer; it is used as the format index inside each video
        // group, so "2" picks the third format. A non-numeric id returns without change, and an
        // index outside a group makes the TrackSelectionOverride constructor throw.
        val index = track.trackId?.toIntOrNull() ?: return
        val videoTracks =
            player?.currentTracks?.groups?.filter { it.type == C.TRACK_TYPE_VIDEO } ?: return
        // setOverrideForType clears earlier overrides of the same type, so with several video
        // groups only the last group's override remains. The event is sent once per group, but
        // sendEvent drops repeats.
        for (videoTrack in videoTracks) {
            val trackParameters = player?.trackSelectionParameters
                ?.buildUpon()
                ?.setOverrideForType(
                    TrackSelectionOverride(
                        videoTrack.mediaTrackGroup,
                        index
                    )
                )
                ?.build()
            if (trackParameters != null) {
                player?.trackSelectionParameters = trackParameters
                sendEvent(PlayerEvent.Type.VIDEO_TRACK_CHANGED)
            }
        }
    }

    override fun audioTracks(): List<PlayerEngineTrack> {
        val tracks = player?.currentTracks?.groups?.filter { it.type == C.TRACK_TYPE_AUDIO }
            ?: return emptyList()

        // Each audio group is represented by its first format. The title comes from the locale
        // name, then the label, then a 1-based "Track n". For example, locale name "English" with
        // label "Eng Dolby Atmos" gives "English [ Dolby Atmos ]".
        return tracks.mapIndexed { index, it ->
            val format = it.mediaTrackGroup.getFormat(0)
            Timber.v(format.toString())
            Timber.v(format.language)
            Timber.v(format.label)
            Timber.v("${format.labels}")
            val localeName = SharedManager.omsConfiguration.locale?.languages?.firstOrNull { l -> l.value == format.language }?.name
            var trackTitle = localeName ?: format.label ?: "Track ${index+1}"
            if (format.label?.contains("Dolby") == true){
                trackTitle = "$trackTitle [ Dolby${format.label?.split("Dolby")?.get(1)} ]"
            }
            PlayerEngineTrack(
                trackId = format.id,
                name = trackTitle,
                format = format,
                isChecked = it.isSelected
            )
        }
    }

    override fun selectAudioTrack(track: PlayerEngineTrack) {
        trackSelector?.let {
            // The event is sent even when there is no track selector and nothing was changed.
            player?.setSelectedTracks(context, it, null, track.trackId)
        }
        sendEvent(PlayerEvent.Type.AUDIO_TRACK_CHANGED)
    }

    override fun subtitleTracks(): List<PlayerEngineTrack> {
        // "#none" is a pseudo-track that selectSubtitleTrack turns into disabling all text tracks.
        val tracks: MutableList<PlayerEngineTrack> = mutableListOf(
            PlayerEngineTrack("#none", "No SubTitle", null),
        )
        val group1s = player?.currentTracks?.groups

        // Each text group is represented by its first format, named by locale name, then label,
        // then a 1-based "Track n".
        val group2s = if (group1s != null) {
            group1s.filter { it.type == C.TRACK_TYPE_TEXT }
                .mapIndexed { index, it ->
                    val format = it.mediaTrackGroup.getFormat(0)
                    val localeName = SharedManager.omsConfiguration.locale?.languages?.firstOrNull { l -> l.value == format.language }?.name
                    PlayerEngineTrack(
                        trackId = format.id,
                        name = localeName ?: format.label ?: "Track ${index+1}",
                        format = format
                    )
                }
        } else {
            emptyList()
        }

        tracks.addAll(group2s)
        return tracks.toList()
    }

    override fun selectSubtitleTrack(track: PlayerEngineTrack) {
        trackSelector?.let {
            // The parameters are rebuilt from the selector: text is disabled for "#none",
            // otherwise enabled before the chosen track is selected. The event is sent only when a
            // selector exists.
            if (track.trackId == "#none") {
                player?.trackSelectionParameters =
                    trackSelector!!.buildUponParameters().setTrackTypeDisabled(C.TRACK_TYPE_TEXT, true).build()
            } else {
                player?.trackSelectionParameters =
                    trackSelector!!.buildUponParameters().setTrackTypeDisabled(C.TRACK_TYPE_TEXT, false).build()
                player?.setSelectedTracks(context, it, track.trackId, null)
            }
            sendEvent(PlayerEvent.Type.TEXT_TRACK_CHANGED)
        }
    }

    private fun sendEvent(event: PlayerEvent.Type) {
        // currentEvent holds the last event sent. For example, PAUSE followed by PAUSE notifies
        // once, while PLAY after PAUSE notifies again.
        if (event == currentEvent) {
            return
        }
        currentEvent = event
        options.playerEngineListener?.onPlayerEvent(PlayerEvent.Generic(event = event))
    }

    private fun playerErrorRetry(errorCode: Int) {
        mediaPrepareJob?.cancel()
        // Runs in the lifecycle scope of the view's owner. If the view is detached or has no
        // owner, the job is null and no retry happens.
        mediaPrepareJob = playerView?.findViewTreeLifecycleOwner()?.lifecycleScope?.launch {
            delay(3000)
            // report app as a not working.
            options.onPlayerErrorListener?.onPlayerError(PlayerEngineError(errorCode = errorCode))
            // The second stage replaces mediaPrepareJob, so a later cancel stops it as well. Eight
            // seconds after the error, a channel that still isn't playing is restarted.
            mediaPrepareJob = playerView?.findViewTreeLifecycleOwner()?.lifecycleScope?.launch {
                delay(5000)
                if (options.contentType == PlayerContentType.CHANNEL) {
                    if (!isPlaying()) {
                        restart()
                    }
                }
            }
        }
    }
}
