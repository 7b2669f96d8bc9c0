/*
 * Carries DRM details as three optional strings (scheme, content id and url) that Moshi fills from
 * JSON and that writeToParcel and Creator move through a Parcel in the fixed order scheme,
 * drmContentId, url.
 */
package com.syveria.android.sdk.model

import android.os.Parcel
import android.os.Parcelable
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
class MediaDrmInfo(
    @Json(name = "scheme")
    val scheme: String?,

    @Json(name = "drm_content_id")
    val drmContentId: String?,

    @Json(name = "url")
    val url: String?,
) : Parcelable {

    override fun describeContents(): Int {
        return 0
    }

    /**
     * writeString accepts null and readString returns it, so no presence flags are needed here.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(scheme)

        parcel.writeString(drmContentId)

        parcel.writeString(url)

    }

    class Creator : Parcelable.Creator<MediaDrmInfo> {
        override fun createFromParcel(parcel: Parcel): MediaDrmInfo {
            // Reads must mirror the write order; because all three values are String?, a swap
            // would exchange values without any error.
            val schemep = parcel.readString()
            val drmContentIdp = parcel.readString()
            val urlp = parcel.readString()
            return MediaDrmInfo(
                schemep, drmContentIdp, urlp
            )
        }
        override fun newArray(size: Int): Array<MediaDrmInfo?> {
            return arrayOfNulls<MediaDrmInfo>(size)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<MediaDrmInfo> = Creator()
    }
}
