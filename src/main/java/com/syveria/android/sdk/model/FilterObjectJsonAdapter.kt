/*
 * Reads and writes FilterObject as a JSON object for Moshi. fromJson walks the keys, matches each
 * one by its index in options, and records in a bit mask which of the five constructor fields were
 * present. It then builds the object with the plain constructor when all five were present, or
 * with the reflective default-arguments constructor otherwise, and caches that constructor. The
 * selection flag is applied after construction because it is a property, not a constructor
 * parameter.
 */
package com.syveria.android.sdk.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class FilterObjectJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<FilterObject>() {
    /**
     * This is filled on the first use of the defaults path. If two threads race, each may look the
     * constructor up, but both store an equivalent one.
     */
    @Volatile
    private var constructorRef: Constructor<FilterObject>? = null
    /**
     * The index of each name here is the branch number used in fromJson, so reordering the names
     * means renumbering the branches.
     */
    private val options: JsonReader.Options =
        JsonReader.Options.of("id", "name", "categoryId", "genreId", "slug", "isSelected")

    private val longAdapter: JsonAdapter<Long> = moshi.adapter(Long::class.javaPrimitiveType, emptySet(), "id")

    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(), "name")

    private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.javaPrimitiveType, emptySet(), "isSelected")

    /**
     * The capacity 34 is the exact length of GeneratedJsonAdapter(FilterObject): 21 + 12 + 1
     * characters.
     */
    override fun toString(): String =
        buildString(34) {
            append("GeneratedJsonAdapter(").append("FilterObject").append(')')
        }

    override fun fromJson(reader: JsonReader): FilterObject {
        var id: Long? = 0L
        // All bits start set, and each read clears bit n for constructor parameter n (id is bit 0,
        // slug is bit 4). A bit that is still set means that parameter takes its default.
        var mask0 = -1
        var name: String? = null
        var categoryId: String? = null
        var genreId: String? = null
        var slug: String? = null
        var isSelected: Boolean? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    // Unknown keys are dropped along with their whole value, nested or not.
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    // A JSON null for id throws instead of falling back to 0; only a missing id
                    // gets the default.
                    id = longAdapter.fromJson(reader) ?: throw Util.unexpectedNull("id", "id", reader)
                    mask0 = mask0 and 0x1.inv()
                }
                1 -> {
                    name = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0x2.inv()
                }
                2 -> {
                    categoryId = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0x4.inv()
                }
                3 -> {
                    genreId = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0x8.inv()
                }
                4 -> {
                    slug = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0x10.inv()
                }
                5 -> {
                    // There is no mask bit here because isSelected is set after construction. A
                    // JSON null here throws.
                    isSelected = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("isSelected", "isSelected", reader)
                }
            }
        }
        reader.endObject()
        // Every defaulted parameter was read, so the primary constructor can be used
        if (mask0 == 0xffffffe0.toInt()) {
            val _result =
                FilterObject(
                    id = id!!,
                    name = name,
                    categoryId = categoryId,
                    genreId = genreId,
                    slug = slug,
                )
            _result.isSelected = isSelected ?: _result.isSelected
            return _result
        } else {
            @Suppress("LocalVariableName")
            val localConstructor: Constructor<FilterObject> =
                this.constructorRef ?: FilterObject::class.java.getDeclaredConstructor(
                    Long::class.javaPrimitiveType,
                    String::class.java,
                    String::class.java,
                    String::class.java,
                    String::class.java,
                    Int::class.javaPrimitiveType,
                    Util.DEFAULT_CONSTRUCTOR_MARKER,
                ).also { this.constructorRef = it }
            // The mask tells the synthetic constructor which defaults to apply, and the trailing
            // null fills its marker parameter.
            val _result =
                localConstructor.newInstance(
                    id,
                    name,
                    categoryId,
                    genreId,
                    slug,
                    mask0,
                    null,
                ) as FilterObject
            isSelected?.let {
                _result.isSelected = it
            }
            return _result
        }
    }

    override fun toJson(
        writer: JsonWriter,
        value_: FilterObject?,
    ) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        // Whether null strings are written or their key is dropped follows the writer's
        // serializeNulls setting.
        writer.name("id")
        longAdapter.toJson(writer, value_.id)
        writer.name("name")
        nullableStringAdapter.toJson(writer, value_.name)
        writer.name("categoryId")
        nullableStringAdapter.toJson(writer, value_.categoryId)
        writer.name("genreId")
        nullableStringAdapter.toJson(writer, value_.genreId)
        writer.name("slug")
        nullableStringAdapter.toJson(writer, value_.slug)
        writer.name("isSelected")
        booleanAdapter.toJson(writer, value_.isSelected)
        writer.endObject()
    }
}
