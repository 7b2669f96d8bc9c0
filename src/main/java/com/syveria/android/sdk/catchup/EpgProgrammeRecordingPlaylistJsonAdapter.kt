/*
 * Reads and writes EpgProgrammeRecordingPlaylist as a JSON object with three nested recording
 * objects, and hands each one to the same EpgProgrammeRecording adapter from Moshi. fromJson needs
 * no bit mask or reflective constructor, because the playlist constructor has no default
 * arguments, so a missing key simply leaves its slot null.
 */
package com.syveria.android.sdk.catchup

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

/**
 * See [EpgProgrammeRecordingPlaylist]
 */
class EpgProgrammeRecordingPlaylistJsonAdapter(
    moshi: Moshi
) : JsonAdapter<EpgProgrammeRecordingPlaylist>() {
    private val options: JsonReader.Options = JsonReader.Options.of(
        "recording",
        "next_recording",
        "previous_recording"
    )

    /**
     * The adapter is resolved once when this adapter is built and is shared by all three keys.
     */
    private val epgProgrammeRecordingAdapter: JsonAdapter<EpgProgrammeRecording> = moshi.adapter(
        EpgProgrammeRecording::class.java,
        emptySet(),
        "recording"
    )

    override fun fromJson(reader: JsonReader): EpgProgrammeRecordingPlaylist {
        var recording: EpgProgrammeRecording? = null
        var nextRecording: EpgProgrammeRecording? = null
        var lastRecording: EpgProgrammeRecording? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> { // Unknown name, skip it
                    reader.skipName()
                    reader.skipValue()
                }
                // A repeated key overwrites the earlier value, so the last occurrence wins.
                0 -> recording = epgProgrammeRecordingAdapter.fromJson(reader)
                1 -> nextRecording = epgProgrammeRecordingAdapter.fromJson(reader)
                2 -> lastRecording = epgProgrammeRecordingAdapter.fromJson(reader)
            }
        }
        reader.endObject()
        return EpgProgrammeRecordingPlaylist(
            recording = recording,
            nextRecording = nextRecording,
            lastRecording = lastRecording
        )
    }

    /**
     * Throws on a null playlist. The recording slots inside it may still be null and are passed to
     * the recording adapter as they are.
     */
    override fun toJson(writer: JsonWriter, value_: EpgProgrammeRecordingPlaylist?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("recording")
        // Names and order match options, so output read back by fromJson fills the same three
        // slots.
        epgProgrammeRecordingAdapter.toJson(writer, value_.recording)
        writer.name("next_recording")
        epgProgrammeRecordingAdapter.toJson(writer, value_.nextRecording)
        writer.name("previous_recording")
        epgProgrammeRecordingAdapter.toJson(writer, value_.lastRecording)
        writer.endObject()
    }

    override fun toString(): String = buildString(51) {
        append("GeneratedJsonAdapter(").append("EpgProgrammeRecordingPlaylist").append(')')
    }
}
