package com.syveria.android.sdk.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * The operator's locale settings: the content languages, the languages of the app's settings,
 * date formats and currency.
 */
@JsonClass(generateAdapter = true)
data class CasOmsLocale(
    @Json(name = "languages") val languages: List<NameValueModel>,
    @Json(name = "oms_languages") val omsLanguages: List<NameValueModel>,
    @Json(name = "date") val date: CasOmsDateFormat,
    @Json(name = "currency") val currency: CasOmsCurrency,
)
