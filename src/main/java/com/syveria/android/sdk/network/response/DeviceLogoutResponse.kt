package com.syveria.android.sdk.network.response

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import com.syveria.android.sdk.model.LinkDevice

/**
 * Answer of a device logout: the account's device limit and the devices still signed in.
 */
@JsonClass(generateAdapter = true)
data class DeviceLogoutResponse(
    @Json(name = "message") val message: String? = null,
    @Json(name = "max_active_devices") val maxActiveDevice: Int,
    @Json(name = "devices") val devices: List<LinkDevice>? = null,
)
