/*
 * Models a production entry that Moshi reads from JSON and that Android parcels. writeToParcel
 * stores the id and then four nullable strings, and the parcel constructor reads them back in that
 * same order. A new field must therefore go at the same position in both places.
 */
package com.syveria.android.sdk.model

import android.os.Parcel
import android.os.Parcelable
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
class MediaProduction(
    @Json(name = "id") val id: Long,
    @Json(name = "name") val name: String? = null,
    @Json(name = "code") val code: String? = null,
    @Json(name = "logo_path") val logo: String? = null,
    @Json(name = "origin_country") val origin_country: String? = null
) : Parcelable {

    /**
     * This flag is not parcelled, so restored copies start with false.
     */
    var isSelected = false

    /**
     * Kotlin evaluates these arguments left to right, which keeps the reads in the order
     * writeToParcel wrote them.
     */
    constructor(parcel: Parcel) : this(
        parcel.readLong(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString()
    )

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeLong(id)
        parcel.writeString(name)
        parcel.writeString(code)
        parcel.writeString(logo)
        parcel.writeString(origin_country)
    }

    companion object CREATOR : Parcelable.Creator<MediaProduction> {
        override fun createFromParcel(parcel: Parcel): MediaProduction {
            return MediaProduction(parcel)
        }

        override fun newArray(size: Int): Array<MediaProduction?> {
            return arrayOfNulls(size)
        }
    }

}
