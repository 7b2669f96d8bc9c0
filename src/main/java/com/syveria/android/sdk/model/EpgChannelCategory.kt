/*
 * Models a channel category that Moshi reads from JSON and that is passed between Android
 * components as a Parcelable. getLocalizedName picks the display name from the translation map for
 * the cached locale. The parcel methods share one field order in which nullable primitives carry a
 * leading presence int, and the in-memory fields isSelected and localGenre are not parceled.
 */
package com.syveria.android.sdk.model

import android.os.Parcel
import android.os.Parcelable
import com.syveria.android.sdk.SharedManager
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
class EpgChannelCategory(
    @Json(name = "id") var id: Long = 0,
    @Json(name = "parent_id") val parentId: Long? = null,
    @Json(name = "is_visible") val isVisible: Boolean? = null,
    @Json(name = "name") val name: String? = null,
    @Json(name = "name_tr") var nameTranslations: LanguageTranslation? = null,
    @Json(name = "media") val media: MediaThumbnail? = null,
    val drawable: Int? = null,
    @Json(name = "sort_order") val sortOrder: Int? = null,
) : Parcelable {

    /**
     * Both fields sit outside the constructor and writeToParcel skips them, so a rebuilt copy has
     * false and null.
     */
    var isSelected: Boolean = false
    var localGenre: String? = null

    /**
     * Uses the translation for SharedManager.cache.localeCode, falling back to name, which may be
     * null, when no translations exist or none match that code.
     */
    fun getLocalizedName(): String? =
        nameTranslations?.toMap()?.get(SharedManager.cache.localeCode) ?: name

    override fun describeContents(): Int = 0
    /**
     * createFromParcel reads fields in exactly this order; for example, parentId 5 writes 1 then
     * 5, and a null parentId writes only 0.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeLong(id)
        if (parentId == null) parcel.writeInt(0)
        else {
            parcel.writeInt(1)
            parcel.writeLong(parentId)
        }
        if (isVisible == null) parcel.writeInt(0)
        else {
            parcel.writeInt(1)
            parcel.writeInt(if (isVisible) 1 else 0)
        }
        parcel.writeString(name)
        parcel.writeParcelable(nameTranslations, flags)
        parcel.writeParcelable(media, flags)
        if (drawable == null) parcel.writeInt(0)
        else {
            parcel.writeInt(1)
            parcel.writeInt(drawable)
        }
        if (sortOrder == null) parcel.writeInt(0)
        else {
            parcel.writeInt(1)
            parcel.writeInt(sortOrder)
        }
    }

    companion object CREATOR : Parcelable.Creator<EpgChannelCategory> {
        override fun createFromParcel(parcel: Parcel): EpgChannelCategory {
            // Every argument reads from the parcel as it is evaluated, and Kotlin evaluates
            // arguments left to right, so their positional order has to match writeToParcel field
            // for field.
            return EpgChannelCategory(
                parcel.readLong(),
                if (parcel.readInt() == 0) null else parcel.readLong(),
                if (parcel.readInt() == 0) null else parcel.readInt() != 0,
                parcel.readString(),
                parcel.readParcelable<LanguageTranslation>(EpgChannelCategory::class.java.classLoader),
                parcel.readParcelable<MediaThumbnail>(EpgChannelCategory::class.java.classLoader),
                if (parcel.readInt() == 0) null else parcel.readInt(),
                if (parcel.readInt() == 0) null else parcel.readInt(),
            )
        }

        override fun newArray(size: Int): Array<EpgChannelCategory?> {
            return arrayOfNulls(size)
        }
    }


}
