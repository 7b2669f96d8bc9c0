/*
 * Holds two image URL strings, read from JSON under media_url and thumb_url, and can be passed
 * between Android components as a Parcelable.
 */
package com.syveria.android.sdk.model

import android.os.Parcel
import android.os.Parcelable
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
class EpgChannelIcon(@Json(name = "media_url") var media_url: String? = null, @Json(name = "thumb_url") var thumb_url: String? = null) :
    Parcelable {
    /**
     * 0 because no file descriptors are written to the parcel.
     */
    override fun describeContents(): Int {
       return 0
    }

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeString(media_url)
        out.writeString(thumb_url)
    }

    companion object CREATOR : Parcelable.Creator<EpgChannelIcon> {
        override fun createFromParcel(parcel: Parcel): EpgChannelIcon {
            // Fields are read in the same order writeToParcel writes them; changing one order
            // without the other swaps the two URLs.
            return EpgChannelIcon(parcel.readString(), parcel.readString())
        }

        override fun newArray(size: Int): Array<EpgChannelIcon?> {
            return arrayOfNulls(size)
        }
    }
}
