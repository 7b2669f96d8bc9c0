/*
 * Holds the store metadata for one app release. It reads from JSON through a generated Moshi
 * adapter and moves between components as a Parcelable. version and versionCode have no defaults,
 * while the other fields default to null. The parcel constructor and writeToParcel must list the
 * fields in the same order and with the same types.
 */
package com.syveria.android.sdk.model

import android.os.Parcel
import android.os.Parcelable
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
class AppStoreMetaModel constructor(
    @Json(name = "version")
    val version: String,
    @Json(name = "version_code")
    val versionCode: Int,
    @Json(name = "description")
    val description: String? = null,
    @Json(name = "category")
    val category: String? = null,
    @Json(name = "file_size")
    val fileSize: String? = null,
    @Json(name = "android_app_link")
    val appIdentifier: String? = null,
    @Json(name = "app_download_url")
    val appDownloadUrl: String? = null
) : Parcelable {

    /**
     * Reads fields in exactly the order writeToParcel writes them; a null version string in the
     * parcel throws here because of the non-null assertion.
     */
    constructor(parcel: Parcel) : this(
            parcel.readString()!!,
            parcel.readInt(),
            parcel.readString(),
            parcel.readString(),
            parcel.readString(),
            parcel.readString(),
            parcel.readString()
    )

    /**
     * flags is not used because every field is a primitive or a string.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {

        parcel.apply {
            writeString(version)
            writeInt(versionCode)
            writeString(description)
            writeString(category)
            writeString(fileSize)
            writeString(appIdentifier)
            writeString(appDownloadUrl)
        }
    }

    override fun describeContents(): Int = 0

    /**
     * Named CREATOR so Android's Parcelable machinery finds it; AppStoreModel also calls
     * createFromParcel directly to read an embedded meta block.
     */
    companion object CREATOR : Parcelable.Creator<AppStoreMetaModel> {

        override fun createFromParcel(parcel: Parcel): AppStoreMetaModel {
            return AppStoreMetaModel(parcel)
        }

        override fun newArray(size: Int): Array<AppStoreMetaModel?> {
            return arrayOfNulls(size)
        }
    }
}
