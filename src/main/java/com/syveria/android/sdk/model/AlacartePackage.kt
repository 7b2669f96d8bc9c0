/*
 * Holds one package record that Moshi maps from snake_case JSON keys and that Android can pass
 * between components as a Parcelable. writeToParcel and the nested Creator must agree field by
 * field on order and encoding, because a Parcel carries no names.
 */
package com.syveria.android.sdk.model

import android.os.Parcel
import android.os.Parcelable

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class AlacartePackage(
    @Json(name = "id") var id: Int,
    @Json(name = "package_id") var package_id: Int,
    @Json(name = "activated_at") var activationDate: String,
    @Json(name = "deactivated_at") var deactivationDate: String,
    @Json(name = "is_addon") var isAddOn: Boolean,
    @Json(name = "trial") var trial: Boolean,
    @Json(name = "name") var name: String?,
    @Json(name = "code") var code: String?,
    @Json(name = "cost") var cost: Double?,
    @Json(name = "cost_float") var costFloat: String?,
    @Json(name = "channel_ids") var channel_ids: String?,
) : Parcelable {

    override fun describeContents(): Int = 0
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeInt(id)
        dest.writeInt(package_id)
        dest.writeString(activationDate)
        dest.writeString(deactivationDate)
        // Booleans travel as ints, 1 for true and 0 for false; the reader treats any nonzero value
        // as true.
        dest.writeInt(if (isAddOn) 1 else 0)
        dest.writeInt(if (trial) 1 else 0)
        dest.writeString(name)
        dest.writeString(code)
        // A leading int flag marks whether a double follows: 0 means null with nothing after it,
        // and 1 is followed by the value. For example, a cost of 4.99 writes 1 and then 4.99.
        if (cost == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            dest.writeDouble(cost!!)
        }
        dest.writeString(costFloat)
        dest.writeString(channel_ids)
    }

    class Creator : Parcelable.Creator<AlacartePackage> {
        /**
         * Reads in exactly the order writeToParcel writes. The two date strings are forced
         * non-null because only non-null properties are written there.
         */
        override fun createFromParcel(parcel: Parcel): AlacartePackage {
            return AlacartePackage(
                id = parcel.readInt(),
                package_id = parcel.readInt(),
                activationDate = parcel.readString()!!,
                deactivationDate = parcel.readString()!!,
                isAddOn = parcel.readInt() != 0,
                trial = parcel.readInt() != 0,
                name = parcel.readString(),
                code = parcel.readString(),
                cost = if (parcel.readInt() == 0) null else parcel.readDouble(),
                costFloat = parcel.readString(),
                channel_ids = parcel.readString(),
            )
        }
        override fun newArray(size: Int): Array<AlacartePackage?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<AlacartePackage> = Creator()
    }
}
