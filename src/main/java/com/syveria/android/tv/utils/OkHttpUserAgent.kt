/*
 * Builds an HTTP User-Agent value once per instance. It draws on the app name passed in, the
 * installed package's version name, package name and version code, and the device's Android
 * release, model, brand and device code. getUserAgentString appends a caller-supplied agent and
 * strips accents from the combined text.
 */
package com.syveria.android.tv.utils

import android.content.Context
import android.content.pm.PackageManager
import android.os.Build
import java.text.Normalizer
import java.util.Locale
import java.util.regex.Pattern

class OkHttpUserAgent(ctx: Context, name: String?) {

    /**
     * Formatted with Locale.US so the build number uses ASCII digits whatever the device locale; a
     * null name is written as the text null.
     */
    private val userAgentString: String = String.format(
        Locale.US,
        "%s/%s (%s; build:%d; Android %s; Model:%s; Brand:%s; Device:%s)",
        "$name",
        getVersionName(ctx),
        getPackageName(ctx),
        getVersionCode(ctx),
        getAndroidVersion(),
        getModel(),
        getBrand(),
        getDevice()
    )

    fun getUserAgentString(networkClientUserAgent: String?): String {
        // A null networkClientUserAgent is formatted as the text null after the separating space.
        return deaccent(String.format("%s %s", userAgentString, networkClientUserAgent))
    }

    private fun getModel() = Build.MODEL!!
    private fun getAndroidVersion() = Build.VERSION.RELEASE!!
    private fun getBrand() = Build.BRAND!!
    private fun getDevice() = Build.DEVICE!!

    private fun getVersionCode(ctx: Context): Int {
        try {
            return ctx.packageManager.getPackageInfo(ctx.packageName, 0).versionCode
        } catch (exception: PackageManager.NameNotFoundException) {

        }
        // Reached only when the package lookup throws NameNotFoundException, so the build field
        // then reads 0.
        return 0
    }

    private fun getPackageName(ctx: Context): String {
        return ctx.packageName
    }

    private fun getVersionName(ctx: Context): String {
        try {
            return "${ctx.packageManager.getPackageInfo(ctx.packageName, 0).versionName}"
        } catch (exception: PackageManager.NameNotFoundException) {

        }
        return "Unknown"
    }

    private fun getApplicationName(context: Context): String {
        val applicationInfo = context.applicationInfo
        val stringId = applicationInfo.labelRes
        return if (stringId == 0) applicationInfo.nonLocalizedLabel.toString() else context.getString(stringId)
    }

    companion object {
        /**
         * NFD splits an accented letter such as é into e plus a combining acute mark; removing
         * every run of such marks leaves plain e.
         */
        private fun deaccent(str: String): String {
            val nfdNormalizedString = Normalizer.normalize(str, Normalizer.Form.NFD)
            val pattern = Pattern.compile("\\p{InCombiningDiacriticalMarks}+")
            return pattern.matcher(nfdNormalizedString).replaceAll("")
        }
    }
}
