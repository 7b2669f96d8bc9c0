/*
 * Models a channel playback reply: channel data, title, message, a numeric error code and the DRM
 * token, which arrives under the JSON key drm_token.
 */
package com.syveria.android.sdk.network.response

import com.syveria.android.sdk.model.EpgChannel
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class ChannelPlayResponse(
    @Json(name = "data") val data: EpgChannel?,
    @Json(name = "title") val title: String?,
    @Json(name = "message") val message: String?,
    @Json(name = "error_code") val errorCode: Int?,
    @Json(name = "drm_token") val drmLicenseToken: String?
)
