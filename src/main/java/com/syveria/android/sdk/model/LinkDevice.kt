/*
 * Describes a linked device read from JSON and moves it between Android components as a
 * Parcelable. Parcel fields are written and read in constructor order, with active stored as 1 or
 * 0.
 */
package com.syveria.android.sdk.model

import android.os.Parcel
import android.os.Parcelable
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
class LinkDevice(
	@Json(name = "id")
   val id: Long,
	@Json(name = "uuid")
   val uuid: String? = null,
	@Json(name = "platform")
   val platform: String? = null,
	@Json(name = "model")
    val model: String? = null,
	@Json(name = "device")
    val device: String? = null,
	@Json(name = "device_name")
    val deviceName: String? = null,
	@Json(name = "is_active")
    val active: Boolean,
	@Json(name = "eth_mac_address")
    val ethMacAddress: String? = null
) : Parcelable, ItemModel {
	/**
	 * Computed once from id at construction; id is immutable, so the two stay in step.
	 */
	override val diffId: String = id.toString()

	/**
	 * Not written to the parcel, so a copy made by CREATOR always starts as false.
	 */
	var isSelected: Boolean = false

	override fun writeToParcel(parcel: Parcel, flags: Int) {
		parcel.writeLong(id)
		parcel.writeString(uuid)
		parcel.writeString(platform)
		parcel.writeString(model)
		parcel.writeString(device)
		parcel.writeString(deviceName)
		parcel.writeInt(if (active) 1 else 0)
		parcel.writeString(ethMacAddress)
	}

	override fun describeContents(): Int {
		return 0
	}

	companion object {
		@JvmField
		val CREATOR: Parcelable.Creator<LinkDevice> = object : Parcelable.Creator<LinkDevice> {
			override fun createFromParcel(parcel: Parcel): LinkDevice {
				// Any non-zero int reads as active; the read order must match writeToParcel
				// exactly, or values land in the wrong properties.
				return LinkDevice(
					parcel.readLong(),
					parcel.readString(),
					parcel.readString(),
					parcel.readString(),
					parcel.readString(),
					parcel.readString(),
					parcel.readInt() != 0,
					parcel.readString()
				)
			}

			override fun newArray(size: Int): Array<LinkDevice?> {
				return arrayOfNulls(size)
			}
		}
	}
}
