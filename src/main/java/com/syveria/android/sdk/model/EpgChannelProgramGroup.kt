package com.syveria.android.sdk.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * A titled group (e.g. a day) of one channel's programme guide.
 */
@JsonClass(generateAdapter = true)
data class EpgChannelProgramGroup(
    @Json(name = "title") val title: String? = null,
    @Json(name = "programs") val programs: List<EpgChannelProgram>? = null,
)
