/*
 * Holds one EPG programme that Moshi reads from JSON and that can be passed between Android
 * components as a Parcelable; it also serves as a list item through ItemModel's diffId. Display
 * helpers format the start and stop times and compare them with the current clock.
 */
package com.syveria.android.sdk.model

import android.os.Parcel
import android.os.Parcelable
import com.syveria.android.sdk.utils.format
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import java.util.Date
import java.util.concurrent.TimeUnit

@JsonClass(generateAdapter = true)
class EpgChannelProgram(
    @Json(name = "id") var id: String,
    @Json(name = "channel_id") val channelId: Long? = null,
    @Json(name = "title") val title: String? = null,
    @Json(name = "sub_title") var subTitle: String? = null,
    @Json(name = "content") val content: String? = null,
    @Json(name = "category") val category: String? = null,
    @Json(name = "icon") val icon: String? = null,
    @Json(name = "rating") val rating: String? = null,
    @Json(name = "start_at") val startAt: Date,
    @Json(name = "stop_at") val stopAt: Date
) : Parcelable, ItemModel {
    /**
     * It is excluded from JSON and not written to the parcel, so a parceled copy always comes back
     * with false.
     */
    @Json(ignore = true)
    var isSelected: Boolean = false

    // Fixed at construction; later changes to id do not affect it.
    @Json(ignore = true)
    override val diffId: String = id

    val startTimeFormat: String
        get() = startAt.format("hh:mm a")
    private val stopTimeFormat: String
        get() = stopAt.format("hh:mm a")

    /**
     * Joins the two formatted times with " - ", and String.format uses the default locale.
     */
    fun formattedProgrammeTime(): String =
        String.format("%s - %s", startTimeFormat, stopTimeFormat)

    /**
     * Start is exclusive and stop inclusive, so a programme starting exactly now is not current,
     * while one ending exactly now still is.
     */
    fun isCurrentProgramme(): Boolean =
        startAt < Date() && stopAt >= Date()

    /**
     * Truncates toward zero, so 90 minutes 59 seconds gives 90, and a stop before the start gives
     * a negative count.
     */
    fun durationDifferenceMinute(): Long {
        val diff = stopAt.time - startAt.time
        return TimeUnit.MILLISECONDS.toMinutes(diff)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * The write order must match the read order in createFromParcel. channelId is preceded by a
     * 0/1 flag so that null can be told apart from a value.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(id)
        if (channelId == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            dest.writeLong(channelId)
        }
        dest.writeString(title)
        dest.writeString(subTitle)
        dest.writeString(content)
        dest.writeString(category)
        dest.writeString(icon)
        dest.writeString(rating)
        dest.writeSerializable(startAt)
        dest.writeSerializable(stopAt)
    }

    class Creator : Parcelable.Creator<EpgChannelProgram> {
        override fun createFromParcel(source: Parcel): EpgChannelProgram {
            // id is read with !!, so a null id string throws. Each date is cast to Date, which
            // throws if another type was stored.
            return EpgChannelProgram(
                id = source.readString()!!,
                channelId = if (source.readInt() == 0) null else source.readLong(),
                title = source.readString(),
                subTitle = source.readString(),
                content = source.readString(),
                category = source.readString(),
                icon = source.readString(),
                rating = source.readString(),
                startAt = source.readSerializable() as Date,
                stopAt = source.readSerializable() as Date
            )
        }

        override fun newArray(size: Int): Array<EpgChannelProgram?> {
            return arrayOfNulls(size)
        }

    }

    companion object {
        /**
         * Android looks up a Parcelable's static CREATOR field, and JvmField exposes this property
         * as one.
         */
        @JvmField
        val CREATOR: Parcelable.Creator<EpgChannelProgram> = Creator()
    }
}
