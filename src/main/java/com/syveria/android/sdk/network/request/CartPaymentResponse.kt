package com.syveria.android.sdk.network.request

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * Answer of a cart checkout: the page where the payment is made.
 */
@JsonClass(generateAdapter = true)
data class CartPaymentResponse(
    @Json(name = "message") val message: String? = null,
    @Json(name = "payment_url") val paymentUrl: String? = null,
)
