/*
 * Maps the outer barcode reply, with nested resp_code and private_data objects, to
 * GPayBarcodeResponse and back. Each nested object is handed whole to the adapter Moshi returns
 * for its type, so this class only dispatches by key index. Fields are left null when their keys
 * are absent. toJson writes resp_code and then private_data through the same two adapters.
 */
package com.syveria.android.sdk.network.response

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

@Suppress("unused")
internal class GPayBarcodeResponseJsonAdapter(
    moshi: Moshi
) : JsonAdapter<GPayBarcodeResponse>() {
    /**
     * Index 0 is resp_code and 1 is private_data. The JSON keys are snake case, while the Kotlin
     * fields are respCode and privateData.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("resp_code", "private_data")

    private val respCodeAdapter: JsonAdapter<GPayBarcodeResponseCode?> =
        moshi.adapter(GPayBarcodeResponseCode::class.java, emptySet(), "respCode")

    private val privateDataAdapter: JsonAdapter<GPayBarcodeResponsePrivate?> =
        moshi.adapter(GPayBarcodeResponsePrivate::class.java, emptySet(), "privateData")

    override fun toString(): String = buildString(41) {
        append("GeneratedJsonAdapter(").append("GPayBarcodeResponse").append(')')
    }

    override fun fromJson(reader: JsonReader): GPayBarcodeResponse? {
        var respCode: GPayBarcodeResponseCode? = null
        var privateData: GPayBarcodeResponsePrivate? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(this.options)) {
                -1 -> {
                    // skipValue drops a whole nested object or array, not just one token.
                    reader.skipName();
                    reader.skipValue()
                }
                0 -> respCode = this.respCodeAdapter.fromJson(reader)
                1 -> privateData = this.privateDataAdapter.fromJson(reader)
            }
        }
        reader.endObject()
        // Either part may be null; for example, a reply that carries only resp_code yields
        // privateData null.
        return GPayBarcodeResponse(respCode = respCode, privateData = privateData)
    }

    override fun toJson(writer: JsonWriter, value_: GPayBarcodeResponse?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("resp_code")
        this.respCodeAdapter.toJson(writer, value_.respCode)
        writer.name("private_data")
        this.privateDataAdapter.toJson(writer, value_.privateData)
        writer.endObject()
    }
}
