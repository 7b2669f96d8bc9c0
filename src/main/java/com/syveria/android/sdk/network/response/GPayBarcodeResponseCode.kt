/*
 * The result part of a wallet barcode answer: the code rc and its message msg.
 */
package com.syveria.android.sdk.network.response

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class GPayBarcodeResponseCode(
    @Json(name = "rc") val rc: String? = null,
    @Json(name = "msg") val msg: String? = null,
)
