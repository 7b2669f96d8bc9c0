package com.syveria.android.sdk.model

import android.os.Parcelable
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import kotlinx.parcelize.Parcelize

/**
 * What buying a media costs, as the amount the wallet request sends.
 */
@Parcelize
@JsonClass(generateAdapter = true)
data class MediaContentPrice(
    @Json(name = "base_buy_price") val baseBuyPrice: String? = null,
) : Parcelable
