package com.syveria.android.sdk.locale

import android.content.Context
import android.content.res.Configuration
import java.util.Locale

/**
 * Keeps the locale the user chose and applies it to the contexts of the application and its
 * activities. It has its own preferences file: it is read in attachBaseContext, before the
 * application has set up Prefs.
 */
internal object LocaleHelper {
    private const val PREFS_NAME = "locale_helper"
    private const val KEY_LANGUAGE = "language"
    private const val KEY_COUNTRY = "country"

    fun persistedLocale(context: Context): Locale? {
        val preferences = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
        val language = preferences.getString(KEY_LANGUAGE, null) ?: return null
        return Locale(language, preferences.getString(KEY_COUNTRY, "") ?: "")
    }

    /**
     * The context to attach: [context] itself, or one whose configuration has the chosen locale.
     */
    fun onAttach(context: Context): Context {
        val locale = persistedLocale(context) ?: return context
        Locale.setDefault(locale)
        if (context.getCurrentLocale() == locale) return context
        val configuration = Configuration(context.resources.configuration)
        configuration.setCurrentLocale(locale)
        return context.createConfigurationContext(configuration)
    }

    fun setLocale(context: Context, locale: Locale) {
        context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit()
            .putString(KEY_LANGUAGE, locale.language)
            .putString(KEY_COUNTRY, locale.country)
            .apply()
        Locale.setDefault(locale)
        // The application's resources serve the screens that are not activities (toasts,
        // notifications), so they follow the new locale too.
        val resources = context.applicationContext.resources
        val configuration = Configuration(resources.configuration)
        configuration.setCurrentLocale(locale)
        @Suppress("DEPRECATION")
        resources.updateConfiguration(configuration, resources.displayMetrics)
    }
}
