/*
 * Holds a media URL and an optional thumbnail URL, read from the JSON keys media_url and thumb_url
 * and passed between Android components as a Parcelable. writeToParcel and
 * Creator.createFromParcel must keep the same two-string order.
 */
package com.syveria.android.sdk.model

import android.os.Parcel
import android.os.Parcelable
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
open class MediaThumbnail(
        @Json(name = "media_url")
        val mediaUrl: String,
        @Json(name = "thumb_url")
        val thumb: String?
) : Parcelable {

    // for local resource.
    var localResource: Int? = null

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(mediaUrl)
        dest.writeString(thumb)
    }

    class Creator : Parcelable.Creator<MediaThumbnail> {

        /**
         * Reads the strings back in write order. mediaUrl is asserted non-null, so a parcel
         * holding null in that slot throws.
         */
        override fun createFromParcel(parcel: Parcel): MediaThumbnail {
            return MediaThumbnail(
                    mediaUrl = parcel.readString()!!,
                    thumb = parcel.readString())
        }

        override fun newArray(size: Int): Array<MediaThumbnail?> {
            return arrayOfNulls(size)
        }
    }

    companion object {

        @JvmField
        val CREATOR: Parcelable.Creator<MediaThumbnail> = Creator()
    }
}
