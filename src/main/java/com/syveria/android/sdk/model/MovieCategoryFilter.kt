/*
 * Holds one movie or TV category entry with its optional list of FilterObject children, and
 * carries both Gson and Moshi JSON names so either library can read the same keys. It also travels
 * through an Android Parcel: writeToParcel and CREATOR.createFromParcel must handle the fields in
 * the same order and encoding, or the reads shift onto the wrong values. diffId is fixed when the
 * object is built. isSelected sits outside the constructor, so the Parcel path does not carry it
 * and a recreated instance starts with false.
 */
package com.syveria.android.sdk.model

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
class MovieCategoryFilter(@SerializedName("id") @Json(name = "id") var id: Long = 0, @SerializedName("name") @Json(name = "name") val name: String? = null, @SerializedName("slug") @Json(name = "slug") val slug: String? = null, @SerializedName("category_id") @Json(name = "category_id") val categoryId: String? = null, @SerializedName("category_ids") @Json(name = "category_ids") val categoryIds: String? = null, @SerializedName("has_filters") @Json(name = "has_filters") val hasFilters: Boolean = false,  @SerializedName("media_header") @Json(name = "media_header") val mediaHeader: Boolean = false, @SerializedName("tv_shows") @Json(name = "tv_shows") val typeTvShow: Boolean = false, @SerializedName("movies") @Json(name = "movies") val typeMovie: Boolean = false, @SerializedName("tags") @Json(name = "tags") val tags: String = "", @SerializedName("filter_type") @Json(name = "filter_type") val filerType: String = "", @SerializedName("filters") @Json(name = "filters") var filters: List<FilterObject>? = null): Parcelable, ItemModel {

    // Taken from the id at construction; later changes to id don't affect it.
    private val stableDiffId: String = id.toString()

    /**
     * Returns the text captured at construction, so with id 42 it stays "42" even after id is
     * later set to 7.
     */
    override val diffId: String
        get() = stableDiffId

    /**
     * This selection flag is not a constructor parameter, so the JSON adapter has to set it after
     * building the object, and parceling drops it.
     */
    var isSelected: Boolean = false

    override fun describeContents(): Int {
        return 0
    }

    /**
     * The write order here is the exact read order in createFromParcel, and adding or moving a
     * field means changing both places the same way; each boolean is stored as an int, 1 or 0.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeLong(this.id)
        dest.writeString(this.name)
        dest.writeString(this.slug)
        dest.writeString(this.categoryId)
        dest.writeString(this.categoryIds)
        dest.writeInt(if (this.hasFilters) 1 else 0)
        dest.writeInt(if (this.mediaHeader) 1 else 0)
        dest.writeInt(if (this.typeTvShow) 1 else 0)
        dest.writeInt(if (this.typeMovie) 1 else 0)
        // tags and filerType are non-null, so the reader can apply !! to them; a nullable string
        // written at these positions would break that.
        dest.writeString(this.tags)
        dest.writeString(this.filerType)
        // Presence flag, then the size and each item
        val filters = this.filters
        // A leading 0 means null and 1 means a list follows, so a null list and an empty list stay
        // distinct after a round trip.
        if (filters == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            dest.writeInt(filters.size)
            for (filterObject in filters) {
                // Each FilterObject writes itself inline into the same Parcel, so reading depends
                // on FilterObject.CREATOR reading back exactly what it wrote.
                filterObject.writeToParcel(dest, flags)
            }
        }
    }

    companion object CREATOR : Parcelable.Creator<MovieCategoryFilter> {
        override fun createFromParcel(parcel: Parcel): MovieCategoryFilter {
            // Arguments are positional and follow the constructor order; any non-zero int reads
            // back as true.
            return MovieCategoryFilter(
                parcel.readLong(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readInt() != 0,
                parcel.readInt() != 0,
                parcel.readInt() != 0,
                parcel.readInt() != 0,
                parcel.readString()!!,
                parcel.readString()!!,
                if (parcel.readInt() == 0) {
                    null
                } else {
                    // The size written before the items sets both the list capacity and the number
                    // of items read; with 0 the loop does not run and an empty list is returned.
                    val size = parcel.readInt()
                    val list = ArrayList<FilterObject>(size)
                    for (index in 0 until size) {
                        list.add(FilterObject.CREATOR.createFromParcel(parcel))
                    }
                    list
                }
            )
        }

        override fun newArray(size: Int): Array<MovieCategoryFilter?> {
            return arrayOfNulls(size)
        }
    }
}
