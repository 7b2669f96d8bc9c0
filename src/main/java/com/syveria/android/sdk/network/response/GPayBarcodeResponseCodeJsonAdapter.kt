/*
 * Converts a response code object with rc and msg into GPayBarcodeResponseCode and back, keeping
 * both values as nullable strings. fromJson loops over the keys and routes index 0 to rc and index
 * 1 to msg through one shared string adapter. Any other key is skipped.
 */
package com.syveria.android.sdk.network.response

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

@Suppress("unused")
internal class GPayBarcodeResponseCodeJsonAdapter(
    moshi: Moshi
) : JsonAdapter<GPayBarcodeResponseCode>() {
    private val options: JsonReader.Options = JsonReader.Options.of("rc", "msg")

    /**
     * Both fields are nullable strings, so one adapter is enough for rc and msg.
     */
    private val stringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
        emptySet(), "rc")

    override fun toString(): String = buildString(45) {
        append("GeneratedJsonAdapter(").append("GPayBarcodeResponseCode")
        append(')')
    }

    override fun fromJson(reader: JsonReader): GPayBarcodeResponseCode? {
        var rc: String? = null
        var msg: String? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(this.options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> rc = this.stringAdapter.fromJson(reader)
                1 -> msg = this.stringAdapter.fromJson(reader)
            }
        }
        reader.endObject()
        // Missing keys stay null, so {"rc":"00"} gives msg null.
        return GPayBarcodeResponseCode(
            rc = rc, msg = msg
        )
    }

    /**
     * A null value throws rather than writing JSON null; the message points callers to nullSafe().
     * Keys are written rc then msg.
     */
    override fun toJson(writer: JsonWriter, value_: GPayBarcodeResponseCode?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("rc")
        this.stringAdapter.toJson(writer, value_.rc)
        writer.name("msg")
        this.stringAdapter.toJson(writer, value_.msg)
        writer.endObject()
    }
}
