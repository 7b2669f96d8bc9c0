/*
 * Reads and writes GPayBarcodeResponsePrivate, whose only field is the qrdata string. fromJson
 * skips any extra keys and returns qrdata, or null if the key is missing. toJson writes an object
 * with the single qrdata key.
 */
package com.syveria.android.sdk.network.response

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

@Suppress("unused")
internal class GPayBarcodeResponsePrivateJsonAdapter(
    moshi: Moshi
) : JsonAdapter<GPayBarcodeResponsePrivate>() {
    private val options: JsonReader.Options = JsonReader.Options.of("qrdata")

    private val stringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
        emptySet(), "qrdata")

    override fun toString(): String = buildString(48) {
        append("GeneratedJsonAdapter(").append("GPayBarcodeResponsePrivate")
        append(')')
    }

    override fun fromJson(reader: JsonReader): GPayBarcodeResponsePrivate? {
        var qrdata: String? = null
        reader.beginObject()
        while (reader.hasNext()) {
            // Index 0 is qrdata; there is no other match, so every other key goes to the -1
            // branch.
            when (reader.selectName(this.options)) {
                -1 -> {
                    reader.skipName();
                    reader.skipValue()
                }
                0 -> qrdata = this.stringAdapter.fromJson(reader)
            }
        }
        reader.endObject()
        // The string is stored as read, with no decoding or checks on its contents. {} yields
        // qrdata null.
        return GPayBarcodeResponsePrivate(qrdata = qrdata)
    }

    override fun toJson(writer: JsonWriter, value_: GPayBarcodeResponsePrivate?) {
        // Throwing on a null value means callers must wrap this adapter with nullSafe() to write a
        // nullable value.
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("qrdata")
        this.stringAdapter.toJson(writer, value_.qrdata)
        writer.endObject()
    }
}
