/*
 * Describes a cart reply for Moshi: cart_token and summary are required, while payments and
 * products are nullable lists that may be null or absent.
 */
package com.syveria.android.sdk.network.request

import com.syveria.android.sdk.model.CartProductItem
import com.syveria.android.sdk.model.CasPaymentModel
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class CartResponse(
    @Json(name = "cart_token") val cartToken: String,
    @Json(name = "summary") val summary: CartSummary,
    @Json(name = "payments") val payments: List<CasPaymentModel>?,
    @Json(name = "products") val products: List<CartProductItem>?,
)
