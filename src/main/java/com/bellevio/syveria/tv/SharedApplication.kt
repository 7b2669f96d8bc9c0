package com.bellevio.syveria.tv

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import com.syveria.android.sdk.SharedManager
import com.syveria.android.sdk.configuration.AppLoginMethod
import com.syveria.android.sdk.configuration.AppProperties
import com.syveria.android.sdk.configuration.BuildConfiguration
import com.syveria.android.sdk.configuration.ChannelConfiguration
import com.syveria.android.sdk.configuration.ChannelNavigation
import com.syveria.android.sdk.configuration.LocalCallbackListener
import com.syveria.android.sdk.configuration.LocalConfiguration
import com.syveria.android.sdk.listeners.NativeCallback
import com.syveria.android.sdk.listeners.SharedCallback
import com.syveria.android.sdk.player.PlayerEngineError
import com.syveria.android.sdk.player.PlayerEngineErrorListener
import com.syveria.android.sdk.player.engine.EngineType
import com.syveria.android.sdk.player.model.BlockMessage
import com.syveria.android.sdk.player.ui.SecureVideoView
import com.syveria.android.sdk.utils.StoreKey
import com.syveria.android.tv.TVApplication
import com.syveria.framework.NativeInterface
import kotlin.random.Random
import timber.log.Timber

/**
 * Acts both as the SDK's application subclass and as its player error listener, so engine errors
 * are delivered to onPlayerError in this class.
 */
class SharedApplication : TVApplication(), PlayerEngineErrorListener {

    /** Native decryption of encrypted UDP streams */
    private var nativeInterface: NativeInterface? = null

    /**
     * An init block runs at construction, before onCreate, so the native methods are loaded before
     * any channel can start.
     */
    init {
        // Used to load the 'native-lib' library on application startup.
        System.loadLibrary("native-lib")
    }

    override fun onCreate() {
        super.onCreate()

        /** Initialize Application Data */
        initApplicationData()
    }

    private fun initApplicationData() {

        val loginMethod = AppLoginMethod.LOGIN_USERNAME_PASSWORD
        // The version name and the numeric code are given as a matching pair: 5.6.83 becomes 5683.
        val buildConfiguration = BuildConfiguration("5.6.83", 5683)
        val channelConfiguration = ChannelConfiguration(ChannelNavigation.ALL, true)
        channelConfiguration.playbackFailureMessage = true
        channelConfiguration.headerBearerToken = true
        // The football and sports APIs' addresses and keys: the system properties of the same names
        val properties = listOf("soccer_base_url", "soccer_api_key", "sports_base_url", "sports_api_key").mapNotNull { key -> System.getProperty(key)?.let { key to it } }.toMap()
        // The properties map holds only keys whose system property is set, so an unset key is
        // absent from the map rather than mapped to null.
        val configuration = LocalConfiguration(loginMethod, false, buildConfiguration, false, false, false, false, channelConfiguration, properties, appDesignConfiguration = appDesignConfiguration())

        // Initialize the application with the back-end domain (the system property oms.base.url overrides it)
        initApplication(System.getProperty("oms.base.url", "https://10.250.250.11:8094/"), configuration)

        // Set your default country code as 2 digit of your business domain or your any channel country-code
        StoreKey.PREFS_LOCATION_COUNTRY.putString("in", true)

        // Set your default language code as 2 digit of your default language
        StoreKey.PREFS_LANGUAGE_LOCALE.putString("en", true)

        /** Turn Animation OFF for guider */
        StoreKey.UI_ANIMATION.putBoolean(false, true)

        /** UP/DOWN keys for channel switching */
        StoreKey.UI_CHANNEL_CHANGE_UP_DOWN.putBoolean(true)

        // play setup events
        SharedManager.listeners = LocalCallbackListener(this)

        // play setup properties
        SharedManager.properties = AppProperties(
            encryptUdpSocket = true,
        )

        // optional ethernet mac-address
        val macAddress = deviceMacAddress(true).uppercase()
        // Nothing is stored when no MAC was read or when it equals the fixed 02:00:00:00:00:00
        // value; for AA:BB:CC:DD:EE:FF, the device id becomes AABBCCDDEEFF.
        if (macAddress.isNotEmpty() && macAddress != "02:00:00:00:00:00") {
            StoreKey.SYVERIA_ETH_MAC_ADDRESS.putString(macAddress)
            val deviceIdKey = macAddress.replace(":", "")
            StoreKey.SYVERIA_DEVICE_ID.putString(deviceIdKey)
        }
    }

    // Start Multicast TV
    override fun startChannelDecrypt(engineType: EngineType, inputUrl: String, callback: NativeCallback) {

        // Stop Multicast TV
        stopChannelDecrypt()

        Timber.v("ChannelURL: $inputUrl")

        // The upper bound is exclusive, so the port falls between 61000 and 65199.
        val randomPort = Random.nextInt(61000, 65200)
        var multicastAddress: String

        // A configured multicast_output is used exactly as given, including its own port, so the
        // random port is ignored in that case.
        if (SharedManager.local.properties["multicast_output"] != null) {
            multicastAddress = SharedManager.local.properties["multicast_output"].toString()
        }
        else if (SharedManager.playerType() == EngineType.VLC) {
            multicastAddress = "127.0.0.1:$randomPort"
        }
        else if (SharedManager.playerType() == EngineType.MEDIA_PLAYER) {
            multicastAddress = "127.0.0.1:$randomPort"
        }
        else {
            // Any other engine gets an address on all interfaces rather than loopback.
            multicastAddress = "0.0.0.0:$randomPort"
        }

        when {
            inputUrl.startsWith("udp") && SharedManager.udpEncryption() -> {
                nativeInterface = NativeInterface()
                val input = inputUrl.replace("udp://@", "").replace("udp://", "")
                Timber.v("Native UDP: Input: $input Output: $multicastAddress")
                nativeInterface?.startSyveRia(input, multicastAddress)
                callback.onDecrypted("udp://@$multicastAddress", true)
            }
            inputUrl.contains("/udp/") && SharedManager.udpxyEncryption() -> {
                nativeInterface = NativeInterface()
                Timber.v("Native UDP: Input: $inputUrl Output: $multicastAddress")
                nativeInterface?.startSyveRia(inputUrl, multicastAddress)
                callback.onDecrypted("udp://@$multicastAddress", true)
            }
            else -> callback.onDecrypted(inputUrl, false)
        }
    }

    /**
     * Can be called when nothing is running, and always clears the reference, so the next start
     * creates a new NativeInterface.
     */
    override fun stopChannelDecrypt() {
        nativeInterface?.let {
            nativeInterface?.stopSyveRia()
        }
        nativeInterface = null
    }

    /**
     * Only delegates to the parent, so request handling is unchanged.
     */
    override fun processRequest(activity: AppCompatActivity?, data: Bundle, callback: SharedCallback<String>) {
        super.processRequest(activity, data, callback)
    }

    override fun onPlayerError(error: PlayerEngineError, videoView: SecureVideoView?) {

        /** Codes 1, 100 and -1010 signal an unsupported media format; anything else is reported as not available */
        when (error.errorCode) {
            // When videoView is null, nothing is shown; both branches share the same icon and
            // background, and only the title and message differ.
            1, 100, -1010 -> videoView?.showBlockView(BlockMessage(
                icon = com.syveria.resources.R.drawable.playback_failure,
                title = "ERROR: UNSUPPORTED",
                message = "Unsupported media format. Please feedback to us any other observation affecting our service!",
                backgroundColor = ContextCompat.getColor(this, com.syveria.resources.R.color.slate_900)
            ))
            else -> videoView?.showBlockView(BlockMessage(
                icon = com.syveria.resources.R.drawable.playback_failure,
                title = "ERROR: 404",
                message = "Media not available. Please feedback to us any other observation affecting our service!",
                backgroundColor = ContextCompat.getColor(this, com.syveria.resources.R.color.slate_900)
            ))
        }
    }
}
