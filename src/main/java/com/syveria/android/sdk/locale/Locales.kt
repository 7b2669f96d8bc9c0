package com.syveria.android.sdk.locale

import java.util.Locale

/**
 * The languages the app can switch its screens to.
 */
object Locales {
    val english: Locale = Locale("en")
    val bahamas: Locale = Locale("en", "BS")
    val bangla: Locale = Locale("bn", "BD")
    val spanish: Locale = Locale("es")
    val hindi: Locale = Locale("hi", "IN")
    val portuguese: Locale = Locale("pt")
    val telugu: Locale = Locale("te", "IN")
}
