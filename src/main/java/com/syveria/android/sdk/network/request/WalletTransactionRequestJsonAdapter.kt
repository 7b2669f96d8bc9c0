/*
 * Converts WalletTransactionRequest to and from JSON, where amount, type and sandbox may be absent
 * or null but extra must be present and non-null. fromJson collects the four keys into locals,
 * skipping unknown ones. It rejects a null extra inside the loop and a missing extra after it.
 * toJson emits the four keys in a fixed order.
 */
package com.syveria.android.sdk.network.request

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

/**
 * Generated JSON adapter for [WalletTransactionRequest].
 *
 * `extra` is required (non-null).
 */
class WalletTransactionRequestJsonAdapter(moshi: Moshi) : JsonAdapter<WalletTransactionRequest>() {

    private val options = JsonReader.Options.of(
        "amount",
        "type",
        "sandbox",
        "extra",
    )

    /**
     * Shared by amount and type, which are both optional strings.
     */
    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(), "amount")
    /**
     * javaObjectType selects the boxed Boolean, whose adapter accepts a JSON null, unlike the
     * primitive boolean type.
     */
    private val nullableBooleanAdapter: JsonAdapter<Boolean?> = moshi.adapter(Boolean::class.javaObjectType, emptySet(), "sandbox")
    private val mapOfStringNullableStringAdapter: JsonAdapter<Map<String, String?>> = moshi.adapter(
        Types.newParameterizedType(Map::class.java, String::class.java, String::class.java),
        emptySet(),
        "extra",
    )

    @Suppress("DuplicatedCode")
    override fun fromJson(reader: JsonReader): WalletTransactionRequest {
        reader.beginObject()
        var amount: String? = null
        var type: String? = null
        var sandbox: Boolean? = null
        var extra: Map<String, String?>? = null

        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> amount = nullableStringAdapter.fromJson(reader)
                1 -> type = nullableStringAdapter.fromJson(reader)
                2 -> sandbox = nullableBooleanAdapter.fromJson(reader)
                // A JSON null for extra fails immediately, so {"extra": null} throws here, while
                // an empty object {} is accepted as an empty map.
                3 -> extra = mapOfStringNullableStringAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("extra", "extra", reader)
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()

        // Only extra is checked for absence, so {"amount": "10"} still fails here because extra
        // never appeared.
        return WalletTransactionRequest(
            amount = amount,
            type = type,
            sandbox = sandbox,
            extra = extra ?: throw Util.missingProperty("extra", "extra", reader),
        )
    }

    override fun toJson(writer: JsonWriter, value: WalletTransactionRequest?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("amount")
        nullableStringAdapter.toJson(writer, value.amount)
        writer.name("type")
        nullableStringAdapter.toJson(writer, value.type)
        writer.name("sandbox")
        nullableBooleanAdapter.toJson(writer, value.sandbox)
        writer.name("extra")
        mapOfStringNullableStringAdapter.toJson(writer, value.extra)
        writer.endObject()
    }

    override fun toString(): String = "GeneratedJsonAdapter(WalletTransactionRequest)"
}
