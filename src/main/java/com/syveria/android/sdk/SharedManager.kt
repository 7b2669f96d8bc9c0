/*
 * Holds the SDK's process-wide state in one singleton: OMS and app configuration fetched from the
 * server, the signed-in user, EPG channel lists, ads, audio tracks and a cache.
 * syncCasConfiguration and syncAppConfiguration fill the configurations, and the feature checks,
 * player selection and endpoint builders then read them. mediaEndpoint, authProfileRestricted and
 * safeChannels (when a profile is stored without parental lock) read omsConfiguration directly, so
 * it must be set first. Auth state is split between memory (authUser) and StoreKey storage (token,
 * account JSON, selected profile). initialSynchronization runs the category, channel and guide
 * syncs in that order and stops at the first error.
 */
package com.syveria.android.sdk

import android.content.Context

import com.google.gson.Gson
import com.syveria.analytics.sdk.Countly
import com.syveria.android.sdk.configuration.AppProperties
import com.syveria.android.sdk.configuration.CacheDataModel
import com.syveria.android.sdk.configuration.LocalCallbackListener
import com.syveria.android.sdk.configuration.LocalConfiguration
import com.syveria.android.sdk.listeners.ProgressListener
import com.syveria.android.sdk.listeners.SharedCallback
import com.syveria.android.sdk.model.AccountProfileModel
import com.syveria.android.sdk.model.AdDataModel
import com.syveria.android.sdk.model.AppConfiguration
import com.syveria.android.sdk.model.EpgChannel
import com.syveria.android.sdk.model.EpgChannelCategory
import com.syveria.android.sdk.model.EpgChannelProgram
import com.syveria.android.sdk.model.NameValueModel
import com.syveria.android.sdk.model.OmsConfiguration
import com.syveria.android.sdk.model.User
import com.syveria.android.sdk.network.OmsManager
import com.syveria.android.sdk.network.factory.MoshiDateAdapterFactory
import com.syveria.android.sdk.network.header.MediaOmsHeaderInterceptor
import com.syveria.android.sdk.player.NativeMediaPlayer
import com.syveria.android.sdk.player.PlayerEngine
import com.syveria.android.sdk.player.engine.EngineType
import com.syveria.android.sdk.player.exo.ExoplayerModule
import com.syveria.android.sdk.player.exo.PlayerLatency
import com.syveria.android.sdk.repo.EpgRepository
import com.syveria.android.sdk.utils.DeviceInfo
import com.syveria.android.sdk.utils.StoreKey
import com.syveria.android.sdk.viewmodel.repository.CatchupApiService
import com.syveria.android.sdk.viewmodel.repository.MediaApiService
import com.squareup.moshi.Moshi
import com.squareup.moshi.kotlin.reflect.KotlinJsonAdapterFactory

import java.net.Inet4Address
import java.util.Date
import java.util.concurrent.TimeUnit

import okhttp3.Dns
import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import retrofit2.Retrofit
import retrofit2.converter.moshi.MoshiConverterFactory

import timber.log.Timber

object SharedManager {

    /**
     * Reset by clearCache after a full sync; its adult flag decides whether safeChannels removes
     * adult channels.
     */
    val cache: CacheDataModel = CacheDataModel()
    lateinit var local: LocalConfiguration
    var listeners: LocalCallbackListener? = null

    /**
     * OMS Configuration, Current tenantId OMS pre-configuration (in-app)
     * */
    lateinit var omsConfiguration: OmsConfiguration
    /**
     * Null until syncAppConfiguration gets a response, and set back to null by a response without
     * a body; read through safeAppConfiguration by the encryption and player getters.
     */
    internal var appConfiguration: AppConfiguration? = null
    /**
     * Kept only in memory; set by onAuthorized and read by authAccount and sharedDeviceId.
     */
    private var authUser: User? = null
    /**
     * Private so it can only be replaced as a whole through setChannels; channelAll returns this
     * same list unfiltered.
     */
    private val channels: MutableList<EpgChannel> = mutableListOf()
    val channelCategories: MutableList<EpgChannelCategory> = mutableListOf()
    val channelProgrammeGuide: MutableList<EpgChannelProgram> = mutableListOf()

    val adModels: MutableList<AdDataModel> = mutableListOf()
    val channelAudioTracks: MutableList<NameValueModel> = mutableListOf()
    var properties: AppProperties = AppProperties()

    /**
     * Builds a new Moshi, OkHttp client and Retrofit instance on each call. Throws on the !! when
     * the OMS configuration is not loaded or has no VOD api url, unlike catchEndpoint, which
     * returns null.
     */
    fun mediaEndpoint(): MediaApiService {
        // Date fields are read through MoshiDateAdapterFactory, and every other Kotlin class goes
        // through the reflective KotlinJsonAdapterFactory.
        val moshi = Moshi.Builder().add(Date::class.java, MoshiDateAdapterFactory()).add(KotlinJsonAdapterFactory()).build()
        val prop = SharedManager.safeOmsConfiguration()
        val apiUrl = prop?.vodOms?.apiUrl

        return Retrofit.Builder()
            .addConverterFactory(MoshiConverterFactory.create(moshi))
            .baseUrl(apiUrl!!)
            .client(
                OkHttpClient.Builder()
                    .addInterceptor(HttpLoggingInterceptor {
                            message -> Timber.tag("OkHttp").v(message) }.setLevel(HttpLoggingInterceptor.Level.BODY))
                    .connectTimeout(30, TimeUnit.SECONDS)
                    .readTimeout(30, TimeUnit.SECONDS)
                    .addInterceptor(MediaOmsHeaderInterceptor())
                    // Resolve IPv4 addresses only
                    .dns(object : Dns { override fun lookup(hostname: String) = Dns.SYSTEM.lookup(hostname).filterIsInstance<Inet4Address>() })
                    .build()
            )
            .build().create(MediaApiService::class.java)
    }

    /**
     * Get CatchupService / MediaOms, or null without a catchup API url
     * */
    fun catchEndpoint(): CatchupApiService? {
        val moshi = Moshi.Builder().add(Date::class.java, MoshiDateAdapterFactory()).add(KotlinJsonAdapterFactory()).build()
        val prop = SharedManager.safeOmsConfiguration()
        val apiUrl = prop?.catchupOms?.apiUrl ?: return null

        return Retrofit.Builder()
            .addConverterFactory(MoshiConverterFactory.create(moshi))
            .baseUrl(apiUrl)
            .client(
                OkHttpClient.Builder()
                    .addInterceptor(HttpLoggingInterceptor {
                            message -> Timber.tag("OkHttp").v(message) }.setLevel(HttpLoggingInterceptor.Level.BODY))
                    .connectTimeout(30, TimeUnit.SECONDS)
                    .readTimeout(30, TimeUnit.SECONDS)
                    .addInterceptor(MediaOmsHeaderInterceptor())
                    // Resolve IPv4 addresses only
                    .dns(object : Dns { override fun lookup(hostname: String) = Dns.SYSTEM.lookup(hostname).filterIsInstance<Inet4Address>() })
                    .build()
            )
            .build().create(CatchupApiService::class.java)
    }

    /**
     * CAS and OMS Configurations
     * */
    fun safeOmsConfiguration(): OmsConfiguration? {
        // The isInitialized check lets callers test for a configuration without reading the
        // lateinit property, which would throw before assignment.
        if (this::omsConfiguration.isInitialized) {
            return omsConfiguration
        }
        return null
    }

    fun safeAppConfiguration(): AppConfiguration? {
        return appConfiguration
    }

    /**
     * First app-start synchronization
     * 1. Syncing categories
     * 2. Syncing channels
     * 3. syncing EPG guide
     * */
    fun initialSynchronization(listener: ProgressListener) {
        Countly.sharedInstance()?.apm()?.startTrace("init-synchronization")

        // This local variable shadows the object's lateinit property local inside this method.
        val local = EpgRepository()
        listener.onTaskStart()
        listener.onTaskProgressUpdate(10)

        // Each step starts only inside the previous step's callback when its error is null; the
        // first error goes to onError and ends the chain, so progress moves 10, 20, 40, 100 only
        // on full success.
        local.syncCategories {
            if (it != null) {
                listener.onError(it)
                return@syncCategories
            }
            listener.onTaskProgressUpdate(20)

            local.syncChannels {
                if (it != null) {
                    listener.onError(it)
                    return@syncChannels
                }
                listener.onTaskProgressUpdate(40)

                local.syncChannelGuide {
                    if (it != null) {
                        listener.onError(it)
                        return@syncChannelGuide
                    }
                    listener.onTaskProgressUpdate(100)
                    // The empty callback means completion is reported without regard to the ad
                    // preload result.
                    local.preloadAds {  }
                    clearCache()
                    // The trace started above is ended only on this success path.
                    Countly.sharedInstance()?.apm()?.endTrace("init-synchronization", mutableMapOf())
                    listener.onTaskComplete()
                }
            }
        }
    }

    /**
     * OMS Synchronization, Get CAS Configuration and Microservices Settings
     * */
    fun syncCasConfiguration(callback: SharedCallback<OmsConfiguration?>) {
        OmsManager.omsConfiguration(object: Callback<OmsConfiguration> {
            override fun onResponse(call: Call<OmsConfiguration>, response: Response<OmsConfiguration>) {
                // A response without a body (for example a non-2xx status) and a network failure
                // both keep the stored configuration and give the callback null.
                val body = response.body()
                if (body != null) omsConfiguration = body
                callback.onCallback(body)
            }

            override fun onFailure(call: Call<OmsConfiguration>, t: Throwable) {
                // A network failure leaves any previously stored configuration in place.
                t.printStackTrace()
                callback.onCallback(null)
            }

        })
    }

    /**
     * APP Configuration Synchronization
     * Get App and Settings
     * */

    fun syncAppConfiguration(identifier: String, callback: SharedCallback<AppConfiguration?>) {
        val device = DeviceInfo()
        // The device model string is what gets sent as the device id.
        val deviceId = device.deviceModel
        OmsManager.appConfiguration(identifier, deviceId, object : Callback<AppConfiguration> {
            override fun onResponse(call: Call<AppConfiguration>, response: Response<AppConfiguration>) {
                // Unlike the OMS sync, a response without a body replaces the stored configuration
                // with null, and the tenant id below is then stored as an empty string.
                appConfiguration = response.body()
                StoreKey.AUTH_TENANT_ID.putString("${appConfiguration?.tenantId ?: ""}")
                callback.onCallback(appConfiguration)
            }

            override fun onFailure(call: Call<AppConfiguration>, t: Throwable) {
                t.printStackTrace()
                callback.onCallback(null)
            }
        })
    }

    /**
     * Auth User Models
     * */
    fun authAccount(): User? {
        return authUser
    }

    /**
     * On User authorised
     * */
    fun onAuthorized(auth: User, omsConfiguration: OmsConfiguration?) {
        // Updates the in-memory user and persists it as JSON. The given OMS configuration is used
        // only when none is loaded yet, so a configuration from syncCasConfiguration is never
        // replaced here.
        authUser = auth

        if (omsConfiguration != null && SharedManager.safeOmsConfiguration() == null) {
            this.omsConfiguration = omsConfiguration
        }

        StoreKey.AUTH_ACCOUNT.putString(Gson().toJson(auth))
        // An already stored profile, for example one chosen through updateAccountProfile, survives
        // a new authorization.
        if (StoreKey.AUTH_CONTENT_PROFILE.exists()) {
            return
        }

        // Comparing with true also skips profiles whose default flag is null; with no default
        // profile nothing is stored.
        val userProfile = auth.profiles?.firstOrNull { it.default == true }
        if (userProfile != null) {
            StoreKey.AUTH_CONTENT_PROFILE.putString(Gson().toJson(userProfile))
        }
    }

    /**
     * Shared Device ID
     * */
    fun sharedDeviceId(): String {
        // Returns the username of the in-memory user, or an empty string before onAuthorized has
        // run.
        val login = authUser?.username
        return login ?: ""
    }

    /**
     * Token checking
     * */
    fun isAuthorised(): Boolean {
        // A stored but empty token also counts as not authorised.
        return StoreKey.AUTH_ACCESS_TOKEN.exists() && StoreKey.AUTH_ACCESS_TOKEN.asString().isNotEmpty()
    }

    /**
     * Auth token key
     * */
    fun authenticationToken(): String {
        // Builds the header value without checking isAuthorised first.
        return "Bearer ${StoreKey.AUTH_ACCESS_TOKEN.asString()}"
    }

    /**
     * Update Current Profile Model
     * */
    fun updateAccountProfile(model: AccountProfileModel) {
        // The profile is written with Gson here and read back with Moshi in authContentProfile.
        StoreKey.AUTH_CONTENT_PROFILE.putString(Gson().toJson(model))
    }

    /**
     * Selected profile Model
     * */
    fun authContentProfile(): AccountProfileModel? {
        if (!StoreKey.AUTH_CONTENT_PROFILE.exists()) {
            return null
        }

        // Lenient parsing tolerates JSON that strict Moshi would reject; fromJson can still return
        // null.
        val moshi = Moshi.Builder().add(KotlinJsonAdapterFactory()).build()
        val adapter = moshi.adapter(AccountProfileModel::class.java).lenient()
        return adapter.fromJson(StoreKey.AUTH_CONTENT_PROFILE.asString())
    }

    /**
     * True only when a secret PIN and a profile are stored, the profile's rating code matches an
     * OMS rating, and restriction is above that rating's restrict value. With restrict 12,
     * restriction 16 gives true and 12 gives false.
     */
    fun authProfileRestricted(restriction: Int): Boolean {
        val profile = authContentProfile()
        val rating = omsConfiguration.contentRatings.firstOrNull { it.code == profile?.contentRating }
        return StoreKey.PREFS_PROFILE_SECRET_PIN.exists()
                && StoreKey.AUTH_CONTENT_PROFILE.exists()
                && rating != null
                && restriction > rating.restrict
    }

    /**
     * Private Channels Array
     * */
    fun setChannels(channels: List<EpgChannel>) {
        // Clearing and refilling keeps the same list instance, so a list returned earlier by
        // channelAll sees the new channels.
        this.channels.clear()
        this.channels.addAll(channels)
    }

    fun channelAll(): List<EpgChannel> {
        return this.channels
    }

    /**
     * Returns a filtered copy; the stored list stays unchanged.
     */
    fun safeChannels(): List<EpgChannel> {
        var channels: List<EpgChannel> = this.channels
        val profile = authContentProfile()

        // Filtering by rating runs only for a stored profile whose parentalLock is false.
        if (profile != null && !profile.parentalLock) {
            val rating = omsConfiguration.contentRatings.firstOrNull { it.code == profile.contentRating }
            // Channels without a content rating are dropped; the rest stay when at most the
            // profile rating's restrict value, or 0 with no matching rating. With restrict 12,
            // ratings 7 and 12 stay, 16 goes.
            channels = channels.filter {
                if (it.contentRating == null) {
                    false
                } else {
                    val contentRating = it.contentRating ?: 0
                    contentRating <= (rating?.restrict ?: 0)
                }
            }
        }

        // Only an explicit false removes adult channels; a null adult flag keeps them.
        if (cache.adult == false) {
            channels = channels.filter {
                it.adult != true
            }
        }
        return channels
    }

    /**
     * Payment support means at least one payment entry in the OMS configuration.
     */
    fun hasPaymentSupport(): Boolean {
        return (SharedManager.safeOmsConfiguration()?.payments?.count() ?: 0) > 0
    }

    /**
     * A url starting with http counts as present, which also covers https; a missing configuration
     * gives false.
     */
    fun hasVodService(): Boolean {
        return SharedManager.safeOmsConfiguration()?.vodOms?.apiUrl?.startsWith("http") ?: false
    }

    fun hasAdService(): Boolean {
        return SharedManager.safeOmsConfiguration()?.adsOms?.apiUrl?.startsWith("http") ?: false
    }

    fun hasCatchupService(): Boolean {
        return SharedManager.safeOmsConfiguration()?.catchupOms?.apiUrl?.startsWith("http") ?: false
    }

    fun udpEncryption(): Boolean {
        return SharedManager.safeAppConfiguration()?.meta?.udpEncryption ?: false
    }

    fun udpxyEncryption(): Boolean {
        return SharedManager.safeAppConfiguration()?.meta?.udpxyEncryption ?: false
    }

    /**
     * True when either the udp or the udpxy flag is set.
     */
    fun isPlayerEncryption(): Boolean {
        return udpxyEncryption() || udpEncryption()
    }

    /**
     * Only the values vlc and media_player pick another engine; null or any other value gives
     * ExoPlayer.
     */
    fun playerType(): EngineType {
        val appType = SharedManager.safeAppConfiguration()?.meta?.playerType
        return when(appType) {
            "vlc" -> return EngineType.VLC
            "media_player" -> return EngineType.MEDIA_PLAYER
            else -> EngineType.EXO_PLAYER
        }
    }


    fun playerLatency(): PlayerLatency {
        val appLatency = SharedManager.safeAppConfiguration()?.meta?.playerLatency
        // An unknown or missing latency value falls back to NORMAL.
        val latency = PlayerLatency.findLatency(appLatency) ?: PlayerLatency.NORMAL
        return latency
    }



    /**
     * Picks the engine from playerType. The VLC class is loaded by name at runtime, and any
     * exception on that path (class missing, no Context constructor, construction failing) falls
     * back to ExoplayerModule. If the class loads but is not a PlayerEngine, the safe cast gives
     * null and null is returned.
     */
    fun preparePlayerEngine(context: Context): PlayerEngine? {

        var engine: PlayerEngine? = null
        try {
            if (SharedManager.playerType() == EngineType.VLC) {
                engine = Class.forName("me.aap.fermata.engine.vlc.VlcPlayer")
                    .getConstructor(Context::class.java)
                    .newInstance(context) as? PlayerEngine
            } else if (SharedManager.playerType() == EngineType.MEDIA_PLAYER) {
                engine = NativeMediaPlayer(context)
            } else {
                engine = ExoplayerModule(context)
            }
        } catch (e: Exception) {
            e.printStackTrace()
            engine = ExoplayerModule(context)
        }
        return engine
    }



    /**
     * Clear Current Cache
     * */
    fun clearCache() {
        // Called at the end of initialSynchronization as well as by callers of the SDK.
        cache.resetCache()
    }
}
