/*
 * Reads and writes CartCheckoutRequest as a JSON object holding the two strings cart_token and
 * payment_driver. fromJson collects both values by their options index, skipping any other key,
 * then constructs the request; toJson emits the pair in that fixed order. One string adapter,
 * fetched from Moshi when this adapter is built, handles both fields.
 */
package com.syveria.android.sdk.network.request

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

/**
 * Moshi JSON adapter generated for [CartCheckoutRequest].
 */
public class CartCheckoutRequestJsonAdapter(moshi: Moshi) : JsonAdapter<CartCheckoutRequest>() {
    /**
     * Capacity 41 is the exact length: the 20-character prefix, 19 characters of
     * CartCheckoutRequest and the two brackets.
     */
    public override fun toString(): String {
        return buildString(41) {
            append("GeneratedJsonAdapter").append('(').append("CartCheckoutRequest").append(')')
        }
    }

    private val options: JsonReader.Options = JsonReader.Options.of("cart_token",
            "payment_driver")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
            "cartToken")

    public override fun fromJson(reader: JsonReader): CartCheckoutRequest {
        var cartToken: String? = null
        var paymentDriver: String? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // Either field set to JSON null throws immediately; a repeated key keeps its last
                // value.
                0 -> cartToken = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                        "cartToken", "cart_token", reader)
                1 -> paymentDriver = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                        "paymentDriver", "payment_driver", reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // If the object ends without one of the keys, the error names the first missing field,
        // checking cartToken before paymentDriver, with its Kotlin and JSON names.
        return CartCheckoutRequest(
            cartToken = cartToken ?: throw Util.missingProperty("cartToken", "cart_token", reader),
            paymentDriver = paymentDriver ?: throw Util.missingProperty("paymentDriver",
                    "payment_driver", reader)
        )
    }

    public override fun toJson(writer: JsonWriter, value_: CartCheckoutRequest?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("cart_token")
        stringAdapter.toJson(writer, value_.cartToken)
        writer.name("payment_driver")
        stringAdapter.toJson(writer, value_.paymentDriver)
        writer.endObject()
    }
}
