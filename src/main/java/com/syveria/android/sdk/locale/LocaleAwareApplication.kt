package com.syveria.android.sdk.locale

import android.app.Application
import android.content.Context

/**
 * An application that starts in the locale the user chose last.
 */
abstract class LocaleAwareApplication : Application() {

    override fun attachBaseContext(base: Context) {
        super.attachBaseContext(LocaleHelper.onAttach(base))
    }
}
