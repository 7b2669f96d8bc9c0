package com.syveria.android.sdk.network.request

import com.squareup.moshi.Json

// Outgoing Data
data class AdRequestData(
    @Json(name = "ad_uuid") var adUuid: String = "",
    @Json(name = "ad_platform") val adPlatform: String,
    @Json(name = "device") val device: String,
    @Json(name = "placement") val placement: Int? = null,
    @Json(name = "mime_type") val mimeType: String? = null,
    @Json(name = "language") val language: String,
    @Json(name = "country_code") val countryCode: String,
    @Json(name = "order_by") var orderBy: String = "created_at",
    @Json(name = "postal_code") var postalCode: String? = null,
    @Json(name = "tags") var tags: String? = null
)
