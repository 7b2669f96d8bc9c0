/*
 * Wraps an ad provider's company name for Moshi JSON decoding and Parcel transfer.
 */
package com.syveria.android.sdk.model

import android.os.Parcel
import android.os.Parcelable
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class AdProvider(
    @Json(name = "company_name")
    val companyName: String
) : Parcelable {
    /**
     * Reads back the single string written by writeToParcel; !! throws if the parcel held null.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString()!!
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(companyName)
    }

    override fun describeContents(): Int = 0

    /**
     * The named companion Android uses to rebuild AdProvider instances and arrays.
     */
    companion object CREATOR : Parcelable.Creator<AdProvider> {
        override fun createFromParcel(parcel: Parcel): AdProvider {
            return AdProvider(parcel)
        }

        override fun newArray(size: Int): Array<AdProvider?> {
            return arrayOfNulls(size)
        }
    }
}
