/*
 * Converts between a JSON cart object and CartResponse with Moshi, handing each field to an
 * adapter obtained once from the Moshi instance when the adapter is built. fromJson walks the
 * object key by key, matches each name through options, and holds values in local variables until
 * the object closes; only then does it build the result. toJson writes the same four keys back in
 * the order of options. cart_token and summary are required, while payments and products may be
 * absent or null.
 */
package com.syveria.android.sdk.network.request

import com.syveria.android.sdk.model.CartProductItem
import com.syveria.android.sdk.model.CasPaymentModel
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

/**
 * GeneratedJsonAdapter for [CartResponse].
 *
 * The order of [options] defines the index returned by `selectName(...)`.
 */
class CartResponseJsonAdapter(moshi: Moshi) : JsonAdapter<CartResponse>() {
    /**
     * selectName returns a key's position in this list, so "summary" maps to 1; reordering the
     * list without changing the when branches would send values into the wrong fields.
     */
    private val options = JsonReader.Options.of(
        "cart_token",
        "summary",
        "payments",
        "products"
    )

    private val stringAdapter: JsonAdapter<String> =
        moshi.adapter(String::class.java, emptySet(), "cartToken")
    private val cartSummaryAdapter: JsonAdapter<CartSummary> =
        moshi.adapter(CartSummary::class.java, emptySet(), "summary")
    private val nullableListOfCasPaymentModelAdapter =
        moshi.adapter<List<CasPaymentModel>?>(
            Types.newParameterizedType(List::class.java, CasPaymentModel::class.java),
            emptySet(),
            "payments"
        )
    private val nullableListOfCartProductItemAdapter =
        moshi.adapter<List<CartProductItem>?>(
            Types.newParameterizedType(List::class.java, CartProductItem::class.java),
            emptySet(),
            "products"
        )

    override fun fromJson(reader: JsonReader): CartResponse {
        var cartToken: String? = null
        var summary: CartSummary? = null
        var payments: List<CasPaymentModel>? = null
        var products: List<CartProductItem>? = null

        reader.beginObject()
        while (reader.hasNext()) {
            // A key not listed in options gives -1, and its name and whole value are skipped, so
            // extra fields in the JSON are ignored.
            when (reader.selectName(options)) {
                // A key that is present with a null value fails here through unexpectedNull, while
                // an absent key is caught only after the loop; a repeated key overwrites the
                // earlier value.
                0 -> cartToken = stringAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("cartToken", "cart_token", reader)
                1 -> summary = cartSummaryAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("summary", "summary", reader)
                // The list adapters are nullable, so a JSON null leaves payments or products null
                // instead of failing.
                2 -> payments = nullableListOfCasPaymentModelAdapter.fromJson(reader)
                3 -> products = nullableListOfCartProductItemAdapter.fromJson(reader)
                -1 -> { reader.skipName(); reader.skipValue() }
            }
        }
        reader.endObject()

        // Required fields are checked only here, after the whole object has been read: for
        // example, an object with summary but no cart_token throws missingProperty for cartToken.
        return CartResponse(
            cartToken = cartToken ?: throw Util.missingProperty("cartToken", "cart_token", reader),
            summary = summary ?: throw Util.missingProperty("summary", "summary", reader),
            payments = payments,
            products = products
        )
    }

    override fun toJson(writer: JsonWriter, value_: CartResponse?) {
        // This adapter cannot write a null root value, so callers must wrap it with nullSafe() for
        // that.
        if (value_ == null) throw NullPointerException(
            "value_ was null! Wrap in .nullSafe() to write nullable values."
        )
        writer.beginObject()
        writer.name("cart_token"); stringAdapter.toJson(writer, value_.cartToken)
        writer.name("summary"); cartSummaryAdapter.toJson(writer, value_.summary)
        // Null lists are handed to the nullable list adapters, not skipped here.
        writer.name("payments"); nullableListOfCasPaymentModelAdapter.toJson(writer, value_.payments)
        writer.name("products"); nullableListOfCartProductItemAdapter.toJson(writer, value_.products)
        writer.endObject()
    }

    override fun toString(): String = "GeneratedJsonAdapter(CartResponse)"
}
