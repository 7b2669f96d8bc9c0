/*
 * Describes a cast member with a required id and optional details, and parcels them in a fixed
 * field order that createFromParcel reads back the same way. Nullable Int fields carry a presence
 * flag, and the nested stream goes through writeParcelable.
 */
package com.syveria.android.sdk.model

import android.os.Parcel
import android.os.Parcelable
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
class MediaCastModel(
    @Json(name = "id") val id: Long,
    @Json(name = "name") val name: String? = null,
    @Json(name = "character") val character: String? = null,
    @Json(name = "department") val department: String? = null,
    @Json(name = "bio") val bio: String? = null,
    @Json(name = "birth_date") val birthDate: String? = null,
    @Json(name = "gender") val gender: Int? = null,
    @Json(name = "views") val views: Int? = null,
    @Json(name = "state") val state: String? = null,
    @Json(name = "country") val country: String? = null,
    @Json(name = "stream") val stream: MediaCastStream? = null,
    @Json(name = "profile_path") val profilePath: String? = null
) : Parcelable {
    /**
     * Neither property is a constructor parameter or written to the Parcel, so after a round trip
     * isSelected is false and mediaList is null.
     */
    var isSelected: Boolean = false
    var mediaList: List<MediaDataModel>? = null

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeLong(id)
        parcel.writeString(name)
        parcel.writeString(character)
        parcel.writeString(department)
        parcel.writeString(bio)
        parcel.writeString(birthDate)
        // A 0 flag means null; otherwise a 1 flag is followed by the value. For example, gender 2
        // writes 1 then 2, and null writes only 0. views uses the same layout.
        if (gender == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(gender)
        }

        if (views == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(views)
        }
        parcel.writeString(state)
        parcel.writeString(country)
        // writeParcelable also accepts a null stream, and readParcelable needs a class loader to
        // rebuild it.
        parcel.writeParcelable(stream, flags)
        parcel.writeString(profilePath)
    }

    companion object CREATOR : Parcelable.Creator<MediaCastModel> {
        override fun createFromParcel(parcel: Parcel): MediaCastModel {
            // Kotlin evaluates arguments left to right, so each flag is read just before its value
            // and the order matches writeToParcel.
            return MediaCastModel(
                parcel.readLong(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                if (parcel.readInt() == 0) null else parcel.readInt(),
                if (parcel.readInt() == 0) null else parcel.readInt(),
                parcel.readString(),
                parcel.readString(),
                parcel.readParcelable(MediaCastModel::class.java.classLoader),
                parcel.readString()
            )
        }

        override fun newArray(size: Int): Array<MediaCastModel?> {
            return arrayOfNulls(size)
        }
    }
}
