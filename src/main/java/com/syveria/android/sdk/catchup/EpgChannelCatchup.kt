package com.syveria.android.sdk.catchup

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * A channel of the catch-up service with its recordings (when asked for with recordings=true).
 */
@JsonClass(generateAdapter = true)
data class EpgChannelCatchup(
    @Json(name = "id") val id: Long = 0L,
    @Json(name = "channel_name") val channelName: String? = null,
    @Json(name = "recordings") val recordings: List<EpgProgrammeRecording>? = null,
)
