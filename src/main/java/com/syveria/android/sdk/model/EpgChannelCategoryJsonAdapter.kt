/*
 * Converts EpgChannelCategory to and from JSON with Moshi, mapping the snake_case keys in options
 * to the model's properties through one delegate adapter per value type. fromJson reads keys in
 * any order into locals and records in a bit mask which of the eight constructor parameters were
 * present. When all eight were present it calls the constructor directly; otherwise it uses a
 * cached reflective constructor that applies Kotlin default values for the missing ones.
 * isSelected and localGenre are assigned on the finished object afterwards, and toJson writes all
 * ten keys back in the same order.
 */
package com.syveria.android.sdk.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class EpgChannelCategoryJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<EpgChannelCategory>() {
    /**
     * Key order fixes the indexes selectName returns, and the when branches in fromJson depend on
     * them; inserting or reordering a key means renumbering those branches.
     */
    private val options: JsonReader.Options =
        JsonReader.Options.of(
            "id",
            "parent_id",
            "is_visible",
            "name",
            "name_tr",
            "media",
            "drawable",
            "sort_order",
            "isSelected",
            "localGenre",
        )

    /**
     * Non-null Long delegate for id; the last argument only names the property in error messages,
     * as it does for the other delegates.
     */
    private val longAdapter: JsonAdapter<Long> =
        moshi.adapter(Long::class.javaPrimitiveType, emptySet(), "id")

    private val nullableLongAdapter: JsonAdapter<Long?> =
        moshi.adapter(Long::class.javaObjectType, emptySet(), "parentId")

    private val nullableBooleanAdapter: JsonAdapter<Boolean?> =
        moshi.adapter(Boolean::class.javaObjectType, emptySet(), "isVisible")

    private val nullableStringAdapter: JsonAdapter<String?> =
        moshi.adapter(String::class.java, emptySet(), "name")

    private val nullableLanguageTranslationAdapter: JsonAdapter<LanguageTranslation?> =
        moshi.adapter(LanguageTranslation::class.java, emptySet(), "nameTranslations")

    private val nullableMediaThumbnailAdapter: JsonAdapter<MediaThumbnail?> =
        moshi.adapter(MediaThumbnail::class.java, emptySet(), "media")

    /**
     * Shared by drawable and sort_order, both nullable Int values.
     */
    private val nullableIntAdapter: JsonAdapter<Int?> =
        moshi.adapter(Int::class.javaObjectType, emptySet(), "drawable")

    private val booleanAdapter: JsonAdapter<Boolean> =
        moshi.adapter(Boolean::class.javaPrimitiveType, emptySet(), "isSelected")

    @Volatile
    private var constructorRef: Constructor<EpgChannelCategory>? = null

    override fun toString(): String =
        buildString(40) {
            append("GeneratedJsonAdapter(").append("EpgChannelCategory").append(')')
        }

    override fun fromJson(reader: JsonReader): EpgChannelCategory {
        // id starts at 0L only so the local has a value; when the key is absent its mask bit stays
        // set, so the constructor default is used instead of this 0.
        var id: Long? = 0L
        var parentId: Long? = null
        var isVisible: Boolean? = null
        var name: String? = null
        var nameTranslations: LanguageTranslation? = null
        var media: MediaThumbnail? = null
        var drawable: Int? = null
        var sortOrder: Int? = null
        var isSelected: Boolean? = null
        var localGenre: String? = null
        // A separate flag is needed because null is a legal localGenre value and so cannot mark
        // absence.
        var localGenreSet = false

        // All 32 bits start set, and reading each constructor parameter clears its bit (bit 0 for
        // id up to bit 7 for sortOrder), so any bit still set afterwards means that parameter was
        // absent.
        var mask = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    // Unknown keys are skipped together with their values, so extra fields in the
                    // input do not fail parsing.
                    reader.skipName()
                    reader.skipValue()
                    continue
                }

                // id
                0 -> {
                    id =
                        longAdapter.fromJson(reader)
                            ?: throw Util.unexpectedNull("id", "id", reader)
                    // Clears bit 0; if a key repeats, the later value wins and the bit stays
                    // clear.
                    mask = mask and 0xFFFFFFFE.toInt()
                }

                // parent_id (nullable)
                1 -> {
                    parentId = nullableLongAdapter.fromJson(reader)
                    mask = mask and 0xFFFFFFFD.toInt()
                }

                // is_visible (nullable)
                2 -> {
                    isVisible = nullableBooleanAdapter.fromJson(reader)
                    mask = mask and 0xFFFFFFFB.toInt()
                }

                // name (nullable)
                3 -> {
                    name = nullableStringAdapter.fromJson(reader)
                    mask = mask and 0xFFFFFFF7.toInt()
                }

                // name_tr (nullable)
                4 -> {
                    nameTranslations = nullableLanguageTranslationAdapter.fromJson(reader)
                    mask = mask and 0xFFFFFFEF.toInt()
                }

                // media (nullable)
                5 -> {
                    media = nullableMediaThumbnailAdapter.fromJson(reader)
                    mask = mask and 0xFFFFFFDF.toInt()
                }

                // drawable (nullable)
                6 -> {
                    drawable = nullableIntAdapter.fromJson(reader)
                    mask = mask and 0xFFFFFFBF.toInt()
                }

                // sort_order (nullable)
                7 -> {
                    sortOrder = nullableIntAdapter.fromJson(reader)
                    mask = mask and 0xFFFFFF7F.toInt()
                }

                // isSelected (non-null primitive)
                8 -> {
                    // Not a constructor parameter, so it gets no mask bit; absence shows later as
                    // isSelected still being null.
                    isSelected =
                        booleanAdapter.fromJson(reader)
                            ?: throw Util.unexpectedNull("isSelected", "isSelected", reader)
                }

                // localGenre (nullable; set after construction)
                9 -> {
                    localGenre = nullableStringAdapter.fromJson(reader)
                    localGenreSet = true
                }
            }
        }
        reader.endObject()

        // Construct (via cached reflective ctor if we had missing params)
        val result =
            if (mask == 0xFFFFFF00.toInt()) {
                // All the constructor params were provided.
                EpgChannelCategory(
                    id = id!!, // guaranteed non-null by code above
                    parentId = parentId,
                    isVisible = isVisible,
                    name = name, // String? allowed by signature
                    nameTranslations = nameTranslations,
                    media = media,
                    drawable = drawable,
                    sortOrder = sortOrder,
                )
            } else {
                // One or more optional constructor args were absent -> use DEFAULT_CONSTRUCTOR_MARKER
                val ctor =
                    constructorRef ?: EpgChannelCategory::class.java
                        .getDeclaredConstructor(
                            Long::class.javaPrimitiveType, // id (primitive)
                            Long::class.javaObjectType, // parentId
                            Boolean::class.javaObjectType, // isVisible
                            String::class.java, // name
                            LanguageTranslation::class.java, // nameTranslations
                            MediaThumbnail::class.java, // media
                            Int::class.javaObjectType, // drawable
                            Int::class.javaObjectType, // sortOrder
                            Int::class.javaPrimitiveType, // mask
                            Util.DEFAULT_CONSTRUCTOR_MARKER, // DefaultConstructorMarker (last)
                        ).also { constructorRef = it }

                // The mask tells the default-argument constructor which parameters to replace with
                // their defaults, and the trailing null fills the marker slot. Example: JSON with
                // only id and name clears bits 0 and 3, giving 0xFFFFFFF6, which differs from
                // 0xFFFFFF00, so this path runs and parentId, isVisible, nameTranslations, media,
                // drawable and sortOrder take their defaults.
                ctor.newInstance(
                    /* id */ id as Any?,
                    /* parentId */ parentId,
                    /* isVisible */ isVisible,
                    /* name */ name,
                    /* nameTranslations */ nameTranslations,
                    /* media */ media,
                    /* drawable */ drawable,
                    /* sortOrder */ sortOrder,
                    /* mask */ mask,
                    /* marker */ null,
                )
            }

        // Properties outside the constructor are assigned after construction.
        result.isSelected = isSelected ?: result.isSelected
        // A missing isSelected keeps the value the constructor set. A missing localGenre does the
        // same, but an explicit JSON null overwrites it with null.
        if (localGenreSet) result.localGenre = localGenre

        return result
    }

    /**
     * Writes every key in options order, including nullable ones whose value is null; whether
     * those nulls appear in the output depends on the writer's null setting.
     */
    override fun toJson(
        writer: JsonWriter,
        value_: EpgChannelCategory?,
    ) {
        // Null is rejected instead of being written as JSON null; callers who want JSON null wrap
        // the adapter with nullSafe().
        if (value_ == null) {
            throw NullPointerException(
                "value_ was null! Wrap in .nullSafe() to write nullable values.",
            )
        }
        writer.beginObject()
        writer.name("id")
        longAdapter.toJson(writer, value_.id)

        writer.name("parent_id")
        nullableLongAdapter.toJson(writer, value_.parentId)

        writer.name("is_visible")
        nullableBooleanAdapter.toJson(writer, value_.isVisible)

        writer.name("name")
        nullableStringAdapter.toJson(writer, value_.name)

        writer.name("name_tr")
        nullableLanguageTranslationAdapter.toJson(writer, value_.nameTranslations)

        writer.name("media")
        nullableMediaThumbnailAdapter.toJson(writer, value_.media)

        writer.name("drawable")
        nullableIntAdapter.toJson(writer, value_.drawable)

        writer.name("sort_order")
        nullableIntAdapter.toJson(writer, value_.sortOrder)

        writer.name("isSelected")
        booleanAdapter.toJson(writer, value_.isSelected)

        writer.name("localGenre")
        nullableStringAdapter.toJson(writer, value_.localGenre)

        writer.endObject()
    }
}
