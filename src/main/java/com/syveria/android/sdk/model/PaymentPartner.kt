/*
 * A payment partner from the back end: a required numeric id plus an optional name, code and logo
 * (provider_logo in JSON).
 */
package com.syveria.android.sdk.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class PaymentPartner(
    @Json(name = "id") val id: Long,
    @Json(name = "name") val name: String? = null,
    @Json(name = "code") val code: String? = null,
    @Json(name = "provider_logo") val logo: String? = null,
)
