/*
 * Holds qrdata from a barcode answer's private_data; it is null when absent.
 */
package com.syveria.android.sdk.network.response

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class GPayBarcodeResponsePrivate(
    @Json(name = "qrdata") val qrdata: String? = null,
)
