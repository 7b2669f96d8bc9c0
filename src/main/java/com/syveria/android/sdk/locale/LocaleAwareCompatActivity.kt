package com.syveria.android.sdk.locale

import android.content.Context
import androidx.appcompat.app.AppCompatActivity
import java.util.Locale

/**
 * An activity shown in the locale the user chose; [updateLocale] switches it and recreates the
 * activity in the new language.
 */
open class LocaleAwareCompatActivity : AppCompatActivity() {

    override fun attachBaseContext(newBase: Context) {
        super.attachBaseContext(LocaleHelper.onAttach(newBase))
    }

    open fun updateLocale(locale: Locale) {
        if (getCurrentLocale() == locale) return
        LocaleHelper.setLocale(this, locale)
        recreate()
    }
}
