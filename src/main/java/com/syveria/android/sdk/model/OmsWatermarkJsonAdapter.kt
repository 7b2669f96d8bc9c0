/*
 * Converts OmsWatermark to and from JSON with Moshi. fromJson reads keys in any order into
 * nullable local variables, then passes all seven values straight to the constructor, so no mask
 * or reflective path is involved. name may end up null, while every other property must be present
 * and non-null. One Float adapter serves offset, alpha and size, and one String adapter serves url
 * and position, in both directions.
 */
package com.syveria.android.sdk.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

class OmsWatermarkJsonAdapter(moshi: Moshi) : JsonAdapter<OmsWatermark>() {
    /**
     * The index of each key here is the branch number used in fromJson, from "name" at 0 to
     * "placements" at 6.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("name",
            "url",
            "offset",
            "alpha",
            "size",
            "position",
            "placements")

    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
            emptySet(),
            "name")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
            "url")

    private val floatAdapter: JsonAdapter<Float> = moshi.adapter(Float::class.java, emptySet(),
            "offset")

    private val listOfStringAdapter: JsonAdapter<List<String>> =
            moshi.adapter(Types.newParameterizedType(List::class.java, String::class.java),
            emptySet(), "placements")

    /**
     * A capacity of 34 is the exact length of the result: 21 characters for the prefix, 12 for the
     * type name and 1 for the closing parenthesis.
     */
    override fun toString(): String = buildString(34) {
        append("GeneratedJsonAdapter(").append("OmsWatermark").append(')')
    }

    override fun fromJson(reader: JsonReader): OmsWatermark {
        var name: String? = null
        var url: String? = null
        var offset: Float? = null
        var alpha: Float? = null
        var size: Float? = null
        var position: String? = null
        var placements: List<String>? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // name is the only property allowed to be null, whether its key holds null or is
                // missing entirely.
                0 -> name = nullableStringAdapter.fromJson(reader)
                // A key present with JSON null fails here, during the loop. Keys missing entirely
                // are caught only after endObject, by the missingProperty checks.
                1 -> url = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("url", "url",
                        reader)
                2 -> offset = floatAdapter.fromJson(reader) ?: throw Util.unexpectedNull("offset",
                        "offset", reader)
                3 -> alpha = floatAdapter.fromJson(reader) ?: throw Util.unexpectedNull("alpha",
                        "alpha", reader)
                4 -> size = floatAdapter.fromJson(reader) ?: throw Util.unexpectedNull("size",
                        "size", reader)
                5 -> position = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                        "position", "position", reader)
                6 -> placements = listOfStringAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                        "placements", "placements", reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // Example: {"url":"u","offset":1,"alpha":0.5,"size":2,"position":"p","placements":[]}
        // produces name = null and the other values as read. Dropping "position" from that input
        // makes this call throw a missing-property error naming position.
        return OmsWatermark(
                name = name,
                url = url ?: throw Util.missingProperty("url", "url", reader),
                offset = offset ?: throw Util.missingProperty("offset", "offset", reader),
                alpha = alpha ?: throw Util.missingProperty("alpha", "alpha", reader),
                size = size ?: throw Util.missingProperty("size", "size", reader),
                position = position ?: throw Util.missingProperty("position", "position", reader),
                placements = placements ?: throw Util.missingProperty("placements", "placements",
                        reader)
        )
    }

    override fun toJson(writer: JsonWriter, value_: OmsWatermark?) {
        // Rejects null rather than writing JSON null; use nullSafe() to allow it.
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("name")
        nullableStringAdapter.toJson(writer, value_.name)
        writer.name("url")
        stringAdapter.toJson(writer, value_.url)
        writer.name("offset")
        floatAdapter.toJson(writer, value_.offset)
        writer.name("alpha")
        floatAdapter.toJson(writer, value_.alpha)
        writer.name("size")
        floatAdapter.toJson(writer, value_.size)
        writer.name("position")
        stringAdapter.toJson(writer, value_.position)
        writer.name("placements")
        listOfStringAdapter.toJson(writer, value_.placements)
        writer.endObject()
    }
}
