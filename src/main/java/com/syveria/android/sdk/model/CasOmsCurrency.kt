/*
 * Currency symbol and name inside the operator's locale settings; Moshi requires both.
 */
package com.syveria.android.sdk.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class CasOmsCurrency(
    @Json(name = "symbol") val symbol: String,
    @Json(name = "currency") val currency: String,
)
