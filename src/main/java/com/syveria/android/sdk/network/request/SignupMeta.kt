/*
 * Optional installation details sent at sign-up; each field defaults to null when the caller
 * leaves it out.
 */
package com.syveria.android.sdk.network.request

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class SignupMeta(
    @Json(name = "region") val region: String? = null,
    @Json(name = "installation_address") val installationAddress: String? = null,
    @Json(name = "device_type") val deviceType: String? = null,
)
