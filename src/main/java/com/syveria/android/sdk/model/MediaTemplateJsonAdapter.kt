/*
 * Converts a MediaTemplate to and from a JSON object whose three optional string fields use
 * snake_case keys. fromJson walks the object key by key, matches each key against options by
 * position, and fills one local per field before building the model. toJson writes the same three
 * keys in the same order. Both directions share one nullable String adapter taken from the Moshi
 * instance passed in.
 */
package com.syveria.android.sdk.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

class MediaTemplateJsonAdapter(moshi: Moshi) : JsonAdapter<MediaTemplate>() {

    private val options: JsonReader.Options = JsonReader.Options.of("ppv_description_msg", "ppv_activation_msg",
            "package_activation_msg")

    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(),
            "payPerViewMsg")

    override fun toString(): String = StringBuilder(35).run {
        append("GeneratedJsonAdapter(MediaTemplate)")
        return toString()
    }

    override fun fromJson(reader: JsonReader): MediaTemplate {
        reader.beginObject()
        var payPerViewMsg: String? = null
        var payPerViewActivationMsg: String? = null
        var packageActivationMsg: String? = null
        while (reader.hasNext()) {
            // selectName returns the key's index in options (0 to 2), or -1 for any other key. A
            // key that appears twice keeps its last value, and a missing key leaves its field
            // null.
            when (reader.selectName(options)) {
                0 -> {
                    payPerViewMsg = nullableStringAdapter.fromJson(reader)
                }
                1 -> {
                    payPerViewActivationMsg = nullableStringAdapter.fromJson(reader)
                }
                2 -> {
                    packageActivationMsg = nullableStringAdapter.fromJson(reader)
                }
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        return MediaTemplate(
                payPerViewMsg = payPerViewMsg,
                payPerViewActivationMsg = payPerViewActivationMsg,
                packageActivationMsg = packageActivationMsg
        )
    }

    override fun toJson(writer: JsonWriter, value_: MediaTemplate?) {
        // Callers that may pass null must wrap this adapter with nullSafe(). Null fields are still
        // named, and whether they appear in the output follows the writer's serializeNulls
        // setting.
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("ppv_description_msg")
        nullableStringAdapter.toJson(writer, value_.payPerViewMsg)
        writer.name("ppv_activation_msg")
        nullableStringAdapter.toJson(writer, value_.payPerViewActivationMsg)
        writer.name("package_activation_msg")
        nullableStringAdapter.toJson(writer, value_.packageActivationMsg)
        writer.endObject()
    }
}
