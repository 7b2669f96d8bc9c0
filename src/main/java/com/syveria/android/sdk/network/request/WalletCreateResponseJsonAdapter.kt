/*
 * Converts a JSON object with six snake_case numeric keys to and from WalletCreateResponse, using
 * one shared Long adapter for every field. fromJson reads the keys in any order into local
 * nullable holders and skips unknown keys. It builds the object only after the whole JSON object
 * has been consumed, so a key that never appeared raises a missing-property error naming both the
 * Kotlin and JSON names. toJson writes the same six keys back in a fixed order, whatever order
 * they were read in.
 */
package com.syveria.android.sdk.network.request

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

/**
 * Generated JSON adapter for [WalletCreateResponse].
 */
class WalletCreateResponseJsonAdapter(moshi: Moshi) : JsonAdapter<WalletCreateResponse>() {

    /**
     * The index of each name here is the branch number in fromJson's when, so reordering this list
     * without renumbering the branches would assign values to the wrong fields.
     */
    private val options = JsonReader.Options.of(
        "trace_number",
        "product_code",
        "amount",
        "grand_total",
        "platform_fees",
        "vat_fees",
    )

    /**
     * A single adapter is reused for all six fields since they share one type.
     */
    private val longAdapter: JsonAdapter<Long> = moshi.adapter(Long::class.javaPrimitiveType!!, emptySet(), "traceNumber")

    @Suppress("DuplicatedCode")
    override fun fromJson(reader: JsonReader): WalletCreateResponse {
        reader.beginObject()
        var traceNumber: Long? = null
        var productCode: Long? = null
        var amount: Long? = null
        var grandTotal: Long? = null
        var platformFees: Long? = null
        var vatFees: Long? = null

        // If a key repeats, the later value overwrites the earlier one; for example amount 5
        // followed by amount 7 yields 7.
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> traceNumber = longAdapter.fromJson(reader) ?: throw Util.unexpectedNull("traceNumber", "trace_number", reader)
                1 -> productCode = longAdapter.fromJson(reader) ?: throw Util.unexpectedNull("productCode", "product_code", reader)
                2 -> amount = longAdapter.fromJson(reader) ?: throw Util.unexpectedNull("amount", "amount", reader)
                3 -> grandTotal = longAdapter.fromJson(reader) ?: throw Util.unexpectedNull("grandTotal", "grand_total", reader)
                4 -> platformFees = longAdapter.fromJson(reader) ?: throw Util.unexpectedNull("platformFees", "platform_fees", reader)
                5 -> vatFees = longAdapter.fromJson(reader) ?: throw Util.unexpectedNull("vatFees", "vat_fees", reader)
                -1 -> {
                    // Unrecognized keys are consumed, name then value, so the reader stays aligned
                    // on the next key.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()

        // Each field is checked here rather than in the loop, because a key's absence is only
        // known once the object has ended.
        return WalletCreateResponse(
            traceNumber = traceNumber ?: throw Util.missingProperty("traceNumber", "trace_number", reader),
            productCode = productCode ?: throw Util.missingProperty("productCode", "product_code", reader),
            amount = amount ?: throw Util.missingProperty("amount", "amount", reader),
            grandTotal = grandTotal ?: throw Util.missingProperty("grandTotal", "grand_total", reader),
            platformFees = platformFees ?: throw Util.missingProperty("platformFees", "platform_fees", reader),
            vatFees = vatFees ?: throw Util.missingProperty("vatFees", "vat_fees", reader),
        )
    }

    override fun toJson(writer: JsonWriter, value: WalletCreateResponse?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("trace_number")
        longAdapter.toJson(writer, value.traceNumber)
        writer.name("product_code")
        longAdapter.toJson(writer, value.productCode)
        writer.name("amount")
        longAdapter.toJson(writer, value.amount)
        writer.name("grand_total")
        longAdapter.toJson(writer, value.grandTotal)
        writer.name("platform_fees")
        longAdapter.toJson(writer, value.platformFees)
        writer.name("vat_fees")
        longAdapter.toJson(writer, value.vatFees)
        writer.endObject()
    }

    override fun toString(): String = "GeneratedJsonAdapter(WalletCreateResponse)"
}
