/*
 * Holds a language's code, native name and English name, mapped to the same JSON keys for both
 * Gson and Moshi. It is passed between Android components as a Parcelable, whose write and read
 * orders must stay matched.
 */
package com.syveria.android.sdk.model

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class LanguageModel(
	@SerializedName("code") @Json(name = "code") var code: String,
	@SerializedName("name") @Json(name = "name") var name: String,
	@SerializedName("english_name") @Json(name = "english_name") var englishName: String
) : Parcelable {

	override fun writeToParcel(parcel: Parcel, flags: Int) {
		parcel.writeString(code)
		parcel.writeString(name)
		parcel.writeString(englishName)
	}

	override fun describeContents(): Int {
		return 0
	}

	companion object {
		@JvmField
		val CREATOR: Parcelable.Creator<LanguageModel> = object : Parcelable.Creator<LanguageModel> {
			override fun createFromParcel(parcel: Parcel): LanguageModel {
				// Reads back in the write order code, name, englishName; a null string in the
				// parcel throws here because every field is non-null.
				return LanguageModel(parcel.readString()!!, parcel.readString()!!, parcel.readString()!!)
			}

			override fun newArray(size: Int): Array<LanguageModel?> {
				return arrayOfNulls(size)
			}
		}
	}
}
