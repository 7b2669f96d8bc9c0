/*
 * Holds a parsed detail reply: an optional message, one MediaDataModel and a list of related
 * collections, each nullable so missing JSON keys yield null.
 */
package com.syveria.android.sdk.network.response

import com.syveria.android.sdk.model.MediaCollectionModel
import com.syveria.android.sdk.model.MediaDataModel
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class MediaDetailResponse(
	@Json(name = "message") val message: String?,
	@Json(name = "data") val data: MediaDataModel?,
	@Json(name = "more") val more: List<MediaCollectionModel>?
)
