/*
 * Converts between JSON objects and AuthResponse with Moshi's streaming reader and writer.
 * fromJson walks the object key by key, matches each name against a fixed option table and hands
 * the value to a per-type adapter built once in the constructor. toJson writes the same five keys
 * back in a fixed order. Keys missing from the input stay null, and unknown keys are dropped.
 */
package com.syveria.android.sdk.network.response

import com.syveria.android.sdk.model.OmsConfiguration
import com.syveria.android.sdk.model.User
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

class AuthResponseJsonAdapter(moshi: Moshi) : JsonAdapter<AuthResponse>() {
    /**
     * selectName returns a name's position in this list, so the order here must match the when
     * branches in fromJson (0 is message, 4 is configuration), and -1 means no match.
     */
    private val options = JsonReader.Options.of(
        "message",
        "otp_code_token",
        "access_token",
        "account",
        "configuration"
    )
    /**
     * One String adapter is shared by all three string keys.
     */
    private val nullableStringAdapter: JsonAdapter<String?> =
        moshi.adapter(String::class.java, emptySet(), "message")
    private val nullableUserAdapter: JsonAdapter<User?> =
        moshi.adapter(User::class.java, emptySet(), "auth")
    private val nullableOmsConfigurationAdapter: JsonAdapter<OmsConfiguration?> =
        moshi.adapter(OmsConfiguration::class.java, emptySet(), "configuration")

    /**
     * The capacity 34 is the finished string's length: 21 for the prefix, 12 for the class name
     * and 1 for the closing parenthesis.
     */
    override fun toString(): String = buildString(34) {
        append("GeneratedJsonAdapter(").append("AuthResponse").append(')')
    }

    /**
     * A repeated key overwrites the earlier value, so {"message":"a","message":"b"} yields message
     * "b".
     */
    override fun fromJson(reader: JsonReader): AuthResponse {
        reader.beginObject()
        var message: String? = null
        var otp_code_token: String? = null
        var access_token: String? = null
        var auth: User? = null
        var configuration: OmsConfiguration? = null

        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> message = nullableStringAdapter.fromJson(reader)
                1 -> otp_code_token = nullableStringAdapter.fromJson(reader)
                2 -> access_token = nullableStringAdapter.fromJson(reader)
                3 -> auth = nullableUserAdapter.fromJson(reader)
                4 -> configuration = nullableOmsConfigurationAdapter.fromJson(reader)

                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    // skipValue discards the whole value, nested objects included, so extra fields
                    // from the server do not stop parsing.
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        return AuthResponse(
            message = message,
            otpCodeToken = otp_code_token,
            accessToken = access_token,
            auth = auth,
            configuration = configuration
        )
    }

    /**
     * Writes every key even when its value is null, and whether a null is emitted or left out
     * depends on the writer's serializeNulls setting.
     */
    override fun toJson(writer: JsonWriter, value: AuthResponse?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("message")
        nullableStringAdapter.toJson(writer, value.message)
        writer.name("otp_code_token")
        nullableStringAdapter.toJson(writer, value.otpCodeToken)
        writer.name("access_token")
        nullableStringAdapter.toJson(writer, value.accessToken)
        writer.name("account")
        nullableUserAdapter.toJson(writer, value.auth)
        writer.name("configuration")
        nullableOmsConfigurationAdapter.toJson(writer, value.configuration)
        writer.endObject()
    }
}
