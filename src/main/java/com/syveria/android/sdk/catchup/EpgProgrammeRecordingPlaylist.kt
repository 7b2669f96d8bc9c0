/*
 * Holds an optional current, next and previous EpgProgrammeRecording, read from "recording",
 * "next_recording" and "previous_recording" and passed through a Parcel. Each slot is written as a
 * flag int, followed by that recording's own parcel data only when the flag is 1.
 */
package com.syveria.android.sdk.catchup

import android.os.Parcel
import android.os.Parcelable
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * Bundle of the current recording together with the previous and next one.
 */
@JsonClass(generateAdapter = true)
class EpgProgrammeRecordingPlaylist(
    @Json(name = "recording")
    var recording: EpgProgrammeRecording?,
    @Json(name = "next_recording")
    var nextRecording: EpgProgrammeRecording?,
    @Json(name = "previous_recording")
    var lastRecording: EpgProgrammeRecording?
) : Parcelable {
    override fun describeContents() = 0

    override fun writeToParcel(out: Parcel, flags: Int) {
        // The flag lets a null slot come back as null. Writing the slots in another order would
        // make createFromParcel fill the wrong ones.
        recording?.let {
            out.writeInt(1)
            it.writeToParcel(out, flags)
        } ?: run { out.writeInt(0) }
        nextRecording?.let {
            out.writeInt(1)
            it.writeToParcel(out, flags)
        } ?: run { out.writeInt(0) }
        lastRecording?.let {
            out.writeInt(1)
            it.writeToParcel(out, flags)
        } ?: run { out.writeInt(0) }
    }

    companion object CREATOR : Parcelable.Creator<EpgProgrammeRecordingPlaylist> {
        override fun createFromParcel(parcel: Parcel): EpgProgrammeRecordingPlaylist {
            // Named arguments are evaluated in the order written, which matches the write order:
            // recording, next, previous.
            return EpgProgrammeRecordingPlaylist(
                recording = if (parcel.readInt() != 0) EpgProgrammeRecording.CREATOR.createFromParcel(parcel)
                    else null,
                nextRecording = if (parcel.readInt() != 0) EpgProgrammeRecording.CREATOR.createFromParcel(parcel)
                    else null,
                lastRecording = if (parcel.readInt() != 0) EpgProgrammeRecording.CREATOR.createFromParcel(parcel)
                    else null,
            )
        }

        override fun newArray(size: Int): Array<EpgProgrammeRecordingPlaylist?> {
            return arrayOfNulls(size)
        }
    }
}
