/*
 * Holds three optional message strings, payPerViewMsg, payPerViewActivationMsg and
 * packageActivationMsg. Moshi reads them from JSON, and they are parcelled as three strings in
 * declaration order.
 */
package com.syveria.android.sdk.model

import android.os.Parcel
import android.os.Parcelable
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
class MediaTemplate(
    @Json(name = "ppv_description_msg") var payPerViewMsg: String?,
    @Json(name = "ppv_activation_msg") var payPerViewActivationMsg: String?,
    @Json(name = "package_activation_msg") var packageActivationMsg: String?
) : Parcelable {

    /**
     * The strings are read in the order writeToParcel writes them, and a null that was written
     * comes back as null.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString(),
        parcel.readString(),
        parcel.readString()) {}

    override fun describeContents() = 0

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.apply {
            writeString(payPerViewMsg)
            writeString(payPerViewActivationMsg)
            writeString(packageActivationMsg)
        }
    }

    companion object CREATOR : Parcelable.Creator<MediaTemplate> {
        override fun createFromParcel(parcel: Parcel): MediaTemplate { return MediaTemplate(parcel) }
        override fun newArray(size: Int) = arrayOfNulls<MediaTemplate>(size)
    }

}
