/*
 * Holds a key and value string pair that can be parceled and read from JSON, with a selection flag
 * kept outside the constructor.
 */
package com.syveria.android.sdk.model

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class KeyValueModel(
        @Json(name = "key")
        @SerializedName("key")
        val key: String,
        @Json(name = "value")
        @SerializedName("value")
        val value: String
) : Parcelable {

    /**
     * It is declared in the body, so it is left out of equals, hashCode, copy and the parcel.
     */
    var isSelected = false

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(key)
        parcel.writeString(value)
    }

    companion object CREATOR : Parcelable.Creator<KeyValueModel> {
        override fun createFromParcel(parcel: Parcel): KeyValueModel {
            // This reads in the order writeToParcel writes, and a null string in the parcel throws
            // here.
            return KeyValueModel(parcel.readString()!!, parcel.readString()!!)
        }

        override fun newArray(size: Int): Array<KeyValueModel?> {
            return arrayOfNulls(size)
        }
    }

}
