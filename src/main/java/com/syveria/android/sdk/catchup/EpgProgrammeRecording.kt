/*
 * A catch-up recording that Moshi reads from the service's JSON and that is written to a Parcel by
 * hand. writeToParcel and createFromParcel must handle the same fields in the same order: the
 * twelve constructor fields first, then isSelected, channel and isFavorite, which the constructor
 * doesn't take and which are set afterwards. Nullable numbers, dates and the favourite flag go
 * through writeValue and readValue, so a null survives the round trip.
 */
package com.syveria.android.sdk.catchup

import android.os.Parcel
import android.os.Parcelable
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import com.syveria.android.sdk.model.EpgChannel
import java.util.Date

/**
 * A recorded programme of the catch-up service. Its video is [hlsUrl], else [mediaUrl].
 */
@JsonClass(generateAdapter = true)
class EpgProgrammeRecording(
    @Json(name = "id") val id: Long = 0L,
    @Json(name = "channel_id") val channelId: Long = 0L,
    @Json(name = "title") val title: String? = null,
    @Json(name = "icon") val icon: String? = null,
    @Json(name = "rating") val rating: String? = null,
    @Json(name = "category") val category: String? = null,
    @Json(name = "duration") val duration: Int? = null,
    @Json(name = "content") val content: String? = null,
    @Json(name = "media_url") val mediaUrl: String? = null,
    @Json(name = "hls_url") val hlsUrl: String? = null,
    @Json(name = "start_at") val startAt: Date? = null,
    @Json(name = "stop_at") val stopAt: Date? = null,
) : Parcelable {

    /**
     * Selection state kept on the object; it is parceled as 1 or 0.
     */
    @Json(name = "isSelected")
    var isSelected: Boolean = false

    @Json(name = "channel")
    var channel: EpgChannel? = null

    /**
     * Kept nullable, so null and false stay distinct after parceling.
     */
    @Json(name = "isFavorite")
    var isFavorite: Boolean? = null

    override fun describeContents() = 0

    /**
     * createFromParcel reads the fields back in this order.
     */
    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeLong(id)
        out.writeLong(channelId)
        out.writeString(title)
        out.writeString(icon)
        out.writeString(rating)
        out.writeString(category)
        // writeValue tags the type, so a null duration reads back as null rather than 0.
        out.writeValue(duration)
        out.writeString(content)
        out.writeString(mediaUrl)
        out.writeString(hlsUrl)
        // Dates are written as epoch milliseconds, or null: a start at 5000 ms is written as 5000L
        // and read back as Date(5000).
        out.writeValue(startAt?.time)
        out.writeValue(stopAt?.time)
        out.writeInt(if (isSelected) 1 else 0)
        out.writeParcelable(channel, flags)
        out.writeValue(isFavorite)
    }

    companion object CREATOR : Parcelable.Creator<EpgProgrammeRecording> {
        override fun createFromParcel(parcel: Parcel): EpgProgrammeRecording {
            val loader = EpgProgrammeRecording::class.java.classLoader
            // Kotlin evaluates these named arguments in the order written, which keeps the reads
            // in step with writeToParcel.
            return EpgProgrammeRecording(
                id = parcel.readLong(),
                channelId = parcel.readLong(),
                title = parcel.readString(),
                icon = parcel.readString(),
                rating = parcel.readString(),
                category = parcel.readString(),
                duration = parcel.readValue(loader) as Int?,
                content = parcel.readString(),
                mediaUrl = parcel.readString(),
                hlsUrl = parcel.readString(),
                startAt = (parcel.readValue(loader) as Long?)?.let { Date(it) },
                stopAt = (parcel.readValue(loader) as Long?)?.let { Date(it) },
            ).apply {
                // Read after the constructor's twelve fields, matching the last three writes.
                isSelected = parcel.readInt() != 0
                // readParcelable without a class argument is deprecated on newer Android versions.
                @Suppress("DEPRECATION")
                channel = parcel.readParcelable(EpgChannel::class.java.classLoader)
                isFavorite = parcel.readValue(loader) as Boolean?
            }
        }

        override fun newArray(size: Int): Array<EpgProgrammeRecording?> = arrayOfNulls(size)
    }
}
