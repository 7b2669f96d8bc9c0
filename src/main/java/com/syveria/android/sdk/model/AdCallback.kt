/*
 * Holds the two ad callback strings, deserialized from JSON through a Moshi-generated adapter and
 * passed between Android components as a Parcelable.
 */
package com.syveria.android.sdk.model

import android.os.Parcel
import android.os.Parcelable
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class AdCallback(
    @Json(name = "ad_completed")
    val adCompleted: String,
    @Json(name = "ad_impression")
    val adImpression: String
) : Parcelable {
    /**
     * Reads the strings in the same order writeToParcel writes them; !! throws if the parcel holds
     * a null for either field.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString()!!,
        parcel.readString()!!
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(adCompleted)
        parcel.writeString(adImpression)
    }

    override fun describeContents(): Int = 0

    /**
     * Android uses this named companion to rebuild instances and arrays from a Parcel.
     */
    companion object CREATOR : Parcelable.Creator<AdCallback> {
        override fun createFromParcel(parcel: Parcel): AdCallback = AdCallback(parcel)
        override fun newArray(size: Int): Array<AdCallback?> = arrayOfNulls(size)
    }
}
