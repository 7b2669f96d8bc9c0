/*
 * Represents one store app entry from JSON, plus device-side install state that the app fills in
 * later. The fields marked @Json(ignore) are left out of JSON. writeToParcel also leaves them out,
 * so after a parcel round trip they are back at their defaults. diffId comes from id and
 * identifies the item for ItemModel consumers.
 */
package com.syveria.android.sdk.model

import android.graphics.drawable.Drawable
import android.os.Parcel
import android.os.Parcelable
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import java.util.Date

@JsonClass(generateAdapter = true)
class AppStoreModel constructor(
    @Json(name = "id")
    val id: Long,
    @Json(name = "name")
    val name: String? = null,
    @Json(name = "updated_at")
    val updatedAt: Date? = null,
    @Json(name = "meta")
    val meta: AppStoreMetaModel? = null,
    @Json(name = "icon")
    val icon: String? = null
) : Parcelable, ItemModel {

    @Json(ignore = true)
    var appDrawableIcon: Drawable? = null

    @Json(ignore = true)
    var appPackageName: String = ""

    @Json(ignore = true)
    var installedVersion: String? = null

    /**
     * -1 is the starting value before an installed version code is assigned.
     */
    @Json(ignore = true)
    var installedVersionCode: Long = -1

    @Json(ignore = true)
    var appUpdateIndicator: Boolean = false

    @Json(ignore = true)
    var appGameCategory: Boolean = false

    @Json(ignore = true)
    override val diffId: String = id.toString()

    fun isAppUpdateAvailable() : Boolean {
        // A missing meta counts as version code 0. For example, installed 5 and meta 7 gives true.
        // With the default -1 and no meta, -1 < 0 also gives true.
        return installedVersionCode < (meta?.versionCode ?: 0)
    }

    /**
     * meta is preceded by an Int flag: 0 means null, otherwise AppStoreMetaModel reads its fields
     * inline from the same parcel position.
     */
    constructor(parcel: Parcel) : this(
            parcel.readLong(),
            parcel.readString(),
            parcel.readSerializable() as Date?,
            if (parcel.readInt() == 0) null else AppStoreMetaModel.createFromParcel(parcel),
            parcel.readString()
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {

        parcel.apply {
            writeLong(id)
            writeString(name)
            // The Date goes through Java serialization, and the parcel constructor casts it back
            // as Date?.
            writeSerializable(updatedAt)
            // Writes the presence flag before the nested fields so the reading constructor knows
            // whether to expect them.
            if (meta == null) writeInt(0)
            else{
                writeInt(1)
                meta.writeToParcel(this, flags)
            }
            writeString(icon)
        }
    }

    override fun describeContents(): Int = 0

    companion object CREATOR : Parcelable.Creator<AppStoreModel> {

        override fun createFromParcel(parcel: Parcel): AppStoreModel {
            return AppStoreModel(parcel)
        }

        override fun newArray(size: Int): Array<AppStoreModel?> {
            return arrayOfNulls(size)
        }
    }
}
