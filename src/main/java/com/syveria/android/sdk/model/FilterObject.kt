/*
 * Holds one filter choice (id, name, category, genre and slug) for Moshi and Gson JSON and for
 * Android parcels, plus a selection flag for lists. Parceling writes the five constructor fields
 * in a fixed order, and createFromParcel reads them back in that same order, so the two must
 * change together.
 */
package com.syveria.android.sdk.model

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
class FilterObject(
        @Json(name = "id")
        var id: Long = 0,
        @Json(name = "name")
        val name: String? = null,
        @Json(name = "categoryId")
        @SerializedName("categoryId")
        val categoryId: String? = null,
        @Json(name = "genreId")
        @SerializedName("genreId")
        val genreId: String? = null,
        @Json(name = "slug")
        @SerializedName("slug")
        val slug: String? = null
) : Parcelable, ItemModel {

    /**
     * It is neither parceled nor a constructor argument, so a copy rebuilt from a Parcel always
     * starts unselected.
     */
    var isSelected = false
    /**
     * This is taken once from the constructor id, so later assignments to id leave it unchanged.
     */
    override val diffId: String = id.toString()

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.apply {
            writeLong(id)
            writeString(name)
            writeString(categoryId)
            writeString(genreId)
            writeString(slug)
        }
    }

    companion object CREATOR : Parcelable.Creator<FilterObject> {
        override fun createFromParcel(parcel: Parcel): FilterObject {
            return FilterObject(
                    parcel.readLong(),
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readString()
            )
        }

        override fun newArray(size: Int): Array<FilterObject?> {
            return arrayOfNulls(size)
        }
    }

}
