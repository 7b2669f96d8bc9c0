/*
 * Converts EpgChannelIcon to and from JSON with Moshi, using one nullable String delegate for both
 * URL fields. fromJson collects the two values and a presence mask, then calls the two-argument
 * constructor when both keys appeared. Otherwise it uses a cached reflective default-argument
 * constructor, so missing fields get their declared defaults. toJson writes both keys back.
 */
package com.syveria.android.sdk.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class EpgChannelIconJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<EpgChannelIcon>() {
    /**
     * Index 0 is media_url and index 1 is thumb_url, matching the when branches in fromJson.
     */
    private val options: JsonReader.Options =
        JsonReader.Options.of(
            "media_url",
            "thumb_url",
        )

    private val nullableStringAdapter: JsonAdapter<String?> =
        moshi.adapter(String::class.java, emptySet(), "media_url")

    @Volatile
    private var constructorRef: Constructor<EpgChannelIcon>? = null

    override fun toString(): String =
        buildString(36) {
            append("GeneratedJsonAdapter(").append("EpgChannelIcon").append(')')
        }

    override fun fromJson(reader: JsonReader): EpgChannelIcon {
        var media_url: String? = null
        var thumb_url: String? = null

        // Bit 0 clears when media_url is read and bit 1 when thumb_url is read, including when the
        // value is JSON null.
        var mask = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }

                0 -> {
                    media_url = nullableStringAdapter.fromJson(reader as JsonReader) as String?
                    mask = mask and 0xFFFFFFFE.toInt()
                }

                1 -> {
                    thumb_url = nullableStringAdapter.fromJson(reader as JsonReader) as String?
                    mask = mask and 0xFFFFFFFD.toInt()
                }
            }
        }
        reader.endObject()
        // Both keys present leaves 0xFFFFFFFC, which is -1 with the low two bits cleared. Example:
        // only thumb_url present gives 0xFFFFFFFD, so the reflective path runs and media_url takes
        // its default.
        if (mask == 0xFFFFFFFC.toInt()) {
            return EpgChannelIcon(
                media_url,
                thumb_url,
            )
        } else {
            // Looked up once and cached in constructorRef; the parameters are the two Strings, the
            // Int mask and the marker type.
            val localConstructor: Constructor<EpgChannelIcon> =
                this.constructorRef ?: EpgChannelIcon::class.java.getDeclaredConstructor(
                    String::class.java,
                    String::class.java,
                    Int::class.javaPrimitiveType,
                    Util.DEFAULT_CONSTRUCTOR_MARKER,
                ).also {
                    this.constructorRef = it
                }

            // mask selects which arguments the constructor replaces with defaults, and null fills
            // the marker slot.
            return localConstructor.newInstance(
                media_url,
                thumb_url,
                mask,
                null,
            )
        }
    }

    override fun toJson(
        writer: JsonWriter,
        value_: EpgChannelIcon?,
    ) {
        // Rejects null instead of writing JSON null; wrapping the adapter with nullSafe() gives
        // the other behavior.
        if (value_ == null) {
            throw NullPointerException(
                "value_ was null! Wrap in .nullSafe() to write nullable values.",
            )
        }
        writer.beginObject()
        writer.name("media_url")
        this.nullableStringAdapter.toJson(writer as JsonWriter, value_.media_url)
        writer.name("thumb_url")
        this.nullableStringAdapter.toJson(writer as JsonWriter, value_.thumb_url)
        writer.endObject()
    }
}
