/*
 * Pairs a subtitle language with its URL, read from JSON by Moshi and passed between Android
 * components as a Parcelable, while isSelected lives only in memory.
 */
package com.syveria.android.sdk.model

import android.os.Parcel
import android.os.Parcelable
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
class VideoSubTitle(
    @Json(name = "language") val language: String,
    @Json(name = "url") val url: String
) : Parcelable {

    var isSelected: Boolean = false

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(language)
        parcel.writeString(url)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<VideoSubTitle> {
        override fun createFromParcel(parcel: Parcel): VideoSubTitle {
            return VideoSubTitle(
                parcel.readString()!!,
                parcel.readString()!!
            )
        }

        override fun newArray(size: Int): Array<VideoSubTitle?> {
            return arrayOfNulls(size)
        }
    }

}
