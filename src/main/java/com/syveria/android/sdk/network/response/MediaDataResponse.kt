/*
 * Models one media listing reply, with the listing, recommendations, detail video, episodes,
 * genres, collections and a header item, every field nullable so that missing JSON keys yield
 * null.
 */
package com.syveria.android.sdk.network.response

import com.syveria.android.sdk.model.MediaCollectionModel
import com.syveria.android.sdk.model.MediaDataModel
import com.syveria.android.sdk.model.MediaGenre
import com.syveria.android.sdk.model.MediaVideo
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class MediaDataResponse(
	@Json(name = "data") var data: List<MediaDataModel>?,
	@Json(name = "recommendations") var recommendations: List<MediaDataModel>?,

	//Media Detail
	@Json(name = "video") val video: MediaVideo?,
	@Json(name = "episodes") val episodes: List<MediaVideo>?,

	//Genre
	@Json(name = "genres") val genres: List<MediaGenre>?,

	//Collection
	@Json(name = "collection") val collection: List<MediaCollectionModel>?,

	@Json(name = "media_header") var mediaHeader: MediaDataModel?
) {
	/**
	 * This sits outside the constructor, so it starts as false. Only the adapter's apply step can
	 * change it when the JSON is read.
	 */
	var isLoadMoreResults: Boolean = false
}
