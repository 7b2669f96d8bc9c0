package com.syveria.android.sdk.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * A product of the cart. The selection and subscription flags are the screen's state, sent back
 * with the products.
 */
@JsonClass(generateAdapter = true)
data class CartProductItem(
    @Json(name = "product_code") val productCode: Int,
    @Json(name = "id") val id: Int,
    @Json(name = "name") val name: String,
    @Json(name = "description") val description: String,
    @Json(name = "code") val code: String,
    @Json(name = "cost") val cost: String,
) {
    @Json(name = "isSelected")
    var isSelected: Boolean = false

    @Json(name = "isSubscribed")
    var isSubscribed: Boolean = false
}
