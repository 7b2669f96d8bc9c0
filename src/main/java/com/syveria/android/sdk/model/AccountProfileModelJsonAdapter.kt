/*
 * Converts AccountProfileModel objects to and from Moshi JSON, mapping snake_case keys such as
 * content_rating to properties. fromJson reads each known key through a type-specific adapter and
 * records in a bitmask which defaulted constructor arguments were present. It then builds the
 * object with the plain constructor or with the Kotlin default-argument constructor, found by
 * reflection and cached. isSelected, drawableId and tag are assigned after construction. toJson
 * writes all ten keys in a fixed order.
 */
package com.syveria.android.sdk.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

/**
 * GeneratedJsonAdapter for [AccountProfileModel].
 */
class AccountProfileModelJsonAdapter(
    moshi: Moshi
) : JsonAdapter<AccountProfileModel>() {

    /**
     * The position of each name here is the case number in fromJson's when, so reordering these
     * strings without changing the cases would send values to the wrong properties.
     */
    private val options: JsonReader.Options =
        JsonReader.Options.of(
            "id",
            "name",
            "icon",
            "content_rating",
            "parental_lock",
            "is_kids",
            "default",
            "isSelected",
            "drawableId",
            "tag"
        )

    private val longAdapter: JsonAdapter<Long> =
        moshi.adapter(Long::class.javaPrimitiveType!!, emptySet(), "id")

    private val nullableStringAdapter: JsonAdapter<String?> =
        moshi.adapter(String::class.java, emptySet(), "name")

    private val stringAdapter: JsonAdapter<String> =
        moshi.adapter(String::class.java, emptySet(), "contentRating")

    private val booleanAdapter: JsonAdapter<Boolean> =
        moshi.adapter(Boolean::class.javaPrimitiveType!!, emptySet(), "parentalLock")

    /**
     * javaObjectType gives a boxed Int, so a JSON null decodes to null instead of failing as the
     * primitive adapters do.
     */
    private val nullableIntAdapter: JsonAdapter<Int?> =
        moshi.adapter(Int::class.javaObjectType, emptySet(), "drawableId")

    @Volatile
    private var constructorRef: Constructor<AccountProfileModel>? = null

    override fun toString(): String = "GeneratedJsonAdapter(AccountProfileModel)"

    override fun fromJson(reader: JsonReader): AccountProfileModel {
        var id: Long? = null
        var name: String? = null
        var icon: String? = null
        var contentRating: String? = null
        // These start at false only as placeholders: when their key is absent the mask bit stays
        // set and the constructor substitutes the model's own default.
        var parentalLock = false
        var isKids = false
        var default = false
        var isSelected: Boolean? = null
        var drawableId: Int? = null
        var tag: String? = null

        // These flags separate an absent key from an explicit JSON null, so an explicit null still
        // overwrites the model's value while a missing key leaves it untouched.
        var hasDrawableId = false
        var hasTag = false
        // Bits follow constructor parameter order: 0x2 name, 0x4 icon, 0x10 parentalLock, 0x20
        // isKids, 0x40 default; the id and contentRating bits are never cleared because those
        // arguments are required.
        var mask = 0xFFFFFFFF.toInt() // bit di default a 1; si azzera quando il campo è presente

        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }

                // A JSON null for id is rejected here, while a missing id key is caught after the
                // loop.
                0 -> id = longAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("id", "id", reader)

                1 -> {
                    name = nullableStringAdapter.fromJson(reader)
                    mask = mask and 2.inv()
                }

                2 -> {
                    icon = nullableStringAdapter.fromJson(reader)
                    mask = mask and 4.inv()
                }

                3 -> contentRating = stringAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("contentRating", "content_rating", reader)

                4 -> {
                    parentalLock = booleanAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("parentalLock", "parental_lock", reader)
                    mask = mask and 0x10.inv()
                }

                5 -> {
                    isKids = booleanAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("isKids", "is_kids", reader)
                    mask = mask and 0x20.inv()
                }

                6 -> {
                    default = booleanAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("default", "default", reader)
                    mask = mask and 0x40.inv()
                }

                // Because null is rejected here, a null isSelected after the loop can only mean
                // the key was absent.
                7 -> isSelected = booleanAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("isSelected", "isSelected", reader)

                8 -> {
                    drawableId = nullableIntAdapter.fromJson(reader)
                    hasDrawableId = true
                }

                9 -> {
                    tag = nullableStringAdapter.fromJson(reader)
                    hasTag = true
                }
            }
        }
        reader.endObject()

        // Required keys are checked before any construction, so a partial object is never built.
        if (id == null) throw Util.missingProperty("id", "id", reader)
        if (contentRating == null) throw Util.missingProperty("contentRating", "content_rating", reader)

        // -119 is -1 with 2+4+16+32+64 = 118 cleared. If only icon is missing, bit 0x4 stays set
        // and the mask is -115, so the reflective path passes that mask and the constructor uses
        // icon's default.
        val result = if (mask == -119) {
            // tutti i parametri non-default sono stati assegnati
            AccountProfileModel(
                id,
                name,
                icon,
                contentRating,
                parentalLock,
                isKids,
                default
            )
        } else {
            // The lookup signature is the seven constructor parameter types plus an Int mask and
            // Moshi's marker type, and the marker argument is passed as null.
            @Suppress("UNCHECKED_CAST")
            val constructor = constructorRef ?: AccountProfileModel::class.java.getDeclaredConstructor(
                Long::class.javaPrimitiveType,
                String::class.java,
                String::class.java,
                String::class.java,
                Boolean::class.javaPrimitiveType,
                Boolean::class.javaPrimitiveType,
                Boolean::class.javaPrimitiveType,
                Int::class.javaPrimitiveType,
                Util.DEFAULT_CONSTRUCTOR_MARKER
            ).also { constructorRef = it }
            constructor.newInstance(
                id,
                name,
                icon,
                contentRating,
                parentalLock,
                isKids,
                default,
                mask,
                null
            )
        }
        // These properties are outside the constructor call, so they are set on the built object
        // and only when their key was actually read.
        if (isSelected != null) result.isSelected = isSelected
        if (hasDrawableId) result.drawableId = drawableId
        if (hasTag) result.tag = tag
        return result
    }

    override fun toJson(writer: JsonWriter, value: AccountProfileModel?) {
        // Nullable values must go through nullSafe(); this adapter itself accepts only non-null
        // objects.
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("id")
        longAdapter.toJson(writer, value.id)

        writer.name("name")
        nullableStringAdapter.toJson(writer, value.name)

        writer.name("icon")
        nullableStringAdapter.toJson(writer, value.icon)

        writer.name("content_rating")
        stringAdapter.toJson(writer, value.contentRating)

        writer.name("parental_lock")
        booleanAdapter.toJson(writer, value.parentalLock)

        writer.name("is_kids")
        booleanAdapter.toJson(writer, value.isKids)

        writer.name("default")
        booleanAdapter.toJson(writer, value.default)

        writer.name("isSelected")
        booleanAdapter.toJson(writer, value.isSelected)

        writer.name("drawableId")
        nullableIntAdapter.toJson(writer, value.drawableId)

        writer.name("tag")
        nullableStringAdapter.toJson(writer, value.tag)

        writer.endObject()
    }
}
