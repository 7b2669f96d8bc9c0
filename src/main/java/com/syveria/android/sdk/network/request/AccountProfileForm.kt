package com.syveria.android.sdk.network.request

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * Body of a profile create or update.
 */
@JsonClass(generateAdapter = true)
data class AccountProfileForm(
    @Json(name = "name") val name: String,
    @Json(name = "is_kids") val isKids: Boolean,
    @Json(name = "parental_lock") val parentalLock: Boolean,
    @Json(name = "content_rating") val contentRating: String,
)
