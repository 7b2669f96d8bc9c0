/*
 * Holds an id and an optional name. Moshi reads it from JSON, and Android parcels it by writing
 * the id then the name, which the parcel constructor reads back in that order.
 */
package com.syveria.android.sdk.model

import android.os.Parcel
import android.os.Parcelable
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
class MediaStreamMeta(
    @Json(name = "id") val id: Long,
    @Json(name = "name") var name: String? = null
) : Parcelable {

    constructor(parcel: Parcel) : this(
        parcel.readLong(),
        parcel.readString()
    ) {
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * A null name passes through writeString and readString unchanged.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeLong(id)
        parcel.writeString(name)
    }

    companion object CREATOR : Parcelable.Creator<MediaStreamMeta> {
        override fun createFromParcel(parcel: Parcel): MediaStreamMeta {
            return MediaStreamMeta(parcel)
        }

        override fun newArray(size: Int): Array<MediaStreamMeta?> {
            return arrayOfNulls(size)
        }
    }

}
