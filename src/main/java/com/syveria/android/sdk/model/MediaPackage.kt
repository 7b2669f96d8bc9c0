package com.syveria.android.sdk.model

import android.os.Parcelable
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import kotlinx.parcelize.Parcelize

/**
 * A VOD package a media belongs to, with its code and price.
 */
@Parcelize
@JsonClass(generateAdapter = true)
data class MediaPackage(
    @Json(name = "name") val name: String? = null,
    @Json(name = "name_tr") val nameTranslation: String? = null,
    @Json(name = "description") val description: String? = null,
    @Json(name = "description_tr") val descriptionTranslation: String? = null,
    @Json(name = "code") val code: String? = null,
    @Json(name = "cost") val cost: String? = null,
) : Parcelable
