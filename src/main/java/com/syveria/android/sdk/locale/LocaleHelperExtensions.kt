/*
 * Reads and sets the locale held in a Context's or Configuration's resources configuration,
 * choosing the platform API by Android version.
 */
package com.syveria.android.sdk.locale

import android.content.Context
import android.content.res.Configuration
import android.os.Build

import java.util.Locale

internal fun Context.getCurrentLocale(): Locale {
    return resources.configuration.getCurrentLocale()
}

internal fun Configuration.getCurrentLocale(): Locale {
    // From Android N the first entry of the locale list is the primary locale; earlier versions
    // keep a single locale field.
    return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
        // Throws NullPointerException if the list has no first entry.
        locales[0]!!
    } else {
        @Suppress("DEPRECATION")
        locale!!
    }
}

internal fun Configuration.setCurrentLocale(locale: Locale) {
    @Suppress("DEPRECATION")
    setLocale(locale)
}
