/*
 * Holds an id, a name and a profile path, and writes them to a Parcel that createFromParcel reads
 * back in the same field order.
 */
package com.syveria.android.sdk.model

import android.os.Parcel
import android.os.Parcelable
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class MediaBroadcaster(
    @Json(name = "id") var id: Long?,
    @Json(name = "name") var name: String?,
    @Json(name = "profile_path") var profilePath: String?
) : Parcelable {
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // A nullable Long has no direct Parcel form, so a 0 or 1 flag comes before the value, and
        // the reader checks that flag before calling readLong.
        if (id == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeLong(id!!)
        }
        parcel.writeString(name)
        parcel.writeString(profilePath)
    }

    companion object CREATOR : Parcelable.Creator<MediaBroadcaster> {
        /**
         * Arguments are evaluated left to right, which matches the write order.
         */
        override fun createFromParcel(parcel: Parcel): MediaBroadcaster {
            return MediaBroadcaster(
                if (parcel.readInt() == 0) null else parcel.readLong(),
                parcel.readString(), parcel.readString()
            )
        }

        override fun newArray(size: Int): Array<MediaBroadcaster?> {
            return arrayOfNulls(size)
        }
    }
}
