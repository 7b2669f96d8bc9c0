/*
 * Converts CartProductRequest to and from a JSON object holding a cart_token string and a products
 * array. The array is handed whole to an adapter for List<CartProductItem>, which Moshi builds
 * from its adapter for CartProductItem, so element parsing rules live there. fromJson fills both
 * locals by options index and checks for absent keys only after the object closes; toJson writes
 * the two names in a fixed order.
 */
package com.syveria.android.sdk.network.request

import com.syveria.android.sdk.model.CartProductItem
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

/**
 * Moshi JSON adapter generated for [CartProductRequest].
 */
public class CartProductRequestJsonAdapter(moshi: Moshi) : JsonAdapter<CartProductRequest>() {
    /**
     * Capacity 40 is the exact length: the 20-character prefix, 18 characters of
     * CartProductRequest and two brackets.
     */
    public override fun toString(): String {
        return buildString(40) {
            append("GeneratedJsonAdapter").append('(').append("CartProductRequest").append(')')
        }
    }

    private val options: JsonReader.Options = JsonReader.Options.of("cart_token", "products")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
            "cartToken")

    /**
     * Types.newParameterizedType is needed because List::class.java alone carries no element type
     * for Moshi to resolve.
     */
    private val listOfCartProductItemAdapter: JsonAdapter<List<CartProductItem>> =
            moshi.adapter(Types.newParameterizedType(List::class.java,
            CartProductItem::class.java), emptySet(), "products")

    public override fun fromJson(reader: JsonReader): CartProductRequest {
        var cartToken: String? = null
        var products: List<CartProductItem>? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> cartToken = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                        "cartToken", "cart_token", reader)
                // An empty array is accepted as an empty list; only a JSON null or a missing
                // products key fails.
                1 -> products = listOfCartProductItemAdapter.fromJson(reader) ?:
                        throw Util.unexpectedNull("products", "products", reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        return CartProductRequest(
            cartToken = cartToken ?: throw Util.missingProperty("cartToken", "cart_token", reader),
            products = products ?: throw Util.missingProperty("products", "products", reader)
        )
    }

    public override fun toJson(writer: JsonWriter, value_: CartProductRequest?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("cart_token")
        stringAdapter.toJson(writer, value_.cartToken)
        writer.name("products")
        listOfCartProductItemAdapter.toJson(writer, value_.products)
        writer.endObject()
    }
}
