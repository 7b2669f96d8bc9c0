/*
 * Holds a message title and body that Moshi reads from the "title" and "message" keys, and that
 * Android can carry in a Parcel by writing and reading the two strings in the same order.
 */
package com.syveria.android.sdk.model

import android.os.Parcel
import android.os.Parcelable

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
class CasMessageDataModel(
    @Json(name = "title")
    val title: String? = null,
    @Json(name = "message")
    var message: String? = null
) : Parcelable {

    var isSelected: Boolean = false

    //parcelable
    override fun describeContents(): Int {
        return 0
    }

    /**
     * isSelected is not written to the parcel, so an instance rebuilt by createFromParcel starts
     * again at false.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(title)
        parcel.writeString(message)
    }

    companion object CREATOR : Parcelable.Creator<CasMessageDataModel> {
        override fun createFromParcel(parcel: Parcel): CasMessageDataModel {
            return CasMessageDataModel(
                parcel.readString(),
                parcel.readString()
            )
        }

        override fun newArray(size: Int): Array<CasMessageDataModel?> {
            return arrayOfNulls(size)
        }
    }
}
