/*
 * Extension helpers on Context and Activity: dp-to-pixel conversion, launching another installed
 * package, reaching the TVApplication, building the DeviceRequest for network calls, and hiding
 * the soft keyboard. None of them keeps state between calls.
 */
package com.syveria.android.tv.extension

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.view.inputmethod.InputMethodManager
import com.syveria.android.sdk.isEmulator
import com.syveria.android.sdk.network.request.DeviceRequest
import com.syveria.android.sdk.utils.DeviceInfo
import com.syveria.android.tv.TVApplication
import kotlin.math.roundToInt

/**
 * Multiplies by the screen density and rounds to the nearest pixel. For example, 3dp at density
 * 1.5 gives 4.5, which rounds to 5.
 */
fun Context.dpToPx(dp: Float): Int {
    return (dp * resources.displayMetrics.density).roundToInt()
}

// Returns true when neither a regular nor a leanback launch intent was found
fun Context.launchApplication(identifier: String): Boolean {
    var intent: Intent? = packageManager?.getLaunchIntentForPackage(identifier)
    if (intent != null) {
        startActivity(intent)
        return false
    }
    // Falls back to the leanback launcher activity when the package has no regular launcher
    // activity.
    intent = packageManager?.getLeanbackLaunchIntentForPackage(identifier)
    if (intent != null) {
        startActivity(intent)
        return false
    }
    return true
}

/**
 * Null when the application context is not a TVApplication.
 */
fun Context.tvApplication(): TVApplication? {
    return applicationContext as? TVApplication
}

fun Context.deviceModel(): DeviceRequest {
    val deviceInfo = DeviceInfo()
    // The emulator branch passes its arguments by position, so their order must follow the
    // DeviceRequest constructor. It keeps the same id, OS and SDK lookups but puts a fixed
    // emulator label in the other device fields.
    return if (this.isEmulator()) {
        DeviceRequest(
            "TV",
            "IPTV",
            "x86 Emulator",
            "x86 Emulator",
            deviceInfo.getDeviceId(this),
            "x86 Emulator",
            deviceInfo.deviceOS,
            deviceInfo.deviceSDK
        )
    } else {
        DeviceRequest(
            device = "TV",
            platform = "IPTV",
            model = deviceInfo.deviceModel,
            model_localized = deviceInfo.deviceProductModel,
            device_id = deviceInfo.getDeviceId(this),
            device_name = deviceInfo.device,
            system_version = deviceInfo.deviceOS,
            system_name = deviceInfo.deviceSDK
        )
    }
}


/**
 * Acts only when the input method accepts text and a view has focus. With force, flag 0 hides the
 * keyboard however it was opened; HIDE_NOT_ALWAYS keeps a keyboard the user opened explicitly.
 * Exceptions are printed and swallowed.
 */
fun Activity.hideKeyboard(force: Boolean = false) {
    try {
        val inputMethodManager = getSystemService(Activity.INPUT_METHOD_SERVICE) as InputMethodManager
        if (inputMethodManager.isAcceptingText && currentFocus != null) {
            if (force) {
                inputMethodManager.hideSoftInputFromWindow(currentFocus?.windowToken, 0)
            } else {
                inputMethodManager.hideSoftInputFromWindow(currentFocus?.windowToken, InputMethodManager.HIDE_NOT_ALWAYS)
            }
        }
    } catch (e: java.lang.Exception) {
        e.printStackTrace()
    }
}
