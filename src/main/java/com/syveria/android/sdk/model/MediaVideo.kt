/*
 * Models one video item that is deserialized from JSON and passed between Android components as a
 * Parcelable. In the parcel, nullable numbers and lists are written with a leading int flag (0 for
 * null, 1 for present), lists put their size after the flag, and nested objects go through
 * writeParcelable. Creator.createFromParcel reads fields back in exactly the order writeToParcel
 * writes them, so any field that is added or reordered must change in both places.
 * localizedSubTitle reads the current locale from SharedManager.cache on every call.
 */
package com.syveria.android.sdk.model

import android.os.Parcel
import android.os.Parcelable
import com.syveria.android.sdk.SharedManager
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
open class MediaVideo(
        @Json(name = "id")
        val id: Long,
        @Json(name = "uuid")
        val uuid: String?,
        @Json(name = "title")
        val title: String? = null,
        @Json(name = "sub_title")
        val subTitle: String? = null,
        @Json(name = "sub_title_tr")
        var subTitleTranslation: LanguageTranslation? = null,
        @Json(name = "content")
        val content: String? = null,
        @Json(name = "rating")
        val rating: String? = null,
        @Json(name = "still_path")
        val stillPath: String? = null,
        @Json(name = "media_sources")
        val mediaSources: List<MediaSourceContent>? = null,
        @Json(name = "playback")
        val playback: PlaybackPosition? = null,
        @Json(name = "content_rating")
        val contentRating: Int? = null,
        @Json(name = "episode")
        val episode: Int? = null,
        @Json(name = "packages")
        var packages: List<MediaPackage>? = null
) : Parcelable {

    /**
     * Holds UI selection state. It is not written to the parcel, so instances rebuilt by Creator
     * start as false.
     */
    var isSelected: Boolean = false
    val localizedSubTitle: String?
        get() {
            // Looks up the translation for SharedManager.cache.localeCode. If subTitleTranslation
            // is null, or the lookup gives null, the plain subTitle is returned; for example, a
            // map without the current code falls back to subTitle.
            return subTitleTranslation?.toMap()?.let { translations ->
                translations[SharedManager.cache.localeCode]
            } ?: subTitle

        }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeLong(id)
        dest.writeString(uuid)
        dest.writeString(title)
        dest.writeString(subTitle)
        dest.writeParcelable(subTitleTranslation, flags)
        dest.writeString(content)
        dest.writeString(rating)
        dest.writeString(stillPath)
        // Copied into a local so the null check and the writes see one value. A list of two
        // sources writes 1, 2, then each source, while a null list writes only 0.
        val mediaSources = mediaSources
        if (mediaSources == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            dest.writeInt(mediaSources.size)
            for (e in mediaSources) {
                dest.writeParcelable(e, flags)
            }
        }
        dest.writeParcelable(playback, flags)
        // A contentRating of 5 is written as 1 then 5. Null is written as a single 0, which
        // createFromParcel reads as the flag and then stops.
        val contentRating = contentRating
        if (contentRating == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            dest.writeInt(contentRating)
        }
        val episode = episode
        if (episode == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            dest.writeInt(episode)
        }
        // packages is a var and may be reassigned, so its value is captured once. The layout
        // matches mediaSources: flag, then size, then items.
        val packages = packages
        if (packages == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            dest.writeInt(packages.size)
            for (e in packages) {
                dest.writeParcelable(e, flags)
            }
        }
    }

    class Creator : Parcelable.Creator<MediaVideo> {

        @Suppress("UNCHECKED_CAST")
        override fun createFromParcel(parcel: Parcel): MediaVideo {
            return MediaVideo(
                    id = parcel.readLong(),
                    uuid = parcel.readString(),
                    title = parcel.readString(),
                    subTitle = parcel.readString(),
                    subTitleTranslation = parcel.readParcelable(MediaVideo::class.java.classLoader),
                    content = parcel.readString(),
                    rating = parcel.readString(),
                    stillPath = parcel.readString(),
                    mediaSources = if (parcel.readInt() != 0) {
                        // The list is built with nullable elements because readParcelable may
                        // return null, and it is cast to the non-null list type without checking
                        // its elements.
                        val size = parcel.readInt()
                        ArrayList<MediaSourceContent?>(size).apply {
                            repeat(size) {
                                add(parcel.readParcelable(MediaVideo::class.java.classLoader))
                            }
                        } as List<MediaSourceContent>
                    } else null,
                    playback = parcel.readParcelable(MediaVideo::class.java.classLoader),
                    contentRating = if (parcel.readInt() == 0) null else parcel.readInt(),
                    episode = if (parcel.readInt() == 0) null else parcel.readInt(),

                    packages = if (parcel.readInt() == 0) null else {
                        val size = parcel.readInt()
                        ArrayList<MediaPackage?>(size).apply {
                            repeat(size) {
                                add(parcel.readParcelable(MediaVideo::class.java.classLoader))
                            }
                        } as List<MediaPackage>
                    }
            )
        }

        override fun newArray(size: Int): Array<MediaVideo?> {
            return arrayOfNulls(size)
        }
    }

    companion object {

        @JvmField
        val CREATOR: Parcelable.Creator<MediaVideo> = Creator()
    }
}
