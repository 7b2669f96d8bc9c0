/*
 * Describes a set-top box as the back end sends it; only id is required, and every other field is
 * null when absent.
 */
package com.syveria.android.sdk.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * Several properties keep the snake_case JSON names, so the naming warning is suppressed.
 */
@Suppress("PropertyName")
@JsonClass(generateAdapter = true)
data class StbDeviceMeta(
    @Json(name = "id") val id: Int,
    @Json(name = "device_type") val deviceType: String? = null,
    @Json(name = "version") val version: String? = null,
    @Json(name = "installation_name") val installation_name: String? = null,
    @Json(name = "installation_address") val installation_address: String? = null,
    @Json(name = "region_code") val region_code: String? = null,
    @Json(name = "region") val region: String? = null,
)
