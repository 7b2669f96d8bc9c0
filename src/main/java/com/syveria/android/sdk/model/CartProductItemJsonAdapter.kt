/*
 * Converts CartProductItem to and from a JSON object with eight keys, matching key names against a
 * prepared option table and handing each value to an Int, String or Boolean adapter taken from the
 * Moshi instance. fromJson collects values into nullable locals and rejects an explicit JSON null
 * as soon as it reads one. Only after the object closes does it check that all six constructor
 * values are present. The two Boolean flags are assigned after construction, and toJson writes all
 * eight keys back in the table's order.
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
internal class CartProductItemJsonAdapter(moshi: Moshi) : JsonAdapter<CartProductItem>() {
  /**
   * The position of each name is the index selectName returns, so the cases in fromJson must keep
   * this order; "product_code" is index 0 and fills the productCode property.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("product_code",
      "id",
      "name",
      "description",
      "code",
      "cost",
      "isSelected",
      "isSubscribed")

  private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, emptySet(),
      "productCode")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "name")

  private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.java, emptySet(),
      "isSelected")

  override fun toString(): String = buildString(37) {
      append("GeneratedJsonAdapter(").append("CartProductItem").append(')') }

  /**
   * Keys may arrive in any order, and a repeated key overwrites the earlier value.
   */
  override fun fromJson(reader: JsonReader): CartProductItem {
    var productCode: Int? = null
    var id: Int? = null
    var name: String? = null
    var description: String? = null
    var code: String? = null
    var cost: String? = null
    var isSelected: Boolean? = null
    var isSubscribed: Boolean? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
            // A present key holding JSON null throws here at once, whereas a missing key fails
            // only after the whole object has been read.
            productCode = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("productCode",
               "product_code", reader)
         }
        1 -> {
            id = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("id", "id", reader)
         }
        2 -> {
            name = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("name", "name",
                reader)
         }
        3 -> {
            description = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("description",
                "description", reader)
         }
        4 -> {
            code = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("code", "code",
                reader)
         }
        5 -> {
            cost = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("cost", "cost",
                reader)
         }
        6 -> {
            isSelected = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("isSelected",
               "isSelected", reader)
         }
        7 -> {
            isSubscribed = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("isSubscribed",
               "isSubscribed", reader)
         }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          // A key not in the table is dropped together with its value, so extra fields do not stop
          // parsing.
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // Any of the six values still null here throws with both its property and JSON name; for
    // example, an object lacking "cost" fails even if every other key is valid.
    return CartProductItem(
        productCode = productCode ?: throw Util.missingProperty("productCode", "product_code",
            reader),
        id = id ?: throw Util.missingProperty("id", "id", reader),
        name = name ?: throw Util.missingProperty("name", "name", reader),
        description = description ?: throw Util.missingProperty("description", "description",
            reader),
        code = code ?: throw Util.missingProperty("code", "code", reader),
        cost = cost ?: throw Util.missingProperty("cost", "cost", reader)
    ).apply {
            // isSelected and isSubscribed are not constructor parameters, so when a flag is absent
            // from the JSON the object keeps the value it already holds after construction.
            this.isSelected = isSelected ?: this.isSelected
            this.isSubscribed = isSubscribed ?: this.isSubscribed
    }
  }

  /**
   * A null item throws here instead of being written as JSON null, so callers that may hold null
   * must wrap the adapter with nullSafe().
   */
  override fun toJson(writer: JsonWriter, value_: CartProductItem?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("product_code")
    intAdapter.toJson(writer, value_.productCode)
    writer.name("id")
    intAdapter.toJson(writer, value_.id)
    writer.name("name")
    stringAdapter.toJson(writer, value_.name)
    writer.name("description")
    stringAdapter.toJson(writer, value_.description)
    writer.name("code")
    stringAdapter.toJson(writer, value_.code)
    writer.name("cost")
    stringAdapter.toJson(writer, value_.cost)
    writer.name("isSelected")
    booleanAdapter.toJson(writer, value_.isSelected)
    writer.name("isSubscribed")
    booleanAdapter.toJson(writer, value_.isSubscribed)
    writer.endObject()
  }
}
