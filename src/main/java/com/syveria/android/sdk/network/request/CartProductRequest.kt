/*
 * Body that sends a list of product items for the cart identified by its token.
 */
package com.syveria.android.sdk.network.request

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import com.syveria.android.sdk.model.CartProductItem

@JsonClass(generateAdapter = true)
data class CartProductRequest(
    @Json(name = "cart_token") val cartToken: String,
    @Json(name = "products") val products: List<CartProductItem>,
)
