/*
 * A user's wallet balance, read from JSON as two required strings.
 */
package com.syveria.android.sdk.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class UserWallet(
    @Json(name = "balance") val balance: String,
    @Json(name = "balance_float") val balanceFloat: String,
)
