/*
 * Holds a message with its id, optional tag and payload, and its read and creation times. Moshi
 * parses it from the keys named below, and Android passes it between components as a Parcelable.
 * It also supplies diffId through ItemModel.
 */
package com.syveria.android.sdk.model

import android.os.Parcel
import android.os.Parcelable

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

import java.util.Date

@JsonClass(generateAdapter = true)
class CasMessageModel(
    @Json(name = "id")
    var id: String,
    @Json(name = "tag")
    val tag: String? = null,
    @Json(name = "data")
    val data: CasMessageDataModel? = null,
    @Json(name = "read_at")
    val readAt: Date?,
    @Json(name = "created_at")
    val createdAt: Date
) : Parcelable, ItemModel {

    var isSelected: Boolean = false

    // Fixed at construction; later changes to id do not affect it
    override val diffId: String = id

    //parcelable
    override fun describeContents(): Int {
        return 0
    }

    /**
     * The write order here must match the read order in createFromParcel. data is preceded by a 1
     * or 0 flag so that a null payload reads back as null, and both dates are written as
     * Serializable values.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(id)
        parcel.writeString(tag)
        if (data != null) {
            parcel.writeInt(1)
            data.writeToParcel(parcel, flags)
        } else {
            parcel.writeInt(0)
        }
        parcel.writeSerializable(readAt)
        parcel.writeSerializable(createdAt)
    }

    companion object CREATOR : Parcelable.Creator<CasMessageModel> {
        override fun createFromParcel(parcel: Parcel): CasMessageModel {
            // A null id or a null createdAt read from the parcel throws, through !! and the
            // non-null cast.
            return CasMessageModel(
                parcel.readString()!!,
                parcel.readString(),
                if (parcel.readInt() == 0) null else CasMessageDataModel.CREATOR.createFromParcel(parcel),
                parcel.readSerializable() as Date?,
                parcel.readSerializable() as Date
            )
        }

        override fun newArray(size: Int): Array<CasMessageModel?> {
            return arrayOfNulls(size)
        }
    }
}
