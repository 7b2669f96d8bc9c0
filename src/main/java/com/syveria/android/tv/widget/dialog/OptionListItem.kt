/*
 * An option row for the dialog list, sent through a Parcel and diffed by its id.
 */
package com.syveria.android.tv.widget.dialog

import android.os.Parcel
import android.os.Parcelable
import com.syveria.android.sdk.model.ItemModel

class OptionListItem(
    val id: String,
    val name: String,
    val isChecked: Boolean = false
): Parcelable, ItemModel {

    override val diffId: String = id

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Fields must be written in the same order createFromParcel reads them; the checked flag is
     * stored as 1 or 0.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(id)
        parcel.writeString(name)
        parcel.writeInt(if(isChecked) 1 else 0)
    }

    companion object CREATOR: Parcelable.Creator<OptionListItem> {
        override fun createFromParcel(parcel: Parcel): OptionListItem {
            // Any nonzero int restores a checked item; a null string throws on the not-null
            // assertion.
            return OptionListItem(
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readInt() != 0,
            )
        }

        override fun newArray(size: Int): Array<OptionListItem?> {
            return arrayOfNulls(size)
        }
    }
}
