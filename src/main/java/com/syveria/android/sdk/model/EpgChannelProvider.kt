/*
 * Describes a channel provider with a numeric id and an optional name and app key. Moshi can read
 * it from JSON, and it can be passed between Android components as a Parcelable.
 */
package com.syveria.android.sdk.model

import android.os.Parcel
import android.os.Parcelable
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
class EpgChannelProvider(
    @Json(name = "id") var id: Long = 0,
    @Json(name = "name") var name: String?,
    @Json(name = "app_key") var appKey: String?
) : Parcelable {

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Written as long, string, string, and createFromParcel must read the values back in this same
     * order.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeLong(id)
        dest.writeString(name)
        dest.writeString(appKey)
    }

    class Creator : Parcelable.Creator<EpgChannelProvider> {
        override fun createFromParcel(source: Parcel): EpgChannelProvider {
            return EpgChannelProvider(
                id = source.readLong(),
                name = source.readString(),
                appKey = source.readString()
            )
        }

        override fun newArray(size: Int): Array<EpgChannelProvider?> {
            return arrayOfNulls(size)
        }

    }

    companion object {
        /**
         * Exposed as a static field because Android finds a Parcelable's creator by the name
         * CREATOR.
         */
        @JvmField
        val CREATOR: Parcelable.Creator<EpgChannelProvider> = Creator()
    }
}
