/*
 * Converts CasPaymentModel to and from a JSON object in which code and title are required non-null
 * strings and description and callback_results are optional. fromJson collects values in any key
 * order, skips unknown keys, and rejects a null or missing code or title. The two optional fields
 * stay null when they are absent or null. toJson writes the four keys in a fixed order.
 */
package com.syveria.android.sdk.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class CasPaymentModelJsonAdapter(moshi: Moshi) : JsonAdapter<CasPaymentModel>() {
    private val options: JsonReader.Options = JsonReader.Options.of("code", "title", "description", "callback_results")
    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "code")
    /**
     * Nullable view of the String adapter. Its results are stored without a null check, so JSON
     * null and absence both end up as null.
     */
    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(), "description")

    override fun toString(): String = buildString(37) {
        append("GeneratedJsonAdapter(CasPaymentModel)")
    }

    override fun fromJson(reader: JsonReader): CasPaymentModel? {
        var code: String? = null
        var title: String? = null
        var description: String? = null
        var callbackResults: String? = null
        reader.beginObject()
        while (reader.hasNext())
            when (reader.selectName(options)) {
                0 -> code = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("code", "code", reader)
                1 -> title = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("title", "title", reader)
                // For {"code":"A","title":"B"} the loop never reaches index 2 or 3, so description
                // and callbackResults keep their initial null.
                2 -> description = nullableStringAdapter.fromJson(reader)
                3 -> callbackResults = nullableStringAdapter.fromJson(reader)
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }

        reader.endObject()
        return CasPaymentModel(
                code = code ?: throw Util.missingProperty("code", "code", reader),
                title = title ?: throw Util.missingProperty("title", "title", reader),
                description = description,
                callbackResults = callbackResults
        )
    }

    override fun toJson(writer: JsonWriter, value: CasPaymentModel?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("code")
        stringAdapter.toJson(writer, value.code)
        writer.name("title")
        stringAdapter.toJson(writer, value.title)
        writer.name("description")
        // A null description is handed to the writer as a null value. A JsonWriter that does not
        // serialize nulls then drops the name as well.
        nullableStringAdapter.toJson(writer, value.description)
        writer.name("callback_results")
        nullableStringAdapter.toJson(writer, value.callbackResults)
        writer.endObject()
    }
}
