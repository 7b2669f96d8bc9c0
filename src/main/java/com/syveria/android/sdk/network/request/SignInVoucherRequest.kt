/*
 * Sign-in body that carries a voucher code together with the app's platform, version and device
 * details.
 */
package com.syveria.android.sdk.network.request

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * x_syveria_id and voucher_code keep their JSON spelling, hence the suppressed naming warning.
 */
@Suppress("PropertyName")
@JsonClass(generateAdapter = true)
data class SignInVoucherRequest(
    @Json(name = "x_syveria_id") val x_syveria_id: String,
    @Json(name = "app_platform") val appPlatform: String,
    @Json(name = "app_version_code") val appVersionCode: Int,
    @Json(name = "app_version") val appVersion: String,
    @Json(name = "voucher_code") val voucher_code: String,
    @Json(name = "device") val device: DeviceRequest,
)
