/*
 * Holds one menu entry, read from JSON by Moshi and passed between Android components as a
 * Parcelable. localizedName picks the translation for the cached locale code and falls back to
 * name. writeToParcel and Creator.createFromParcel must move the fields in the same order, with a
 * presence flag before the optional priority and meta values.
 */
package com.syveria.android.sdk.model

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import com.syveria.android.sdk.SharedManager
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class MenuContentModel(
    @Json(name = "id") val id: Int,
    @Json(name = "name") val name: String? = null,
    @Json(name = "name_tr") val nameTranslation: LanguageTranslation? = null,
    @Json(name = "fallback_url") val fallbackUrl: String? = null,
    @Json(name = "icon") val icon: String? = null,
    @Json(name = "type") val type: String,
    @Json(name = "platform") val platform: String? = null,
    val url: String? = null,
    @Json(name = "priority") val priority: Int? = null,
    @SerializedName("meta") val meta: MenuContentMeta? = null

) : Parcelable {

    /**
     * Falls back to name when the translation map is null or has no entry for the current locale
     * code, and name itself may be null.
     */
    val localizedName: String?
        get() {
            // nameTranslation'in null olup olmadığını kontrol et
            val translation = nameTranslation
            if (translation != null)
            {
                return translation.toMap()
                    ?.get(SharedManager.cache.localeCode)
                    ?: name;
            }
            return name; // Eğer çeviri yoksa
        }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(id)
        parcel.writeString(name)
        parcel.writeParcelable(nameTranslation, flags)
        parcel.writeString(fallbackUrl)
        parcel.writeString(icon)
        parcel.writeString(type)
        parcel.writeString(platform)
        parcel.writeString(url)
        // Parcel has no nullable int, so a flag comes first: priority 5 writes 1 then 5, and null
        // writes only 0.
        if (priority == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(priority)
        }
        if (meta == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            // meta is written inline with no class name, so the reader calls
            // MenuContentMeta.CREATOR directly after reading the flag.
            meta.writeToParcel(parcel, flags)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    class Creator : Parcelable.Creator<MenuContentModel> {
        override fun createFromParcel(parcel: Parcel): MenuContentModel {
            // Fields are read in exactly the order writeToParcel wrote them, so reordering either
            // side shifts every later field. type uses !! because the writer always writes the
            // non-null type.
            return MenuContentModel(
                parcel.readInt(),
                parcel.readString(),
                parcel.readParcelable(MenuContentModel::class.java.classLoader),
                parcel.readString(),
                parcel.readString(),
                parcel.readString()!!,
                parcel.readString(),
                parcel.readString(),
                if (parcel.readInt() == 0) null else parcel.readInt(),
                if (parcel.readInt() != 0) MenuContentMeta.CREATOR.createFromParcel(parcel) else null
            )
        }

        override fun newArray(size: Int): Array<MenuContentModel?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<MenuContentModel> = Creator()
    }
}
