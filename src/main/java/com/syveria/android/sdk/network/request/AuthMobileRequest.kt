/*
 * Body of a sign-in by mobile number. mobile is required, while the country ISO code and phone
 * prefix may be left out.
 */
package com.syveria.android.sdk.network.request

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class AuthMobileRequest(
    @Json(name = "country_iso") val countryIso: String? = null,
    @Json(name = "country_phone_code") val countryPhoneCode: String? = null,
    @Json(name = "mobile") val mobile: String,
)
