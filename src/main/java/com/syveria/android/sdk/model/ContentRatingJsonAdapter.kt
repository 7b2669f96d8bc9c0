/*
 * Converts ContentRating objects to and from JSON objects with the keys "restrict", "name" and
 * "code", using Moshi's streaming reader and writer. fromJson reads the keys in any order into
 * nullable locals and skips unknown keys. It builds the object only after the whole JSON object
 * has been read. toJson always writes all three keys in a fixed order. One string adapter serves
 * both name and code.
 */
package com.syveria.android.sdk.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class ContentRatingJsonAdapter(moshi: Moshi) : JsonAdapter<ContentRating>() {

    /**
     * selectName returns a key's index in this list, so the order here must match the 0, 1 and 2
     * branches below.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("restrict", "name", "code")
    private val intAdapter: JsonAdapter<Int> = moshi.adapter<Int>(Int::class.javaPrimitiveType!!, emptySet(), "restrict")
    private val stringAdapter: JsonAdapter<String> = moshi.adapter<String>(String::class.java, emptySet(), "name")

    override fun fromJson(reader: JsonReader): ContentRating {
        var restrict: Int? = null
        var name: String? = null
        var code: String? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    // An explicit JSON null throws here rather than counting as absent, and a
                    // repeated key overwrites the earlier value.
                    restrict = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("restrict", "restrict", reader)
                }
                1 -> {
                    name = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("name", "name", reader)
                }
                2 -> {
                    code = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("code", "code", reader)
                }
                -1 -> {
                    // A result of -1 means the key is not in options, so both the name and its
                    // value are skipped to leave the reader at the next key.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // A missing key is found only after the whole object is read, so {"restrict":1,"name":"x"}
        // throws for code.
        return ContentRating(
                restrict = restrict ?: throw Util.missingProperty("restrict", "restrict", reader),
                name = name ?: throw Util.missingProperty("name", "name", reader),
                code = code ?: throw Util.missingProperty("code", "code", reader))
    }

    override fun toJson(writer: JsonWriter, value_: ContentRating?) {
        // A null value is rejected here, so callers that need null must wrap this adapter with
        // nullSafe().
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("restrict")
        intAdapter.toJson(writer, value_.restrict)
        writer.name("name")
        stringAdapter.toJson(writer, value_.name)
        writer.name("code")
        stringAdapter.toJson(writer, value_.code)
        writer.endObject()
    }

    override fun toString(): String {
        val sb = StringBuilder(35)
        sb.append("GeneratedJsonAdapter(").append("ContentRating").append(')')
        return sb.toString()
    }
}
