/*
 * Holds a name/value string pair that Gson or Moshi map from the JSON keys "name" and "value", and
 * that can be passed in an Android Parcel. Only the two strings are parcelled, written and read
 * back in the same order.
 */
package com.syveria.android.sdk.model

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class NameValueModel(

    @SerializedName("name")
    @Json(name = "name")
    val name:String,

    @SerializedName("value")
    @Json(name = "value")
    val value:String): Parcelable {

    /**
     * This is declared outside the constructor, so equals, hashCode and copy ignore it. It is not
     * parcelled either, so a restored copy starts unselected.
     */
    var isSelected: Boolean = false

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(name)
        dest.writeString(value)
    }

    companion object CREATOR : Parcelable.Creator<NameValueModel> {
        override fun createFromParcel(parcel: Parcel): NameValueModel {
            return NameValueModel(parcel.readString()!!, parcel.readString()!!)
        }

        override fun newArray(size: Int): Array<NameValueModel?> {
            return arrayOfNulls(size)
        }
    }
}
