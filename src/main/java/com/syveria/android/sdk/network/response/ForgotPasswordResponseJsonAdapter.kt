/*
 * Maps a forgot-password reply, with optional message and token strings, to ForgotPasswordResponse
 * and back. A single string adapter serves both keys, and fromJson picks the target field from the
 * key's index in options. Absent keys leave their field null and unknown keys are skipped, so {}
 * yields both fields null.
 */
package com.syveria.android.sdk.network.response

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

@Suppress("unused")
internal class ForgotPasswordResponseJsonAdapter(
    moshi: Moshi
) : JsonAdapter<ForgotPasswordResponse>() {
    private val options: JsonReader.Options = JsonReader.Options.of("message", "token")

    /**
     * The third argument names the field only for lookup errors. This same adapter also reads and
     * writes token.
     */
    private val stringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
        emptySet(), "message")

    override fun toString(): String = buildString(44) {
        append("GeneratedJsonAdapter(").append("ForgotPasswordResponse")
        append(')')
    }

    override fun fromJson(reader: JsonReader): ForgotPasswordResponse? {
        var message: String? = null
        var token: String? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(this.options)) {
                -1 -> {
                    reader.skipName();
                    reader.skipValue()
                }
                // Index 0 is message and 1 is token. If the same key appears twice, the later
                // value wins.
                0 -> message = this.stringAdapter.fromJson(reader)
                1 -> token = this.stringAdapter.fromJson(reader)
            }
        }
        reader.endObject()
        return ForgotPasswordResponse(
            message = message,
            token = token
        )
    }

    override fun toJson(writer: JsonWriter, value_: ForgotPasswordResponse?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("message")
        this.stringAdapter.toJson(writer, value_.message)
        writer.name("token")
        this.stringAdapter.toJson(writer, value_.token)
        writer.endObject()
    }
}
