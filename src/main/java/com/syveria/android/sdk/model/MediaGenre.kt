/*
 * Models a media genre that Moshi reads from JSON and that Android can pass between components as
 * a Parcel. localizedName looks up the translation for the cached locale code and falls back to
 * the plain name. The parcel constructor reads id, name and translations in the same order that
 * writeToParcel writes them.
 */
package com.syveria.android.sdk.model

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import com.syveria.android.sdk.SharedManager
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
class MediaGenre(
    @Json(name = "id") val id: Long,
    @Json(name = "name") val name: String? = null,
    @SerializedName("name_tr") @Json(name = "name_tr") var nameTranslations: LanguageTranslation? = null
) : Parcelable {

    /**
     * Returns null only when there is no translation for the current locale code and name is also
     * null.
     */
    val localizedName: String?
        get() = nameTranslations?.toMap()?.get(SharedManager.cache.localeCode) ?: name

    /**
     * This flag is not written to the parcel, so a copy restored from a Parcel always starts as
     * false.
     */
    var isSelected = false

    constructor(parcel: Parcel) : this(
        parcel.readLong(),
        parcel.readString(),
        parcel.readParcelable(MediaGenre::class.java.classLoader)
    )

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeLong(id)
        parcel.writeString(name)
        parcel.writeParcelable(nameTranslations, flags)
    }

    companion object CREATOR : Parcelable.Creator<MediaGenre> {
        override fun createFromParcel(parcel: Parcel): MediaGenre {
            return MediaGenre(parcel)
        }

        override fun newArray(size: Int): Array<MediaGenre?> {
            return arrayOfNulls(size)
        }
    }

}
