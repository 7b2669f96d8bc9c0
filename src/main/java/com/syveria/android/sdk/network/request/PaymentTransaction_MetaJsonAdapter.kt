/*
 * Reads and writes the nested meta object of a payment transaction as three optional string keys,
 * all handled by one shared nullable String adapter. fromJson fills each key it recognises and
 * skips the rest, and toJson always emits all three keys in the same order.
 */
package com.syveria.android.sdk.network.request

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

class PaymentTransaction_MetaJsonAdapter(
    moshi: Moshi
) : JsonAdapter<PaymentTransaction.Meta>() {

    /**
     * selectName indices 0 to 2 follow this order, and they must match the when branches in
     * fromJson.
     */
    private val options = JsonReader.Options.of(
        "through",
        "transaction",
        "title"
    )

    /**
     * The "through" label appears only in Moshi's error messages; transaction and title are read
     * and written with this same adapter.
     */
    private val nullableStringAdapter = moshi.adapter<String?>(
        String::class.java, emptySet(), "through"
    )

    override fun toString(): String = "GeneratedJsonAdapter(PaymentTransaction.Meta)"

    override fun fromJson(reader: JsonReader): PaymentTransaction.Meta {
        var through: String? = null
        var transaction: String? = null
        var title: String? = null

        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(this.options)) {
                0 -> through = this.nullableStringAdapter.fromJson(reader)
                1 -> transaction = this.nullableStringAdapter.fromJson(reader)
                2 -> title = this.nullableStringAdapter.fromJson(reader)
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // Absent keys stay null, so an empty JSON object yields Meta(null, null, null).
        return PaymentTransaction.Meta(
            through,
            transaction,
            title
        )
    }

    override fun toJson(writer: JsonWriter, value: PaymentTransaction.Meta?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("through")
        this.nullableStringAdapter.toJson(writer, value.through)
        writer.name("transaction")
        this.nullableStringAdapter.toJson(writer, value.transaction)
        writer.name("title")
        this.nullableStringAdapter.toJson(writer, value.title)
        writer.endObject()
    }
}
