/*
 * Describes a player watermark that Moshi reads from JSON and that can be written to and rebuilt
 * from an Android Parcel.
 */
package com.syveria.android.sdk.player.model

import android.os.Parcel
import android.os.Parcelable
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
class PlayerWaterMark(val position : String, val size: Float, val offset: Float, val url: String, val alpha: Float): Parcelable {
    override fun describeContents(): Int {
      return 0
    }

    /**
     * Fields go into the Parcel in constructor order, and createFromParcel must read them back in
     * exactly this order.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
      parcel.apply {
        writeString(position)
        writeFloat(size)
        writeFloat(offset)
        writeString(url)
        writeFloat(alpha)
      }

    }

  companion object CREATOR : Parcelable.Creator<PlayerWaterMark> {
    override fun createFromParcel(parcel: Parcel): PlayerWaterMark {
      // If either string is read back as null, the !! throws instead of building a watermark.
      return PlayerWaterMark(parcel.readString()!!,parcel.readFloat(),parcel.readFloat(),parcel.readString()!!,parcel.readFloat())
    }

    override fun newArray(size: Int): Array<PlayerWaterMark?> {
      return arrayOfNulls(size)
    }
  }

}
