package com.syveria.android.sdk.network.response

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * Answer of a wallet barcode request: a result code ("0000" is success) and the QR code's data.
 */
@JsonClass(generateAdapter = true)
data class GPayBarcodeResponse(
    @Json(name = "resp_code") val respCode: GPayBarcodeResponseCode? = null,
    @Json(name = "private_data") val privateData: GPayBarcodeResponsePrivate? = null,
)
