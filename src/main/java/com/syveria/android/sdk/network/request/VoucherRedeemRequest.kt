/*
 * Body of a voucher redeem: the code and platform are required, and the device's model name is
 * optional.
 */
package com.syveria.android.sdk.network.request

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@Suppress("PropertyName")
@JsonClass(generateAdapter = true)
data class VoucherRedeemRequest(
    @Json(name = "voucher_code") val voucher_code: String,
    @Json(name = "platform") val platform: String,
    @Json(name = "model_name") val modelName: String? = null,
)
