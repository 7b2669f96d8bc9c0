package com.syveria.android.sdk.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * The answer of a voucher redeem: who the voucher is from and the message to show.
 */
@JsonClass(generateAdapter = true)
data class VoucherData(
    @Json(name = "from") val from: String? = null,
    @Json(name = "message") val message: String? = null,
)
