/*
 * Holds one channel id, read from the JSON key "channel_id" and passed through a Parcel as a
 * single long. createFromParcel rebuilds the object from exactly that long, so diffId is
 * recomputed from the restored id.
 */
package com.syveria.android.sdk.catchup

import android.os.Parcel
import android.os.Parcelable
import com.syveria.android.sdk.model.ItemModel
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * Bundle of a channel ID.
 */
@JsonClass(generateAdapter = true)
class EpgChannelProgramRecord(
    @Json(name = "channel_id")
    var id: Long = 0L
) : Parcelable, ItemModel {
    override fun describeContents() = 0

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeLong(id)
    }

    // Fixed at construction time; later changes of id do not affect it
    override val diffId: String = id.toString()

    companion object CREATOR : Parcelable.Creator<EpgChannelProgramRecord> {
        override fun createFromParcel(parcel: Parcel): EpgChannelProgramRecord {
            // Reads the one long written by writeToParcel; any field added to the parcel must be
            // written and read in the same order.
            return EpgChannelProgramRecord(parcel.readLong())
        }

        override fun newArray(size: Int): Array<EpgChannelProgramRecord?> {
            return arrayOfNulls(size)
        }
    }
}
