/*
 * Groups a named list of MediaCastModel items and parcels them as the name, then a count, then
 * each item written inline.
 */
package com.syveria.android.sdk.model

import android.os.Parcel
import android.os.Parcelable
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import java.util.ArrayList

@JsonClass(generateAdapter = true)
class MediaCastGroupModel(
    @Json(name = "name") val name: String? = null,
    @Json(name = "data") val data: List<MediaCastModel>
) : Parcelable {
    /**
     * Not a constructor parameter and not written to the Parcel, so a parceled copy starts as
     * false.
     */
    var isSelected: Boolean = false

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(name)
        parcel.writeInt(data.size)
        // Each item uses its own writeToParcel rather than writeParcelable, so no class name is
        // stored. The reader must therefore call MediaCastModel.createFromParcel directly, once
        // per counted item.
        data.forEach {
            it.writeToParcel(parcel, flags)
        }
    }

    companion object CREATOR : Parcelable.Creator<MediaCastGroupModel> {
        override fun createFromParcel(parcel: Parcel): MediaCastGroupModel {
            val name = parcel.readString()
            val dataSize = parcel.readInt()
            val data = ArrayList<MediaCastModel>(dataSize)
            repeat(dataSize) {
                data.add(MediaCastModel.createFromParcel(parcel))
            }

            return MediaCastGroupModel(name, data)
        }

        override fun newArray(size: Int): Array<MediaCastGroupModel?> {
            return arrayOfNulls(size)
        }
    }
}
