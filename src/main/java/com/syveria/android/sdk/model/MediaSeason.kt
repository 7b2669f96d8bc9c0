/*
 * Models a season with an optional number, poster, overview, release year and video list; Moshi
 * reads it from JSON and Android parcels it. Each nullable value goes into the parcel behind an
 * int flag: 0 for null, or 1 followed by the value. The parcel constructor reads each flag before
 * deciding whether to read a value.
 */
package com.syveria.android.sdk.model

import android.os.Parcel
import android.os.Parcelable
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
class MediaSeason(
    @Json(name = "id") val id: Long,
    @Json(name = "season_name") val name: String? = null,
    @Json(name = "season_no") val season_no: Int? = null,
    @Json(name = "poster_path") val poster_path: String? = null,
    @Json(name = "overview") val overview: String? = null,
    @Json(name = "release_year") val release_year: Int? = null,
    @Json(name = "videos") val videos: List<MediaVideo>? = null
) : Parcelable {

    /**
     * This flag is not parcelled, so restored copies start with false.
     */
    var isSelected = false

    /**
     * Arguments are evaluated left to right, so the reads follow the write order. For season_no =
     * 3 the parcel holds 1 and then 3; for null it holds only 0.
     */
    constructor(parcel: Parcel) : this(
        parcel.readLong(),
        parcel.readString(),
        if(parcel.readInt() == 0) null else parcel.readInt(),
        parcel.readString(),
        parcel.readString(),
        if(parcel.readInt() == 0) null else parcel.readInt(),
        if(parcel.readInt() != 0) {
            // Videos are written as flag 1, then the count, then each video. An empty list is
            // written as 1, 0 and comes back as an empty list rather than null.
            val videos = mutableListOf<MediaVideo>()
            val size = parcel.readInt()
            for(i in 0 until size) {
                // Each video is read with MediaSeason's class loader, matching writeParcelable,
                // which stores the class name together with each video.
                videos.add(parcel.readParcelable(MediaSeason::class.java.classLoader))
            }
            videos
        } else null
    )

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.apply {
            writeLong(id)
            writeString(name)
            if(season_no == null) writeInt(0) else {
                writeInt(1)
                writeInt(season_no)
            }
            writeString(poster_path)
            writeString(overview)
            if(release_year == null) writeInt(0) else {
                writeInt(1)
                writeInt(release_year)
            }
            if(videos == null) writeInt(0) else {
                writeInt(1)
                writeInt(videos.size)
                for(v in videos) {
                    writeParcelable(v, flags)
                }
            }
        }
    }

    companion object CREATOR : Parcelable.Creator<MediaSeason> {
        override fun createFromParcel(parcel: Parcel): MediaSeason {
            return MediaSeason(parcel)
        }

        override fun newArray(size: Int): Array<MediaSeason?> {
            return arrayOfNulls(size)
        }
    }

}
