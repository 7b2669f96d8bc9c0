/*
 * Reads values about the running device from android.os.Build, the os.version system property and
 * the secure ANDROID_ID setting, and joins some of them into a user-agent string.
 */
package com.syveria.android.sdk.utils

import android.annotation.SuppressLint
import android.content.Context
import android.os.Build
import android.provider.Settings

class DeviceInfo {

    /**
     * For app name Foo this yields Foo/<version> (model, device) Android, with the version read
     * from StoreKey.
     */
    fun userAgent(appName: String): String =
        "$appName/${StoreKey.BUILD_VERSION.asString()} (${Build.MODEL}, ${Build.DEVICE}) Android"

    val deviceModel: String get() = Build.MODEL

    val device: String? get() = Build.DEVICE

    val deviceProductModel: String? get() = Build.PRODUCT

    val deviceSDK: String get() = "${Build.VERSION.SDK_INT}"

    val deviceOS: String? get() = System.getProperty("os.version")

    @SuppressLint("HardwareIds")
    fun getDeviceId(context: Context?): String = Settings.Secure.getString(
        context?.contentResolver, Settings.Secure.ANDROID_ID
    )
}
