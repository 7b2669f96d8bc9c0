/*
 * Converts CasOmsDateFormat to and from a JSON object whose keys day_format and date_format are
 * both required non-null strings. fromJson reads the keys in any order into local variables, skips
 * unknown keys, and builds the object only after the closing brace. toJson writes both keys in a
 * fixed order.
 */
package com.syveria.android.sdk.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class CasOmsDateFormatJsonAdapter(moshi: Moshi) : JsonAdapter<CasOmsDateFormat>() {
    /**
     * A key's position here is what selectName returns and what the when branches in fromJson
     * match, so reordering these names means renumbering those branches.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("day_format", "date_format")
    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "dayFormat")

    /**
     * Capacity 38 is exactly the text's length: 21 for the prefix with its parenthesis, 16 for the
     * class name and 1 for the closing parenthesis.
     */
    override fun toString(): String = buildString(38) {
        append("GeneratedJsonAdapter(CasOmsDateFormat)")
    }

    override fun fromJson(reader: JsonReader): CasOmsDateFormat {
        var dayFormat: String? = null
        var dateFormat: String? = null
        reader.beginObject()
        while (reader.hasNext())
            when (reader.selectName(options)) {
                // A JSON null for a known key fails at once through unexpectedNull, while a
                // repeated key simply overwrites the earlier value.
                0 -> dayFormat = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("dayFormat",
                        "day_format",
                        reader)
                1 -> dateFormat = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("dateFormat",
                        "date_format",
                        reader)
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }

        reader.endObject()
        return CasOmsDateFormat(
                dayFormat = dayFormat ?: throw Util.missingProperty("dayFormat", "day_format", reader),
                dateFormat = dateFormat ?: throw Util.missingProperty("dateFormat", "date_format", reader)
        )
    }

    override fun toJson(writer: JsonWriter, value: CasOmsDateFormat?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("day_format")
        stringAdapter.toJson(writer, value.dayFormat)
        writer.name("date_format")
        stringAdapter.toJson(writer, value.dateFormat)
        writer.endObject()
    }
}
