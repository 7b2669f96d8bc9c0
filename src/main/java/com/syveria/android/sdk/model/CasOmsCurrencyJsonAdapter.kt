/*
 * Converts CasOmsCurrency to and from a JSON object with "symbol" and "currency" keys, reading and
 * writing both through one String adapter taken from the Moshi instance. fromJson accepts the keys
 * in any order, skips unknown ones and builds the object only after the JSON object closes. toJson
 * writes both keys in a fixed order.
 */
package com.syveria.android.sdk.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

@Suppress("UNCHECKED_CAST", "DEPRECATION", "NOTHING_TO_INLINE", "USELESS_CAST", "USELESS_IS_CHECK",
    "RedundantVisibilityModifier", "RemoveRedundantBackticks", "ArrayInDataClass", "EnumEntryName",
    "RemoveRedundantQualifierName", "UNUSED_EXPRESSION", "UnnecessaryVariable", "SENSELESS_COMPARISON",
    "KotlinRedundantDiagnosticSuppress", "LocalVariableName", "RedundantExplicitType")
internal class CasOmsCurrencyJsonAdapter(moshi: Moshi) : JsonAdapter<CasOmsCurrency>() {
  private val options: JsonReader.Options = JsonReader.Options.of("symbol", "currency")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "symbol")

  override fun toString(): String = buildString(36) {
      append("GeneratedJsonAdapter(").append("CasOmsCurrency").append(')') }

  override fun fromJson(reader: JsonReader): CasOmsCurrency {
    var symbol: String? = null
    var currency: String? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
            // A JSON null for either key throws immediately as an unexpected null, because both
            // properties are non-null strings.
            symbol = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("symbol", "symbol",
                reader)
         }
        1 -> {
            currency = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("currency",
                "currency", reader)
         }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // A missing key throws here; for example, with {"symbol":"$"} the currency check fails and no
    // object is returned.
    return CasOmsCurrency(
        symbol = symbol ?: throw Util.missingProperty("symbol", "symbol", reader),
        currency = currency ?: throw Util.missingProperty("currency", "currency", reader)
    )
  }

  /**
   * A null value throws rather than being written as JSON null; wrap the adapter with nullSafe()
   * to allow null.
   */
  override fun toJson(writer: JsonWriter, value_: CasOmsCurrency?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("symbol")
    stringAdapter.toJson(writer, value_.symbol)
    writer.name("currency")
    stringAdapter.toJson(writer, value_.currency)
    writer.endObject()
  }
}
