/*
 * Converts CatchupOms to and from a JSON object with three required string keys, api_url, api_key
 * and api_secret, all read through one shared String adapter. fromJson gathers values in any key
 * order, skips unknown keys, and throws if any of the three is null or absent. toJson writes all
 * three in a fixed order.
 */
package com.syveria.android.sdk.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class CatchupOmsJsonAdapter(moshi: Moshi) : JsonAdapter<CatchupOms>() {
    private val options: JsonReader.Options = JsonReader.Options.of("api_url", "api_key", "api_secret")
    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "apiUrl")

    /**
     * Capacity 32 equals the text's length: 21 for the prefix with its open parenthesis, 10 for
     * CatchupOms and 1 for the closing parenthesis.
     */
    override fun toString(): String = buildString(32) {
        append("GeneratedJsonAdapter(CatchupOms)")
    }

    /**
     * The return type is nullable to match JsonAdapter, but each path either returns a CatchupOms
     * or throws.
     */
    override fun fromJson(reader: JsonReader): CatchupOms? {
        var apiUrl: String? = null
        var apiKey: String? = null
        var apiSecret: String? = null
        reader.beginObject()
        while (reader.hasNext())
            when (reader.selectName(options)) {
                0 -> apiUrl = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("apiUrl", "api_url", reader)
                1 -> apiKey = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("apiKey", "api_key", reader)
                2 -> apiSecret = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("apiSecret", "api_secret", reader)
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }

        reader.endObject()
        // The checks run in argument order, so an object missing both api_key and api_secret
        // reports api_key.
        return CatchupOms(
                apiUrl = apiUrl ?: throw Util.missingProperty("apiUrl", "api_url", reader),
                apiKey = apiKey ?: throw Util.missingProperty("apiKey", "api_key", reader),
                apiSecret = apiSecret ?: throw Util.missingProperty("apiSecret", "api_secret", reader)
        )
    }

    override fun toJson(writer: JsonWriter, value: CatchupOms?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("api_url")
        stringAdapter.toJson(writer, value.apiUrl)
        writer.name("api_key")
        stringAdapter.toJson(writer, value.apiKey)
        writer.name("api_secret")
        stringAdapter.toJson(writer, value.apiSecret)
        writer.endObject()
    }
}
