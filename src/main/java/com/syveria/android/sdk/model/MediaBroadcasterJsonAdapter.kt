/*
 * Reads and writes MediaBroadcaster as a JSON object with the keys id, name and profile_path,
 * using Moshi's streaming API. No key is required: fromJson leaves any absent or null key as null
 * and passes all three to the constructor. toJson writes the three keys in a fixed order.
 */
package com.syveria.android.sdk.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

class MediaBroadcasterJsonAdapter(
    moshi: Moshi
) : JsonAdapter<MediaBroadcaster>() {
    /**
     * This order must match branches 0 to 2 in fromJson.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("id", "name", "profile_path")

    /**
     * Uses the boxed Long class because id is nullable in MediaBroadcaster.
     */
    private val nullableLongAdapter: JsonAdapter<Long?> =
        moshi.adapter(Long::class.javaObjectType, emptySet(), "id")

    private val nullableStringAdapter: JsonAdapter<String?> =
        moshi.adapter(String::class.java, emptySet(), "name")

    override fun toString(): String = buildString(38) {
        append("GeneratedJsonAdapter(").append("MediaBroadcaster").append(')')
    }

    override fun fromJson(reader: JsonReader): MediaBroadcaster {
        var id: Long? = null
        var name: String? = null
        var profilePath: String? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(this.options)) {
                -1 -> {
                    // Unknown keys are skipped together with their values.
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    id = this.nullableLongAdapter.fromJson(reader)
                }
                1 -> {
                    name = this.nullableStringAdapter.fromJson(reader)
                }
                2 -> {
                    profilePath = this.nullableStringAdapter.fromJson(reader)
                }
                else -> {}
            }
        }
        reader.endObject()
        // If a key is repeated, the last value read wins.
        return MediaBroadcaster(id = id, name = name, profilePath = profilePath)
    }

    override fun toJson(writer: JsonWriter, value_: MediaBroadcaster?) {
        // Null input throws rather than writing JSON null; nullSafe() wraps this adapter for
        // nullable use.
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("id")
        this.nullableLongAdapter.toJson(writer, value_.id)
        writer.name("name")
        this.nullableStringAdapter.toJson(writer, value_.name)
        writer.name("profile_path")
        this.nullableStringAdapter.toJson(writer, value_.profilePath)
        writer.endObject()
    }
}
