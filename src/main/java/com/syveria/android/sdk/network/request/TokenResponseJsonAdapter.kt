/*
 * Reads and writes TokenResponse as a JSON object with the nullable string keys message, mobile
 * and token. fromJson records in a bit mask which of message and mobile were present. When both
 * appeared it calls the normal constructor; otherwise it calls the Kotlin defaults constructor by
 * reflection, so that absent properties take their declared defaults. That constructor is looked
 * up once and cached in constructorRef.
 */
package com.syveria.android.sdk.network.request

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

/**
 * Moshi adapter to serialize and deserialize TokenResponse to the exact contract.
 */

class TokenResponseJsonAdapter(moshi: Moshi) : JsonAdapter<TokenResponse>() {
    private val options: JsonReader.Options = JsonReader.Options.of("message", "mobile", "token")
    private val nullableStringAdapter: JsonAdapter<String?> =
        moshi.adapter(String::class.java, emptySet(), "message")

    @Volatile
    private var constructorRef: Constructor<TokenResponse>? = null

    override fun toJson(writer: JsonWriter, value_: TokenResponse?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("message")
        nullableStringAdapter.toJson(writer, value_.message)
        writer.name("mobile")
        nullableStringAdapter.toJson(writer, value_.mobile)
        writer.name("token")
        nullableStringAdapter.toJson(writer, value_.token)
        writer.endObject()
    }

    override fun fromJson(reader: JsonReader): TokenResponse? {
        reader.beginObject()
        var message: String? = null
        var mobile: String? = null
        var token: String? = null
        // Every bit starts set. Bit 0 stands for message and bit 1 for mobile, and a bit that is
        // still set tells the defaults constructor to use that parameter's default.
        var mask0 = -1
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    message = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 1.inv()
                }
                1 -> {
                    mobile = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 2.inv()
                }
                // token is not tracked in the mask, so a missing token is passed as null rather
                // than defaulted.
                2 -> token = nullableStringAdapter.fromJson(reader)
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // -1 with bits 0 and 1 cleared is -4, meaning both keys were read. If only message is
        // present, mask0 is -2 and the reflective path below runs.
        if (mask0 == -4) {
            return TokenResponse(
                message = message,
                mobile = mobile,
                token = token,
            )
        }
        // The signature is the three Strings, the Int mask and the defaults marker; the marker
        // argument is passed as null.
        val constructor = constructorRef ?: TokenResponse::class.java.getDeclaredConstructor(String::class.java, String::class.java, String::class.java, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also { constructorRef = it }
        return constructor.newInstance(
            message,
            mobile,
            token,
            mask0,
            null,
        )
    }

    override fun toString(): String = buildString(35) {
        append("GeneratedJsonAdapter(").append("TokenResponse").append(')')
    }
}
