/*
 * Describes one ad media item with a required media URL and optional HLS, thumbnail and MIME
 * fields. It is read from JSON by a Moshi-generated adapter and passed through Parcels.
 */
package com.syveria.android.sdk.model

import android.os.Parcel
import android.os.Parcelable
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
class AdMediaModel(
    @Json(name = "media_url")
    val mediaUrl: String,

    @Json(name = "hls_url")
    val hlsUrl: String? = null,

    @Json(name = "thumb_url")
    val thumbnailUrl: String? = null,

    @Json(name = "mime_type")
    val mimeType: String? = null
) : Parcelable {

    /**
     * isSelected is not written by writeToParcel, so an instance rebuilt from a Parcel always
     * starts with false.
     */
    var isSelected: Boolean = false

    /**
     * The read order must match writeToParcel exactly; only mediaUrl is forced non-null, and the
     * other three keep a parcelled null.
     */
    constructor(parcel: Parcel) : this(
        // non-null raw type
        parcel.readString()!!,

        // nullable raw types
        parcel.readString(),
        parcel.readString(),
        parcel.readString()
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(mediaUrl)
        parcel.writeString(hlsUrl)
        parcel.writeString(thumbnailUrl)
        parcel.writeString(mimeType)
    }

    override fun describeContents(): Int = 0

    /**
     * Android uses this named companion to rebuild instances from a Parcel.
     */
    companion object CREATOR : Parcelable.Creator<AdMediaModel> {
        override fun createFromParcel(parcel: Parcel): AdMediaModel = AdMediaModel(parcel)

        override fun newArray(size: Int): Array<AdMediaModel?> = arrayOfNulls(size)
    }
}
