package com.syveria.android.sdk.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * A payment driver the operator offers for the cart checkout.
 */
@JsonClass(generateAdapter = true)
data class CasPaymentModel(
    @Json(name = "code") val code: String,
    @Json(name = "title") val title: String,
    @Json(name = "description") val description: String? = null,
    @Json(name = "callback_results") val callbackResults: String? = null,
)
