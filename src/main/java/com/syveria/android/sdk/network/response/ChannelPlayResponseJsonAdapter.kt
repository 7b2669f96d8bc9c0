/*
 * Converts ChannelPlayResponse to and from JSON with Moshi's streaming reader and writer. fromJson
 * collects five nullable locals by matching names against the option table, then builds the
 * response once the object closes. toJson writes the same five keys in table order. Nested channel
 * data goes through an EpgChannel adapter taken from the Moshi instance.
 */
package com.syveria.android.sdk.network.response

import com.syveria.android.sdk.model.EpgChannel
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

class ChannelPlayResponseJsonAdapter(moshi: Moshi) : JsonAdapter<ChannelPlayResponse>() {
    /**
     * Positions 0 to 4 must line up with the when branches in fromJson, because reordering one
     * without the other sends values to the wrong fields.
     */
    private val options = JsonReader.Options.of("data", "title", "message", "error_code", "drm_token")
    private val nullableEpgChannelAdapter: JsonAdapter<EpgChannel?> =
        moshi.adapter(EpgChannel::class.java, emptySet(), "data")
    /**
     * Shared by title, message and drm_token.
     */
    private val nullableStringAdapter: JsonAdapter<String?> =
        moshi.adapter(String::class.java, emptySet(), "title")
    /**
     * The boxed Int lets a JSON null error_code become null rather than failing.
     */
    private val nullableIntAdapter: JsonAdapter<Int?> =
        moshi.adapter(Int::class.javaObjectType, emptySet(), "errorCode")


    /**
     * The capacity 41 is the exact result length: 21 for the prefix, 19 for the class name and 1
     * for the parenthesis.
     */
    override fun toString(): String = buildString(41) {
        append("GeneratedJsonAdapter(").append("ChannelPlayResponse").append(')')
    }

    override fun fromJson(reader: JsonReader): ChannelPlayResponse {
        reader.beginObject()
        var data: EpgChannel? = null
        var title: String? = null
        var message: String? = null
        var error_code: Int? = null
        var drm_token: String? = null

        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> data = nullableEpgChannelAdapter.fromJson(reader)
                1 -> title = nullableStringAdapter.fromJson(reader)
                2 -> message = nullableStringAdapter.fromJson(reader)
                3 -> error_code = nullableIntAdapter.fromJson(reader)
                4 -> drm_token = nullableStringAdapter.fromJson(reader)

                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // The response is built only after endObject, so a truncated object throws from the reader
        // before any response exists.
        return ChannelPlayResponse(
            data = data,
            title = title,
            message = message,
            errorCode = error_code,
            drmLicenseToken = drm_token
        )
    }

    override fun toJson(writer: JsonWriter, value: ChannelPlayResponse?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("data")
        nullableEpgChannelAdapter.toJson(writer, value.data)
        writer.name("title")
        nullableStringAdapter.toJson(writer, value.title)
        writer.name("message")
        nullableStringAdapter.toJson(writer, value.message)
        writer.name("error_code")
        nullableIntAdapter.toJson(writer, value.errorCode)
        writer.name("drm_token")
        nullableStringAdapter.toJson(writer, value.drmLicenseToken)
        writer.endObject()
    }
}
