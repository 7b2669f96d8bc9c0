package com.syveria.android.sdk

import android.app.Activity
import android.content.Context
import android.os.Build
import android.view.inputmethod.InputMethodManager
import java.io.File
import java.util.concurrent.TimeUnit

fun Activity.hideKeyboard() {
    val view = currentFocus ?: window?.decorView ?: return
    val inputMethodManager = getSystemService(Context.INPUT_METHOD_SERVICE) as? InputMethodManager
    inputMethodManager?.hideSoftInputFromWindow(view.windowToken, 0)
}

/**
 * True on the Android emulator's system images.
 */
fun Context.isEmulator(): Boolean {
    return Build.FINGERPRINT.startsWith("generic")
            || Build.FINGERPRINT.startsWith("unknown")
            || Build.FINGERPRINT.contains("emulator")
            || Build.MODEL.contains("Emulator")
            || Build.MODEL.contains("Android SDK built for x86")
            || Build.HARDWARE == "goldfish"
            || Build.HARDWARE == "ranchu"
            || Build.PRODUCT.startsWith("sdk")
            || (Build.BRAND.startsWith("generic") && Build.DEVICE.startsWith("generic"))
}

/**
 * Amazon Fire TV devices: made by Amazon, with models named AFT….
 */
fun isFireStickDevice(): Boolean {
    return Build.MANUFACTURER.equals("Amazon", ignoreCase = true) && Build.MODEL.startsWith("AFT")
}

fun milliToSeconds(milliseconds: Long): Long = TimeUnit.MILLISECONDS.toSeconds(milliseconds)

/**
 * The folder the player's log files are written to, created when missing: "logs" in the app's
 * external files, or in its internal files when there is no external storage.
 */
fun Context.storageLogDirectory(): File? {
    val directory = getExternalFilesDir("logs") ?: File(filesDir, "logs")
    if (!directory.exists() && !directory.mkdirs()) return null
    return directory
}

/**
 * Path of [storageLogDirectory], as shown in the settings.
 */
fun Context.storageDirectory(): String? = storageLogDirectory()?.absolutePath
