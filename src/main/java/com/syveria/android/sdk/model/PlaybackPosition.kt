/*
 * Holds a program's saved resume position and total duration, both nullable longs, so they can be
 * read from JSON through Moshi and passed between Android components as a Parcel. Both accessor
 * methods return -1 unless both values are present and positive. Each value is parceled as an int
 * flag (0 for null, 1 for present) followed by the long, and CREATOR reads them back in that same
 * order.
 */
package com.syveria.android.sdk.model

import android.os.Parcel
import android.os.Parcelable

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * Data model to hold a program's playback resume position details
 *
 */
@JsonClass(generateAdapter = true)
class PlaybackPosition(
    @Json(name = "resume_position") val resume_position: Long?, //Stores playback resume position
    @Json(name = "duration") val duration: Long? //Stores total program duration
) : Parcelable {
    /**
     * Set only after construction and not written to the Parcel, so an unparceled copy starts
     * again at false.
     */
    var isSelected = false

    fun resumePosition(): Long {
        if (resume_position == null || duration == null || resume_position <= 0 || duration <= 0) {
            return -1
        }
        return resume_position
    }

    fun resumePercentage(): Long {
        if (resume_position == null || duration == null || resume_position <= 0 || duration <= 0) {
            return -1
        }
        // Integer division truncates, so 1800 of 3600 gives 50 and 1 of 3 gives 33; a position
        // past the duration yields more than 100.
        return resume_position * 100 / duration
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, i: Int) {
        if (resume_position == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeLong(resume_position)
        }
        if (duration == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeLong(duration)
        }
    }

    companion object CREATOR : Parcelable.Creator<PlaybackPosition> {
        override fun createFromParcel(parcel: Parcel): PlaybackPosition {
            // Arguments are evaluated in order, so the first flag and long go to resume_position
            // and the second pair to duration, matching writeToParcel.
            return PlaybackPosition(
                if (parcel.readInt() == 0) null else parcel.readLong(),
                if (parcel.readInt() == 0) null else parcel.readLong()
            )
        }

        override fun newArray(size: Int): Array<PlaybackPosition?> {
            return arrayOfNulls(size)
        }
    }
}
