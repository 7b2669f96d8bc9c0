/*
 * Maps CartPaymentResponse to and from a JSON object with optional message and payment_url
 * strings. Both fields go through one nullable string adapter, so fromJson accepts a missing or
 * null value for either field and toJson accepts nulls in both.
 */
package com.syveria.android.sdk.network.request

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

/**
 * Moshi JSON adapter generated for [CartPaymentResponse].
 */
public class CartPaymentResponseJsonAdapter(moshi: Moshi) :
        JsonAdapter<CartPaymentResponse>() {
    /**
     * Capacity 41 matches the built text: 20 prefix characters, 19 of CartPaymentResponse and two
     * brackets.
     */
    public override fun toString(): String {
        return buildString(41) {
            append("GeneratedJsonAdapter").append('(').append("CartPaymentResponse").append(')')
        }
    }

    private val options: JsonReader.Options = JsonReader.Options.of("message", "payment_url")

    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
            emptySet(), "message")

    public override fun fromJson(reader: JsonReader): CartPaymentResponse {
        var message: String? = null
        var paymentUrl: String? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // A missing key leaves its local null and an explicit null is stored as is; there
                // is no required-field check before construction.
                0 -> message = nullableStringAdapter.fromJson(reader)
                1 -> paymentUrl = nullableStringAdapter.fromJson(reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        return CartPaymentResponse(
            message = message,
            paymentUrl = paymentUrl
        )
    }

    public override fun toJson(writer: JsonWriter, value_: CartPaymentResponse?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        // With the writer's default settings, a null field is left out together with its name.
        writer.beginObject()
        writer.name("message")
        nullableStringAdapter.toJson(writer, value_.message)
        writer.name("payment_url")
        nullableStringAdapter.toJson(writer, value_.paymentUrl)
        writer.endObject()
    }
}
