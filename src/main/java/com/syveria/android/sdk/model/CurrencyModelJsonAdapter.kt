/*
 * Converts CurrencyModel objects to and from JSON objects with the keys "currency_symbol" and
 * "currency". The Kotlin property names appear only in error messages. fromJson collects the keys
 * in any order, skips unknown keys, and requires both keys once the object has been read. toJson
 * always writes both keys in a fixed order through one shared string adapter.
 */
package com.syveria.android.sdk.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class CurrencyModelJsonAdapter(moshi: Moshi) : JsonAdapter<CurrencyModel>() {

    /**
     * selectName returns a key's index in this list, so "currency_symbol" maps to branch 0 and
     * "currency" maps to branch 1.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("currency_symbol", "currency")
    private val stringAdapter: JsonAdapter<String> = moshi.adapter<String>(String::class.java, emptySet(), "currencySymbol")

    override fun fromJson(reader: JsonReader): CurrencyModel {
        var currencySymbol: String? = null
        var currency: String? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    // A JSON null throws an error that names both the property currencySymbol and
                    // the JSON key currency_symbol.
                    currencySymbol = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("currencySymbol", "currency_symbol", reader)
                }
                1 -> {
                    currency = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("currency", "currency", reader)
                }
                -1 -> {
                    // An unknown key is skipped together with its value, so extra fields such as
                    // "rate" are ignored.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // Both values are required, so {"currency":"USD"} throws for currencySymbol after the
        // object is read.
        return CurrencyModel(
                currencySymbol = currencySymbol ?: throw Util.missingProperty("currencySymbol", "currency_symbol", reader),
                currency = currency ?: throw Util.missingProperty("currency", "currency", reader))
    }

    override fun toJson(writer: JsonWriter, value_: CurrencyModel?) {
        // A null value throws here, and callers that need null must wrap this adapter with
        // nullSafe().
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("currency_symbol")
        stringAdapter.toJson(writer, value_.currencySymbol)
        writer.name("currency")
        stringAdapter.toJson(writer, value_.currency)
        writer.endObject()
    }

    override fun toString(): String {
        val sb = StringBuilder(35)
        sb.append("GeneratedJsonAdapter(").append("CurrencyModel").append(')')
        return sb.toString()
    }
}
