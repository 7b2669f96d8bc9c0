/*
 * Currency symbol and name under other JSON keys than CasOmsCurrency; both are required.
 */
package com.syveria.android.sdk.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class CurrencyModel(
    @Json(name = "currency_symbol") val currencySymbol: String,
    @Json(name = "currency") val currency: String,
)
