/*
 * Describes one playable source: a required url plus an optional id, type, duration, subtitles,
 * DRM info, DRM content id, string metadata and MIME type. Moshi reads it from JSON and Android
 * parcels it. Each nullable number, list, object and map is written behind an int flag, 0 for null
 * and 1 for present, and the parcel constructor reads every field in exactly the order
 * writeToParcel writes it.
 */
package com.syveria.android.sdk.model

import android.os.Parcel
import android.os.Parcelable
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
class MediaSourceContent(
    @Json(name = "id") val id: Long?,
    @Json(name = "url") val url: String,
    @Json(name = "type") val type: String? = null,
    @Json(name = "duration") val duration: Long? = null,
    @Json(name = "sub_titles") val subTitles: List<VideoSubTitle>? = null,
    @Json(name = "drm") val drm: MediaDrmInfo? = null,
    @Json(name = "drm_content_id") val drmContentId: String? = null,
    @Json(name = "meta") val meta: Map<String, String>? = null,
    @Json(name = "mime_type") val mimeType: String? = null
) : Parcelable {

    var isSelected = false

    /**
     * url is non-null by type, so the string it writes is never null and the !! on read holds for
     * parcels produced by writeToParcel.
     */
    constructor(parcel: Parcel) : this(
        if(parcel.readInt() == 0) null else parcel.readLong(),
        parcel.readString()!!,
        parcel.readString(),
        if(parcel.readInt() == 0) null else parcel.readLong(),
        if(parcel.readInt() == 0) null else {
            val subTitles = mutableListOf<VideoSubTitle>()
            val size = parcel.readInt()
            for(i in 0 until size) {
                // Subtitles are written with their own writeToParcel and no class name, so they
                // must be read back through VideoSubTitle.CREATOR rather than readParcelable. The
                // same applies to the DRM info.
                subTitles.add(VideoSubTitle.CREATOR.createFromParcel(parcel))
            }
            subTitles
        },
        if(parcel.readInt() == 0) null else MediaDrmInfo.CREATOR.createFromParcel(parcel),
        parcel.readString(),
        if(parcel.readInt() == 0) null else {
          // The map layout is flag, entry count, then key and value alternating; for example,
          // {"k":"v"} becomes 1, 1, "k", "v". Keys and values are non-null by type, so the !! on
          // each read matches what was written.
          val meta = mutableMapOf<String, String>()
          val size = parcel.readInt()
          for(i in 0 until size) {
              meta[parcel.readString()!!] = parcel.readString()!!
          }
          meta
        },
        parcel.readString(),
    )

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.apply {
            if(id == null) writeInt(0) else {
                writeInt(1)
                writeLong(id)
            }
            writeString(url)
            writeString(type)
            if(duration == null) writeInt(0) else {
                writeInt(1)
                writeLong(duration)
            }
            // Each subtitle writes its fields straight into this parcel right after the count, one
            // after another.
            if(subTitles == null) writeInt(0) else {
                writeInt(1)
                writeInt(subTitles.size)
                for(subTitle in subTitles) {
                subTitle.writeToParcel(this, flags)
                }
            }
            if(drm == null) writeInt(0) else {
                writeInt(1)
                drm.writeToParcel(this, flags)
            }
            writeString(drmContentId)
            if(meta == null) writeInt(0) else {
                writeInt(1)
                writeInt(meta.size)
                for((key, value) in meta) {
                    writeString(key)
                    writeString(value)
                }
            }
            // mimeType is written last, and the constructor reads it last. A new field must take
            // the same position in both.
            writeString(mimeType)
        }
    }

    companion object CREATOR : Parcelable.Creator<MediaSourceContent> {
        override fun createFromParcel(parcel: Parcel): MediaSourceContent {
            return MediaSourceContent(parcel)
        }

        override fun newArray(size: Int): Array<MediaSourceContent?> {
            return arrayOfNulls(size)
        }
    }

}
