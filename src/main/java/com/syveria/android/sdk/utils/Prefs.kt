package com.syveria.android.sdk.utils

import android.content.Context
import android.content.SharedPreferences

/**
 * The app's key-value store. The application sets it up once in onCreate with
 * `Prefs.Builder().setContext(..).setMode(..).setPrefsName(..).setUseDefaultSharedPreference(..).build()`;
 * every [StoreKey] reads and writes through it afterwards.
 */
object Prefs {

    private var sharedPreferences: SharedPreferences? = null

    /**
     * Throws when read before [Builder.build] has run.
     */
    val preferences: SharedPreferences
        get() = sharedPreferences
            ?: throw IllegalStateException("Prefs is not initialised: call Prefs.Builder()...build() first")

    class Builder {
        private var context: Context? = null
        private var mode: Int = Context.MODE_PRIVATE
        private var prefsName: String? = null
        private var useDefaultSharedPreference = false

        fun setContext(context: Context): Builder = apply { this.context = context }

        fun setMode(mode: Int): Builder = apply { this.mode = mode }

        fun setPrefsName(name: String): Builder = apply { this.prefsName = name }

        /**
         * The default preferences are the file that androidx.preference screens use,
         * "<package>_preferences"; they take precedence over the name given to [setPrefsName].
         */
        fun setUseDefaultSharedPreference(useDefault: Boolean): Builder =
            apply { this.useDefaultSharedPreference = useDefault }

        fun build() {
            val context = this.context ?: throw IllegalStateException("Prefs.Builder needs a context")
            val name = if (useDefaultSharedPreference || prefsName.isNullOrEmpty()) {
                "${context.packageName}_preferences"
            } else {
                prefsName
            }
            sharedPreferences = (context.applicationContext ?: context).getSharedPreferences(name, mode)
        }
    }
}
