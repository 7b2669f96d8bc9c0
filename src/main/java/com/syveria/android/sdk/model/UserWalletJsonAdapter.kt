/*
 * Converts a UserWallet to and from a two-key JSON object, reading balance and balance_float as
 * strings through one shared string adapter. Both keys are required. fromJson collects them into
 * locals and builds the wallet only if each was seen, and toJson always writes both.
 */
package com.syveria.android.sdk.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class UserWalletJsonAdapter(moshi: Moshi) : JsonAdapter<UserWallet>() {
    /**
     * Index 0 is balance and 1 is balance_float, matching the when branches below.
     */
    private val options: JsonReader.Options =
        JsonReader.Options.of("balance", "balance_float")

    private val stringAdapter: JsonAdapter<String> =
        moshi.adapter(String::class.java, emptySet(), "balance")

    override fun toString(): String = buildString(32) {
        append("GeneratedJsonAdapter(").append("UserWallet").append(')')
    }

    override fun fromJson(reader: JsonReader): UserWallet {
        var balance: String? = null
        var balanceFloat: String? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> balance = stringAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("balance", "balance", reader)
                // balance_float is read as a string, not a number. A JSON null here throws
                // unexpectedNull, while a missing key throws missingProperty only when the wallet
                // is built after endObject.
                1 -> balanceFloat = stringAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("balanceFloat", "balance_float", reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        return UserWallet(
            balance = balance ?: throw Util.missingProperty("balance", "balance", reader),
            balanceFloat = balanceFloat
                ?: throw Util.missingProperty("balanceFloat", "balance_float", reader)
        )
    }

    override fun toJson(writer: JsonWriter, value_: UserWallet?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("balance")
        stringAdapter.toJson(writer, value_.balance)
        writer.name("balance_float")
        stringAdapter.toJson(writer, value_.balanceFloat)
        writer.endObject()
    }
}
