/*
 * A country read from the back end's JSON that can also travel in a Bundle as a Parcelable; only
 * id must be present.
 */
package com.syveria.android.sdk.model

import android.os.Parcelable
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import kotlinx.parcelize.Parcelize

@Parcelize
@JsonClass(generateAdapter = true)
data class MediaCountry(
    @Json(name = "id") val id: Long,
    @Json(name = "name") val name: String? = null,
    @Json(name = "code") val code: String? = null,
) : Parcelable
