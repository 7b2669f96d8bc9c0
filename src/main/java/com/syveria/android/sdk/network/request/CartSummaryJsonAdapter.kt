/*
 * Reads and writes the four monetary figures of CartSummary as JSON numbers through one shared
 * double adapter. fromJson collects each matched key into a nullable local and requires all four
 * once the object is closed. toJson writes them in the order of options, so its output uses the
 * same key names the reader matches.
 */
package com.syveria.android.sdk.network.request

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

/**
 * GeneratedJsonAdapter for [CartSummary].
 *
 * The order of [options] defines the index returned by `selectName(...)`.
 */
class CartSummaryJsonAdapter(moshi: Moshi) : JsonAdapter<CartSummary>() {
    private val options = JsonReader.Options.of(
        "sub_total",
        "discount",
        "tax",
        "total"
    )

    /**
     * The single primitive double adapter is used for all four fields; the "subTotal" name given
     * when it is created does not limit which field it reads.
     */
    private val doubleAdapter: JsonAdapter<Double> =
        moshi.adapter(Double::class.javaPrimitiveType!!, emptySet(), "subTotal")

    override fun fromJson(reader: JsonReader): CartSummary {
        var subTotal: Double? = null
        var discount: Double? = null
        var tax: Double? = null
        var total: Double? = null

        reader.beginObject()
        while (reader.hasNext()) {
            // Indexes follow options: "sub_total" is 0 and "total" is 3, while an unknown key
            // gives -1 and is skipped with its value.
            when (reader.selectName(options)) {
                // A present key whose adapter yields null is rejected here, apart from the
                // absent-key check after the loop.
                0 -> subTotal = doubleAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("subTotal", "sub_total", reader)
                1 -> discount = doubleAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("discount", "discount", reader)
                2 -> tax = doubleAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("tax", "tax", reader)
                3 -> total = doubleAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("total", "total", reader)
                -1 -> { reader.skipName(); reader.skipValue() }
            }
        }
        reader.endObject()

        // Every field is required: for {"sub_total":10.0,"tax":1.0,"total":11.0} the loop ends
        // with discount still null, so missingProperty is thrown for discount before any
        // CartSummary is built.
        return CartSummary(
            subTotal = subTotal ?: throw Util.missingProperty("subTotal", "sub_total", reader),
            discount = discount ?: throw Util.missingProperty("discount", "discount", reader),
            tax = tax ?: throw Util.missingProperty("tax", "tax", reader),
            total = total ?: throw Util.missingProperty("total", "total", reader)
        )
    }

    override fun toJson(writer: JsonWriter, value_: CartSummary?) {
        // A null root value cannot be written by this adapter, so callers must wrap it with
        // nullSafe().
        if (value_ == null) throw NullPointerException(
            "value_ was null! Wrap in .nullSafe() to write nullable values."
        )
        writer.beginObject()
        writer.name("sub_total"); doubleAdapter.toJson(writer, value_.subTotal)
        writer.name("discount"); doubleAdapter.toJson(writer, value_.discount)
        writer.name("tax"); doubleAdapter.toJson(writer, value_.tax)
        writer.name("total"); doubleAdapter.toJson(writer, value_.total)
        writer.endObject()
    }

    override fun toString(): String = "GeneratedJsonAdapter(CartSummary)"
}
