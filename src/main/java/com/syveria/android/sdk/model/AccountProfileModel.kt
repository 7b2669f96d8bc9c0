/*
 * Describes an account profile that a Moshi-generated adapter parses from JSON and that is passed
 * between Android components as a Parcelable. Gson names are also set on two of the fields. The
 * constructor fields form the serialized and parcelled state. The body fields hold local UI state,
 * and diffId exposes the id to ItemModel as a string.
 */
package com.syveria.android.sdk.model

import android.os.Parcelable

import com.google.gson.annotations.SerializedName
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import kotlinx.parcelize.IgnoredOnParcel
import kotlinx.parcelize.Parcelize

@Parcelize
@JsonClass(generateAdapter = true)
class AccountProfileModel(
    @Json(name = "id") val id: Long,
    @Json(name = "name") val name: String? = null,
    @Json(name = "icon") val icon: String? = null,
    @Json(name = "content_rating")
    @SerializedName("content_rating") val contentRating: String,
    @Json(name = "parental_lock")
    @SerializedName("parental_lock") var parentalLock: Boolean = false,
    @Json(name = "is_kids")
    var isKids: Boolean = false,
    @Json(name = "default")
    val default: Boolean = false
) : Parcelable, ItemModel {

    /**
     * The fields below are not written to the parcel, so they go back to their initial values
     * after unparcelling.
     */
    @IgnoredOnParcel
    var tag: String? = null
    @IgnoredOnParcel
    var drawableId: Int? = null
    @IgnoredOnParcel
    var isSelected = false

    /**
     * Set once from id at construction; for example, id 42 gives "42".
     */
    @IgnoredOnParcel
    override val diffId = id.toString()
}
