/*
 * Body of a wallet transaction. amount, type and sandbox may be left null, but extra must be
 * given, even if it is empty.
 */
package com.syveria.android.sdk.network.request

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class WalletTransactionRequest(
    @Json(name = "amount") val amount: String? = null,
    @Json(name = "type") val type: String? = null,
    @Json(name = "sandbox") val sandbox: Boolean? = null,
    @Json(name = "extra") val extra: Map<String, String?>,
)
