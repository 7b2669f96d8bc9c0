/*
 * Holds an optional wallet and an optional transaction list, both nullable.
 */
package com.syveria.android.sdk.network.request

import com.syveria.android.sdk.model.UserWallet
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class WalletResponse(
    val wallet: UserWallet?,
    val data: List<PaymentTransaction>?,
)
