/*
 * Holds one media item decoded from JSON by Moshi, where each @Json name maps a response key to a
 * constructor property, and lets that item travel between Android components as a Parcelable.
 * writeToParcel flattens the constructor properties into a Parcel in a fixed order.
 * Creator.createFromParcel reads them back in that same order to call the primary constructor, so
 * the two methods must always change together. Nullable numbers, booleans and lists are preceded
 * by a 0/1 presence flag, while strings and nested Parcelables rely on Parcel's own null handling.
 * titleLocation, descriptionLocation and publicContentRating derive display values from the stored
 * fields.
 */
package com.syveria.android.sdk.model

import android.os.Parcel
import android.os.Parcelable
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * Every constructor property is written by writeToParcel. The var ones (packages, templates,
 * prices, isFavorite, broadcaster) can be reassigned after decoding and are written with whatever
 * value they hold at that moment.
 */
@JsonClass(generateAdapter = true)
open class MediaDataModel(
    @Json(name = "id")
    val id: Long,

    @Json(name = "uuid")
    val uuid: String?,

    @Json(name = "type")
    val type: Int?,

    @Json(name = "category_id")
    val categoryId: Long? = null,

    @Json(name = "title")
    val title: String? = null,

    @Json(name = "title_tr")
    val titleTranslation: LanguageTranslation? = null,

    @Json(name = "description")
    val description: String? = null,

    @Json(name = "description_tr")
    val descriptionTranslation: LanguageTranslation? = null,

    @Json(name = "content_rating")
    val contentRating: Int? = null,

    @Json(name = "on_air")
    val onAir: String? = null,

    @Json(name = "year")
    val year: String? = null,

    @Json(name = "language")
    val language: String? = null,

    @Json(name = "vote_average")
    val voteAverage: Double? = null,

    @Json(name = "duration")
    val duration: Int? = null,

    @Json(name = "productions")
    val productions: List<MediaProduction>? = null,

    @Json(name = "countries")
    val countries: List<MediaCountry>? = null,

    @Json(name = "genres")
    val genres: List<MediaGenre>? = null,

    @Json(name = "seasons")
    val seasons: List<MediaSeason>? = null,

    @Json(name = "seasons_count")
    val seasonsCount: Int? = null,

    @Json(name = "casts")
    val casts: List<MediaCastModel>? = null,

    @Json(name = "clips")
    val clips: List<VideoClip>? = null,

    @Json(name = "movie")
    val movie: MediaVideo? = null,

    @Json(name = "video")
    val video: MediaVideo? = null,

    @Json(name = "backdrop_path")
    val backdropPath: String? = null,

    @Json(name = "poster_path")
    val posterPath: String? = null,

    @Json(name = "packages")
    var packages: List<MediaPackage>? = null,

    @Json(name = "templates")
    var templates: MediaTemplate? = null,

    @Json(name = "prices")
    var prices: MediaContentPrice? = null,

    @Json(name = "is_favorited")
    var isFavorite: Boolean? = null,

    @Json(name = "broadcaster")
    var broadcaster: MediaBroadcaster? = null,

) : Parcelable {

    // Not a constructor parameter and not written by writeToParcel, so an instance rebuilt through
    // CREATOR always starts with collection null.
    var collection: List<MediaCollectionModel>? = null

    // Like collection, this stays out of the parcel, so a copy restored from a Parcel has
    // hasSubscription false whatever the sender held.
    var hasSubscription: Boolean = false


    // Prefers the localized text from titleTranslation and falls back to the raw title when the
    // translation object is null or its getLocalizedName() yields null. The result is null only
    // when both are missing.
    val titleLocation: String?
        get() {
            return titleTranslation?.getLocalizedName() ?: title
        }

    // Same fallback as titleLocation, applied to descriptionTranslation and description.
    val descriptionLocation: String?
        get() {
            return descriptionTranslation?.getLocalizedName() ?: description
        }

    // Maps only the exact codes 0, 7, 13 and 18 to labels. For example, contentRating 13 gives
    // "U13", while null or any other number such as 16 gives null, so callers must handle a
    // missing label.
    fun publicContentRating(): String? {
        return when (contentRating) {
            0 -> "U"
            7 -> "U7"
            13 -> "U13"
            18 -> "U18+"
            else -> null
        }
    }

    // Zero declares that the parcel carries no file descriptors or other special objects.
    override fun describeContents(): Int {
        return 0
    }

    // The write order below is the wire format. Adding, removing or reordering a field here
    // without the same change in createFromParcel shifts every later read onto the wrong bytes.
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeLong(id)

        parcel.writeString(uuid)

        // Nullable primitives use a presence flag: type null writes only 0, while type 5 writes 1
        // and then 5.
        if (type == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(type)
        }

        if (categoryId == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeLong(categoryId)
        }

        parcel.writeString(title)

        parcel.writeParcelable(titleTranslation, flags)

        parcel.writeString(description)

        parcel.writeParcelable(descriptionTranslation, flags)

        if (contentRating == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(contentRating)
        }

        parcel.writeString(onAir)

        parcel.writeString(year)

        parcel.writeString(language)

        if (voteAverage == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeDouble(voteAverage)
        }

        if (duration == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(duration)
        }

        // Lists write a flag, the size and then each element through writeParcelable. Two
        // productions write 1, 2, element, element, and an empty list writes 1, 0, which reads
        // back as an empty list rather than null.
        if (productions == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(productions.size)
            for (index in productions) {
                parcel.writeParcelable(index, flags)
            }
        }

        if (countries == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(countries.size)
            for (index in countries) {
                parcel.writeParcelable(index, flags)
            }
        }

        if (genres == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(genres.size)
            for (index in genres) {
                parcel.writeParcelable(index, flags)
            }
        }

        if (seasons == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(seasons.size)
            for (index in seasons) {
                parcel.writeParcelable(index, flags)
            }
        }

        if (seasonsCount == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(seasonsCount)
        }

        if (casts == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(casts.size)
            for (index in casts) {
                parcel.writeParcelable(index, flags)
            }
        }
        if (clips == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(clips.size)
            for (index in clips) {
                parcel.writeParcelable(index, flags)
            }
        }

        parcel.writeParcelable(movie, flags)

        parcel.writeParcelable(video, flags)

        parcel.writeString(backdropPath)

        parcel.writeString(posterPath)

        if (packages == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            // packages is a var, so Kotlin cannot smart-cast it after the null check; the !! here
            // and in the loop reassert that it is non-null.
            parcel.writeInt(packages!!.size)
            for (index in packages!!) {
                parcel.writeParcelable(index, flags)
            }
        }

        parcel.writeParcelable(templates, flags)

        parcel.writeParcelable(prices, flags)

        // The Boolean is stored as an int after the flag: true writes 1, 1, false writes 1, 0 and
        // null writes only 0.
        if (isFavorite == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(if (isFavorite!!) 1 else 0)
        }

        parcel.writeParcelable(broadcaster, flags)

    }

    // Android reaches this class through the static CREATOR field below, and it always builds the
    // base MediaDataModel type.
    class Creator : Parcelable.Creator<MediaDataModel> {
        // List elements are read as written, null entries included
        @Suppress("UNCHECKED_CAST")
        override fun createFromParcel(parcel: Parcel): MediaDataModel {
            val idp = parcel.readLong()
            val uuidp = parcel.readString()
            // Reading the flag before the value keeps the cursor aligned with writeToParcel, which
            // writes nothing after a 0 flag.
            val typep = if (parcel.readInt() == 0) {
                null
            } else {
                parcel.readInt()
            }
            val categoryIdp = if (parcel.readInt() == 0) {
                null
            } else {
                parcel.readLong()
            }
            val titlep = parcel.readString()
            // MediaDataModel's class loader is passed so the nested Parcelable classes can be
            // resolved; readParcelable returns null where null was written.
            val titleTranslationp = parcel.readParcelable<LanguageTranslation>(MediaDataModel::class.java.classLoader)
            val descriptionp = parcel.readString()
            val descriptionTranslationp = parcel.readParcelable<LanguageTranslation>(MediaDataModel::class.java.classLoader)
            val contentRatingp = if (parcel.readInt() == 0) {
                null
            } else {
                parcel.readInt()
            }
            val onAirp = parcel.readString()
            val yearp = parcel.readString()
            val languagep = parcel.readString()
            val voteAveragep = if (parcel.readInt() == 0) {
                null
            } else {
                parcel.readDouble()
            }
            val durationp = if (parcel.readInt() == 0) {
                null
            } else {
                parcel.readInt()
            }
            val productionsp = if (parcel.readInt() == 0) {
                null
            } else {
                // The stored size both presizes the ArrayList and bounds the loop, so exactly that
                // many element reads follow before the next field.
                val size = parcel.readInt()
                val castsList = ArrayList<MediaProduction?>(size)
                for (index in 0 until size) {
                    castsList.add(parcel.readParcelable(MediaDataModel::class.java.classLoader))
                }
                castsList as List<MediaProduction>
            }
            val countriesp = if (parcel.readInt() == 0) {
                null
            } else {
                val size = parcel.readInt()
                val castsList = ArrayList<MediaCountry?>(size)
                for (index in 0 until size) {
                    castsList.add(parcel.readParcelable(MediaDataModel::class.java.classLoader))
                }
                castsList as List<MediaCountry>
            }
            val genresp = if (parcel.readInt() == 0) {
                null
            } else {
                val size = parcel.readInt()
                val castsList = ArrayList<MediaGenre?>(size)
                for (index in 0 until size) {
                    castsList.add(parcel.readParcelable(MediaDataModel::class.java.classLoader))
                }
                castsList as List<MediaGenre>
            }
            val seasonsp = if (parcel.readInt() == 0) {
                null
            } else {
                val size = parcel.readInt()
                val castsList = ArrayList<MediaSeason?>(size)
                for (index in 0 until size) {
                    castsList.add(parcel.readParcelable(MediaDataModel::class.java.classLoader))
                }
                castsList as List<MediaSeason>
            }
            val seasonsCountp = if (parcel.readInt() == 0) {
                null
            } else {
                parcel.readInt()
            }
            val castsp = if (parcel.readInt() == 0) {
                null
            } else {
                val size = parcel.readInt()
                val castsList = ArrayList<MediaCastModel?>(size)
                for (index in 0 until size) {
                    castsList.add(parcel.readParcelable(MediaDataModel::class.java.classLoader))
                }
                castsList as List<MediaCastModel>
            }
            val clipsp = if (parcel.readInt() == 0) {
                null
            } else {
                val size = parcel.readInt()
                val castsList = ArrayList<VideoClip?>(size)
                for (index in 0 until size) {
                    castsList.add(parcel.readParcelable(MediaDataModel::class.java.classLoader))
                }
                castsList as List<VideoClip>
            }
            val moviep = parcel.readParcelable<MediaVideo>(MediaDataModel::class.java.classLoader)
            val videop = parcel.readParcelable<MediaVideo>(MediaDataModel::class.java.classLoader)
            val backdropPathp = parcel.readString()
            val posterPathp = parcel.readString()
            val packagesp = if (parcel.readInt() == 0) {
                null
            } else {
                val size = parcel.readInt()
                val castsList = ArrayList<MediaPackage?>(size)
                for (index in 0 until size) {
                    castsList.add(parcel.readParcelable(MediaDataModel::class.java.classLoader))
                }
                castsList as List<MediaPackage>
            }
            val templatesp = parcel.readParcelable<MediaTemplate>(MediaDataModel::class.java.classLoader)

            val pricesp = parcel.readParcelable<MediaContentPrice>(MediaDataModel::class.java.classLoader)
            // Any nonzero stored int reads back as true, matching the 1/0 written for isFavorite.
            val isFavoritep = if (parcel.readInt() == 0) {
                null
            } else {
                val data = parcel.readInt()
                data != 0
            }
            val broadcasterp = parcel.readParcelable<MediaBroadcaster>(MediaDataModel::class.java.classLoader)
            // Arguments are positional, so reordering constructor parameters would silently swap
            // same-typed values such as the many String? fields.
            return MediaDataModel(
                idp,
                uuidp,
                typep,
                categoryIdp,
                titlep,
                titleTranslationp,
                descriptionp,
                descriptionTranslationp,
                contentRatingp,
                onAirp,
                yearp,
                languagep,
                voteAveragep,
                durationp,
                productionsp,
                countriesp,
                genresp,
                seasonsp,
                seasonsCountp,
                castsp,
                clipsp,
                moviep,
                videop,
                backdropPathp,
                posterPathp,
                packagesp,
                templatesp,
                pricesp,
                isFavoritep,
                broadcasterp
            )
        }

        /**
         * Returns an array of the requested length with every slot null, for the framework to fill
         * when unparceling arrays of this type.
         */
        override fun newArray(size: Int): Array<MediaDataModel?> {
            return arrayOfNulls<MediaDataModel>(size)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<MediaDataModel> = Creator()
    }
}
