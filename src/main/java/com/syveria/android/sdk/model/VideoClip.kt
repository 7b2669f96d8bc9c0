/*
 * Holds one video clip's metadata, mapped from JSON keys through the Json annotations, and lets it
 * travel between Android components as a Parcelable. writeToParcel and createFromParcel must
 * handle the same fields in the same order, because a Parcel carries no field names.
 */
package com.syveria.android.sdk.model

import android.os.Parcel
import android.os.Parcelable
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
class VideoClip(
    @Json(name = "id") val id: Long,
    @Json(name = "name") val name: String?,
    @Json(name = "key") val key: String?,
    @Json(name = "site") val site: String?,
    @Json(name = "official") val official: Boolean?,
    @Json(name = "thumbnail_url") val thumbnailUrl: String?,
    @Json(name = "url") val url: String?,
    @Json(name = "type") val type: String?
) : Parcelable {

    /**
     * This is neither a constructor parameter nor written to the parcel, so a clip rebuilt from a
     * Parcel always starts unselected.
     */
    var isSelected: Boolean = false

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeLong(id)
        parcel.writeString(name)
        parcel.writeString(key)
        parcel.writeString(site)
        // Nullable boolean: presence flag, then the value
        if (official == null) {
            parcel.writeInt(0)
        } else {
            // official = false writes 1 then 0, true writes 1 then 1, and null writes a single 0.
            // createFromParcel reads the second int only when the first is non-zero.
            parcel.writeInt(1)
            parcel.writeInt(if (official) 1 else 0)
        }
        parcel.writeString(thumbnailUrl)
        parcel.writeString(url)
        parcel.writeString(type)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<VideoClip> {
        override fun createFromParcel(parcel: Parcel): VideoClip {
            return VideoClip(
                parcel.readLong(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                if (parcel.readInt() == 0) null else parcel.readInt() != 0,
                parcel.readString(),
                parcel.readString(),
                parcel.readString()
            )
        }

        override fun newArray(size: Int): Array<VideoClip?> {
            return arrayOfNulls(size)
        }
    }
}
