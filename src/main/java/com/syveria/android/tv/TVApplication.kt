/*
 * Base Application for the TV apps. onCreate sets up debug logging and the Prefs store. Subclasses
 * then call initApplication, which writes build data, the OMS base URL and the device id through
 * StoreKey and installs the configuration in SharedManager.local. initAnalytics reads that stored
 * device id, so it belongs after initApplication. Several members are empty or minimal defaults
 * for subclasses to override, and the class also keeps CasOmsListener objects, reads the design
 * configuration from an asset and works out a MAC address.
 */
package com.syveria.android.tv

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.syveria.analytics.sdk.Countly
import com.syveria.analytics.sdk.CountlyConfig
import com.syveria.analytics.sdk.DeviceIdType
import com.syveria.android.sdk.SharedManager
import com.syveria.android.sdk.configuration.LocalConfiguration
import com.syveria.android.sdk.configuration.SecureInstallation
import com.syveria.android.sdk.listeners.CasOmsListener
import com.syveria.android.sdk.listeners.NativeCallback
import com.syveria.android.sdk.listeners.SharedCallback
import com.syveria.android.sdk.listeners.SharedListener
import com.syveria.android.sdk.locale.LocaleAwareApplication
import com.syveria.android.sdk.model.AppDesignConfiguration
import com.syveria.android.sdk.player.engine.EngineType
import com.syveria.android.sdk.player.model.BlockMessage
import com.syveria.android.sdk.player.ui.SecureVideoView
import com.syveria.android.sdk.utils.AssetsUtil
import com.syveria.android.sdk.utils.Prefs
import com.syveria.android.sdk.utils.StoreKey
import com.syveria.android.tv.utils.RemindersManager
import timber.log.Timber
import java.io.BufferedReader
import java.io.FileInputStream
import java.io.InputStreamReader
import java.net.NetworkInterface
import java.util.Collections

abstract class TVApplication : LocaleAwareApplication() {

    private var totalHttpDownloaded = 0.0
    private var totalP2pDownloaded = 0.0
    private var totalP2pUploaded = 0.0

    fun initApplication(omsUrl: String, configuration: LocalConfiguration) {
        configuration.let {
            StoreKey.BUILD_VERSION.putString(it.build.version)
            StoreKey.BUILD_VERSION_CODE.putString(it.build.code.toString())
            StoreKey.BUILD_DATE_TIME.putString(it.build.dateTime)
        }

        // In a test release an already stored base URL is kept and only a missing one is filled
        // in. Otherwise the passed URL replaces whatever is stored.
        if (!configuration.isTestRelease) {
            StoreKey.OMS_BASE_URL.putString(omsUrl)
        } else {
            if (!StoreKey.OMS_BASE_URL.exists()) {
                StoreKey.OMS_BASE_URL.putString(omsUrl)
            }
        }
        StoreKey.SYVERIA_DEVICE_ID.putString(SecureInstallation.getSecureTVID(this))
        // Adult content is switched off again on every call, whatever was stored before.
        StoreKey.PREFS_ADULT_CONTENT.putBoolean(false)
        StoreKey.OMS_CLIENT_IDENTIFIER.putString(packageName.toString())

        SharedManager.local = configuration

        RemindersManager.resetReminders(this)
    }

    override fun onCreate() {
        super.onCreate()

        // init sdk
        Timber.plant(Timber.DebugTree())
        // Builds the Prefs store in private mode, named after the package, with the default shared
        // preferences option on.
        Prefs.Builder()
            .setContext(this)
            .setMode(Context.MODE_PRIVATE)
            .setPrefsName(packageName)
            .setUseDefaultSharedPreference(true)
            .build()
    }

    /**
     * Gives the share of downloaded data that came over P2P. With 30 HTTP and 10 P2P this is 10 /
     * 40 = 0.25, logged as "P2P Ratio: 25%". When nothing was downloaded, the division is skipped
     * and 0% is logged.
     */
    private fun refreshRatio() {
        var ratio = 0.0
        if (totalHttpDownloaded + totalP2pDownloaded != 0.0) {
            ratio = totalP2pDownloaded / (totalHttpDownloaded + totalP2pDownloaded)
        }

        Timber.v("refreshRatio: %s", String.format("P2P Ratio: %.0f%%", ratio * 100))
    }
    fun peerEngineParseStreamUrl(url: String) {}
    fun peerEngineStop() {}
    fun peerSetPlayerInterface() {}
    open fun startChannelDecrypt(engineType: EngineType, inputUrl: String, callback: NativeCallback) {}
    @Synchronized
    open fun stopChannelDecrypt() {}
    /**
     * The default shows the block message on the given view; a null view means nothing happens.
     */
    open fun mediaNotSubscribe(videoView: SecureVideoView?, message: BlockMessage) {
        videoView?.showBlockView(message)
    }
    open fun findFragment(tag: String): Fragment? = null
    /**
     * A null url does nothing. The NEW_TASK flag is needed because the activity is started from
     * the application context rather than an Activity. If no app can open the link or the launch
     * fails, the error callback runs when one is given; otherwise a long toast is shown.
     */
    open fun loadDeeplinkUrl(url: String?, errorCallback: SharedListener? = null) {
        if (url == null) return
        try {
            startActivity(
                Intent(Intent.ACTION_VIEW)
                    .apply {
                        data = Uri.parse(url)
                        flags = Intent.FLAG_ACTIVITY_NEW_TASK
                    })
        } catch (ex: Exception) {
            ex.printStackTrace()
            if (errorCallback != null) {
                errorCallback.onComplete()
            } else Toast.makeText(
                this@TVApplication,
                "Unable to open this deeplink url on your device.",
                Toast.LENGTH_LONG
            ).show()
        }
    }

    /**
     * The default answers at once with an empty string and leaves the activity and data unused.
     */
    open fun processRequest(activity: AppCompatActivity?, data: Bundle, callback: SharedCallback<String>) {
        callback.onCallback("")
    }
    /**
     * The device id comes from the value initApplication stores. It is passed as developer
     * supplied, with logging, view tracking and orientation tracking off and remote config
     * downloaded automatically.
     */
    fun initAnalytics(url: String, key: String) {
        val config = CountlyConfig(this, key, url)
            .setIdMode(DeviceIdType.DEVELOPER_SUPPLIED)
            .setDeviceId(StoreKey.SYVERIA_DEVICE_ID.asString())
            .setLoggingEnabled(false)
            .enableCrashReporting()
            .setViewTracking(false)
            .enableCrashReporting()
            .setTrackOrientationChanges(false)
            .setRemoteConfigAutomaticDownload(true) {

            }
            .setRecordAppStartTime(true)
            .setEnableAttribution(true)
            .setUserProperties(HashMap())

        Countly.sharedInstance()?.init(config)
    }

     /**
      * casOmsListeners() hands out this same mutable list rather than a copy. Adding a listener
      * that is already present is ignored.
      */
     private val casOmsListeners: MutableList<CasOmsListener> = ArrayList()
     fun casOmsListeners() = casOmsListeners
     fun addCasOmsListener(listener: CasOmsListener) {
         if (casOmsListeners.contains(listener)) return
         casOmsListeners.add(listener)
     }
     fun removeCasOmsListener(listener: CasOmsListener) {
         if (casOmsListeners.contains(listener)) casOmsListeners.remove(listener)
     }



    /**
     * Reads configuration.json from the assets and parses it with Gson on every call; the
     * anonymous TypeToken supplies the target type.
     */
    fun appDesignConfiguration(): AppDesignConfiguration {
        val json = AssetsUtil().readJsonFromAsset(this, "configuration.json")
        return Gson().fromJson(json, object : TypeToken<AppDesignConfiguration>() {}.type)
    }



    /**
     * Tries the eth0 address file in sysfs first, then the eth0 network interface, and the wlan0
     * interface only when wifi is true. Read errors are swallowed, and the result is "" when every
     * source comes up empty.
     */
    fun deviceMacAddress(wifi: Boolean = false): String {
        Timber.v("Application", "getEthernetMacAddress")
        var macData = ""
        try {
            val interfaceName = "/sys/class/net/eth0/address"
            val addressReadLine = BufferedReader( InputStreamReader (FileInputStream(interfaceName)))
            macData = addressReadLine.readLine()
        }catch (e:Exception) {

        }
        if (macData.isEmpty()) macData = macAddress
        if (macData.isEmpty() && wifi) macData = wifiMac
        return macData
    }

    /**
     * Writes each byte of eth0's hardware address as two uppercase hex digits plus a colon, then
     * drops the trailing colon, so bytes 0x00, 0x1A give "00:1A". Scanning goes on after a match,
     * so the last eth0 entry wins. A null address or a failure returns what was found so far.
     */
    private val macAddress: String
        get() {
            Timber.v("Application", "getMacAddress")
            var mAddress = ""
            try {
                val networkInterfaces: List<NetworkInterface> =
                    Collections.list(NetworkInterface.getNetworkInterfaces())
                for (networkInterface in networkInterfaces) {
                    if (networkInterface.name.equals("eth0", ignoreCase = true)) {
                        val addresses = networkInterface.hardwareAddress ?: return mAddress
                        val buffer = StringBuilder()
                        for (macAddress in addresses) {
                            buffer.append(String.format("%02X:", macAddress))
                        }
                        if (buffer.isNotEmpty()) {
                            buffer.deleteCharAt(buffer.length - 1)
                        }
                        mAddress = buffer.toString()
                    }
                }
            } catch (ex: Exception) {
            }
            return mAddress
        }

    /**
     * Uses the same formatting as macAddress but for wlan0, and returns at the first wlan0
     * interface. It gives "" when that interface has no hardware address, none exists, or listing
     * fails.
     */
    private val wifiMac: String
        get() {
            try {
                val networkInterfaces: List<NetworkInterface> =
                    Collections.list(NetworkInterface.getNetworkInterfaces())
                for (networkInterface in networkInterfaces) {
                    if (networkInterface.name.equals("wlan0", ignoreCase = true)) {
                        val addresses = networkInterface.hardwareAddress ?: return ""
                        val buffer = StringBuilder()
                        for (macAddress in addresses) {
                            buffer.append(String.format("%02X:", macAddress))
                        }
                        if (buffer.isNotEmpty()) {
                            buffer.deleteCharAt(buffer.length - 1)
                        }
                        return buffer.toString()
                    }
                }
            } catch (ex: Exception) {
            }
            return ""
        }
}
