package com.syveria.android.sdk.model

import android.os.Parcel
import android.os.Parcelable
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * Describes meta data attached to channel
 */
@JsonClass(generateAdapter = true)
class EpgChannelMeta(
        // Key that will be used to get new key from license server
        @Json(name = "drm_content_id") var drmContentId: String? = null,
        // Url used to get drm license
        @Json(name = "drm_license_url") var drmLicenseUrl: String? = null,
        @Json(name = "deep_link_url") var deepLinkUrl: String? = null,
        @Json(name = "deep_link_url_firestick") var deepLinkUrlFireStick: String? = null,
        // Min (lower) resolution that that can play
        @Json(name = "min_video_quality") var minVideoQuality: VideoResolution? = null,
        // Max (high) resolution that that can play
        @Json(name = "max_video_quality") var maxVideoQuality: VideoResolution? = null,
        @Json(name = "audio_tracks") var audioTracks: List<String>? = null,
        @Json(name = "recommendation") var recommendation: Int? = null

) : Parcelable {
    /**
     * describe the kinds of special objects contained in this Parcelable's
     * marshalled representation
     */
    override fun describeContents(): Int {
        // No file descriptors are written, so no content flags are reported.
        return 0
    }

    /**
     * Flatten this object in to a Parcel
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // The write order is the parcel format. createFromParcel must read the fields in exactly
        // this sequence, or every later field is misread.
        parcel.writeString(drmContentId)
        parcel.writeString(drmLicenseUrl)
        parcel.writeString(deepLinkUrl)
        parcel.writeString(deepLinkUrlFireStick)
        // A 0/1 flag precedes each nullable enum and Int, because neither has a null encoding of
        // its own. The value follows only when the flag is 1.
        if (minVideoQuality == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            // The enum is stored by name. Reordering VideoResolution constants keeps existing
            // parcels readable, but renaming one makes valueOf throw IllegalArgumentException on
            // read.
            parcel.writeString(minVideoQuality!!.name)
        }

        if (maxVideoQuality == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeString(maxVideoQuality!!.name)
        }
        // A null list is written as null and read back as null by createStringArrayList.
        parcel.writeStringList(audioTracks)
        if (recommendation == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(recommendation!!)
        }
    }

    /**
     * Creator to support parcelable interface
     */
    class Creator : Parcelable.Creator<EpgChannelMeta> {
        override fun createFromParcel(p: Parcel) = EpgChannelMeta(
                drmContentId = p.readString(),
                drmLicenseUrl = p.readString(),
                deepLinkUrl = p.readString(),
                deepLinkUrlFireStick = p.readString(),
                minVideoQuality = if (p.readInt() == 0) {
                    null
                } else {
                    VideoResolution.valueOf(p.readString()!!)
                },
                maxVideoQuality = if (p.readInt() == 0) {
                    null
                } else {
                    VideoResolution.valueOf(p.readString()!!)
                },
                audioTracks = p.createStringArrayList(),
                recommendation = if (p.readInt() == 0) {
                    null
                } else {
                    p.readInt()
                }
        )

        override fun newArray(size: Int): Array<EpgChannelMeta?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<EpgChannelMeta> = Creator()
    }
}
