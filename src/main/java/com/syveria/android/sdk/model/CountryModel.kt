/*
 * Holds a country's name, phone code, name code and English name, read from JSON under Gson's
 * SerializedName keys and passed between Android components as a Parcelable. writeToParcel writes
 * the four strings in declared order, and Creator reads them back in that same order, so the two
 * must change together.
 */
package com.syveria.android.sdk.model

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

class CountryModel(
        val name: String,
        @SerializedName("phone_code") val phoneCode: String,
        @SerializedName("name_code") val nameCode: String,
        @SerializedName("english_name") val englishName: String
) : Parcelable {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(name)
        parcel.writeString(phoneCode)
        parcel.writeString(nameCode)
        parcel.writeString(englishName)
    }

    override fun describeContents(): Int {
        return 0
    }

    class Creator : Parcelable.Creator<CountryModel> {
        override fun createFromParcel(parcel: Parcel): CountryModel {
            return CountryModel(
                    parcel.readString()!!,
                    parcel.readString()!!,
                    parcel.readString()!!,
                    parcel.readString()!!
            )
        }

        override fun newArray(size: Int): Array<CountryModel?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<CountryModel> = Creator()
    }
}
