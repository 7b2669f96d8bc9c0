/*
 * Holds a channel record with activation and deactivation strings, names, a translation and cost,
 * decoded from JSON by a Moshi generated adapter using the snake_case keys. It is passed between
 * Android components as a Parcelable through a hand-written write and read sequence.
 */
package com.syveria.android.sdk.model

import android.os.Parcel
import android.os.Parcelable
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class AlacarteChannel(
    @Json(name = "channel_id")
    var channelId: Int,

    @Json(name = "activated_at")
    var activationDate: String,

    @Json(name = "deactivated_at")
    var deactivationDate: String,

    @Json(name = "channel_name")
    var channel_name: String?,

    @Json(name = "call_letters")
    var callLetter: String?,

    @Json(name = "channel_name_tr")
    var channel_name_tr: LanguageTranslation?,

    @Json(name = "cost")
    var cost: Double?,

    @Json(name = "cost_float")
    var costFloat: String?
) : Parcelable {
    companion object {
        @JvmField val CREATOR: Parcelable.Creator<AlacarteChannel> = Creator()
    }

    override fun describeContents() = 0

    /**
     * Write order must match the read order in createFromParcel exactly; cost is written as a 0 or
     * 1 flag, followed by the double only when present.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(channelId)
        parcel.writeString(activationDate)
        parcel.writeString(deactivationDate)
        parcel.writeString(channel_name)
        parcel.writeString(callLetter)
        parcel.writeParcelable(channel_name_tr, flags)
        if (cost == null) parcel.writeInt(0) else { parcel.writeInt(1); parcel.writeDouble(cost!!) }
        parcel.writeString(costFloat)
    }

    class Creator : Parcelable.Creator<AlacarteChannel> {
        override fun createFromParcel(parcel: Parcel) = AlacarteChannel(
            parcel.readInt(),
            parcel.readString()!!,
            parcel.readString()!!,
            parcel.readString(),
            parcel.readString(),
            parcel.readParcelable<LanguageTranslation>(AlacarteChannel::class.java.classLoader),
            if (parcel.readInt() == 0) null else parcel.readDouble(),
            parcel.readString()
        )

        override fun newArray(size: Int) = arrayOfNulls<AlacarteChannel>(size)
    }
}
