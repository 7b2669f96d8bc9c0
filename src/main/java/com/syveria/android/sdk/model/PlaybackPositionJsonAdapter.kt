/*
 * Converts PlaybackPosition to and from a JSON object with the keys resume_position, duration and
 * isSelected. fromJson matches each name against a prepared Options table, reads the two longs
 * through one shared nullable adapter, and skips any other key. The object is built from the two
 * longs, and isSelected is then set on it only if that key appeared. toJson always writes all
 * three keys.
 */
package com.syveria.android.sdk.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class PlaybackPositionJsonAdapter(moshi: Moshi) : JsonAdapter<PlaybackPosition>() {
    /**
     * The order of these names fixes the selectName indices 0, 1 and 2 used in fromJson.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("resume_position", "duration",
            "isSelected")

    private val nullableLongAdapter: JsonAdapter<Long?> = moshi.adapter(Long::class.javaObjectType, emptySet(),
            "resume_position")

    private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.java, emptySet(),
            "isSelected")

    override fun toString(): String = buildString(38) {
            append("GeneratedJsonAdapter(").append("PlaybackPosition").append(')') }

    override fun fromJson(reader: JsonReader): PlaybackPosition {
        reader.beginObject()
        var resume_position: Long? = null
        var duration: Long? = null
        var isSelected: Boolean? = null
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> resume_position = nullableLongAdapter.fromJson(reader)
                1 -> duration = nullableLongAdapter.fromJson(reader)
                // A JSON null here throws, while a missing key leaves isSelected unset.
                2 -> isSelected = booleanAdapter.fromJson(reader) ?:
                        throw Util.unexpectedNull("isSelected", "isSelected", reader)
                -1 -> {
                    // Unknown keys are skipped with their values so the reader stays on the next
                    // name.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        return PlaybackPosition(resume_position, duration).apply {
            // When the key was absent, the constructor default of false is kept.
            this.isSelected = isSelected ?: this.isSelected }
    }

    override fun toJson(writer: JsonWriter, value_: PlaybackPosition?) {
        if (value_ == null) {
            // A null value is rejected here, so nullable values need the adapter wrapped in
            // nullSafe().
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("resume_position")
        nullableLongAdapter.toJson(writer, value_.resume_position)
        writer.name("duration")
        nullableLongAdapter.toJson(writer, value_.duration)
        writer.name("isSelected")
        booleanAdapter.toJson(writer, value_.isSelected)
        writer.endObject()
    }
}
