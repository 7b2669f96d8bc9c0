/*
 * Holds five optional strings for a menu entry: placement, description, androidAppLink,
 * appDownloadUrl and packages. They are mapped from snake_case JSON keys and passed between
 * Android components as a Parcelable. Every field defaults to null, and the JSON adapter depends
 * on those defaults when keys are missing.
 */
package com.syveria.android.sdk.model

import android.os.Parcel
import android.os.Parcelable
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class MenuContentMeta(
        @Json(name = "placement")
        val placement: String? = null,
        @Json(name = "description")
        val description: String? = null,
        @Json(name = "android_app_link")
        val androidAppLink: String? = null,
        @Json(name = "app_download_url")
        val appDownloadUrl: String? = null,
        @Json(name = "packages")
        val packages: String? = null
) : Parcelable {

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Each field is written as one string, null included. createFromParcel must read them in this
     * same order.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(placement)
        dest.writeString(description)
        dest.writeString(androidAppLink)
        dest.writeString(appDownloadUrl)
        dest.writeString(packages)
    }

    class Creator : Parcelable.Creator<MenuContentMeta> {

        override fun createFromParcel(parcel: Parcel): MenuContentMeta {
            return MenuContentMeta(
                    placement = parcel.readString(),
                    description = parcel.readString(),
                    androidAppLink = parcel.readString(),
                    appDownloadUrl = parcel.readString(),
                    packages = parcel.readString()
            )
        }

        override fun newArray(size: Int): Array<MenuContentMeta?> {
            return arrayOfNulls(size)
        }
    }

    companion object {

        @JvmField
        val CREATOR: Parcelable.Creator<MenuContentMeta> = Creator()
    }
}
