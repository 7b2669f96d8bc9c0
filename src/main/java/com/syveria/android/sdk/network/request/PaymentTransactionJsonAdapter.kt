/*
 * Converts PaymentTransaction to and from a JSON object by handing each field to a Moshi adapter
 * obtained once at construction. fromJson walks the object's keys, matches each against a fixed
 * name table, fills local variables, and then builds the data class. toJson writes all six keys in
 * a fixed order, passing each nullable field to its delegate. The nested Meta value goes through
 * whichever adapter the Moshi instance returns for that type.
 */
package com.syveria.android.sdk.network.request

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import java.util.Date

class PaymentTransactionJsonAdapter(
    moshi: Moshi
) : JsonAdapter<PaymentTransaction>() {

    /**
     * The key order fixes the indices that selectName returns and that fromJson's when branches
     * use, so reordering one without the other would assign values to the wrong fields.
     */
    private val options = JsonReader.Options.of(
        "id",
        "amount",
        "confirmed",
        "created_at",
        "meta",
        "type"
    )

    /**
     * The boxed Integer type is requested so the delegate can accept JSON null; the name argument
     * only labels the lookup in Moshi's error messages.
     */
    private val nullableIntAdapter = moshi.adapter<Int?>(
        Int::class.javaObjectType, emptySet(), "id"
    )
    /**
     * Both amount and type use this one adapter.
     */
    private val nullableStringAdapter = moshi.adapter<String?>(String::class.java, emptySet(), "amount")
    private val nullableBooleanAdapter = moshi.adapter<Boolean?>(
        Boolean::class.javaObjectType, emptySet(), "confirmed"
    )

    private val nullableDateAdapter = moshi.adapter<Date?>(
        Date::class.java, emptySet(), "createdAt"
    )

    private val nullableMetaAdapter = moshi.adapter<PaymentTransaction.Meta?>(
        PaymentTransaction.Meta::class.java, emptySet(), "meta"
    )

    override fun toString(): String = "GeneratedJsonAdapter(PaymentTransaction)"

    override fun fromJson(reader: JsonReader): PaymentTransaction {
        var id: Int? = null
        var amount: String? = null
        var confirmed: Boolean? = null
        var createdAt: Date? = null
        var meta: PaymentTransaction.Meta? = null
        var type: String? = null

        reader.beginObject()
        while (reader.hasNext()) {
            // selectName returns the matching index in options, or -1 for an unknown key. An
            // unknown key is skipped together with its value, so extra fields do not fail parsing.
            // A repeated key overwrites the earlier value, and a key that never appears leaves its
            // property null.
            when (reader.selectName(this.options)) {
                0 -> id = this.nullableIntAdapter.fromJson(reader)
                1 -> amount = this.nullableStringAdapter.fromJson(reader)
                2 -> confirmed = this.nullableBooleanAdapter.fromJson(reader)
                3 -> createdAt = this.nullableDateAdapter.fromJson(reader)
                4 -> meta = this.nullableMetaAdapter.fromJson(reader)
                5 -> type = this.nullableStringAdapter.fromJson(reader)
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        return PaymentTransaction(
            id,
            amount,
            confirmed,
            createdAt,
            meta,
            type
        )
    }

    override fun toJson(writer: JsonWriter, value: PaymentTransaction?) {
        // Only a null top-level value is rejected here; null fields inside a non-null transaction
        // go to the nullable delegates.
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("id")
        // Null properties are passed to their delegates rather than skipped. Whether a null pair
        // appears in the output depends on the writer's serializeNulls setting.
        this.nullableIntAdapter.toJson(writer, value.id)
        writer.name("amount")
        this.nullableStringAdapter.toJson(writer, value.amount)
        writer.name("confirmed")
        this.nullableBooleanAdapter.toJson(writer, value.confirmed)
        writer.name("created_at")
        this.nullableDateAdapter.toJson(writer, value.createdAt)
        writer.name("meta")
        this.nullableMetaAdapter.toJson(writer, value.meta)
        writer.name("type")
        this.nullableStringAdapter.toJson(writer, value.type)
        writer.endObject()
    }
}
