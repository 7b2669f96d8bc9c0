/*
 * Converts EpgChannelProgramRecord to and from a JSON object holding one "channel_id" number and
 * skips any other key. fromJson notes in a bit mask whether the key was seen, then uses either the
 * plain constructor or Kotlin's default-argument constructor, which is looked up once by
 * reflection and cached. toJson always writes the key.
 */
package com.syveria.android.sdk.catchup

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

/**
 * See [EpgChannelProgramRecord]
 */
class EpgChannelProgramRecordJsonAdapter(moshi: Moshi) : JsonAdapter<EpgChannelProgramRecord>() {
    private val options: JsonReader.Options = JsonReader.Options.of(
        "channel_id",
    )
    private val longAdapter: JsonAdapter<Long> = moshi.adapter(
        Long::class.javaPrimitiveType,
        emptySet(),
        "id"
    )
    @Volatile
    private var constructorRef: Constructor<EpgChannelProgramRecord>? = null

    @Suppress("DEPRECATION", "UNCHECKED_CAST")
    override fun fromJson(reader: JsonReader): EpgChannelProgramRecord {
        var id = 0L
        // Bit 0 stands for channel_id; starting from -1 with every bit set, reading the key clears
        // bit 0 and leaves -2.
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            val _name = reader.selectName(options)
            when (_name) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    // A JSON null for channel_id throws instead of falling back to 0.
                    id = longAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                        "id",
                        "channel_id",
                        reader
                    )
                    mask0 = mask0 and 1.inv()
                }
            }
        }
        reader.endObject()
        // -2 means id came from JSON, so the plain constructor is enough; otherwise the
        // default-argument constructor gets the mask, so its own default for id applies instead of
        // the 0L placeholder.
        return if (mask0 == -2) EpgChannelProgramRecord(
            id
        ) else {
            // Two threads may both miss the cache and look the constructor up, which only repeats
            // equivalent work.
            val localConstructorRef = this.constructorRef
                ?: EpgChannelProgramRecord::class.java.getDeclaredConstructor(
                        Long::class.javaPrimitiveType,
                        Int::class.javaPrimitiveType,
                        Util.DEFAULT_CONSTRUCTOR_MARKER
                    ).also { this.constructorRef = it }
            localConstructorRef.newInstance(
                id,
                mask0,
                null
            )
        }
    }

    override fun toJson(writer: JsonWriter, value_: EpgChannelProgramRecord?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("channel_id")
        longAdapter.toJson(writer, value_.id)
        writer.endObject()
    }

    override fun toString(): String = buildString(45) {
        append("GeneratedJsonAdapter(").append("EpgChannelProgramRecord").append(')')
    }
}
