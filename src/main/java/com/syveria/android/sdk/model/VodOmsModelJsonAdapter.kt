/*
 * Converts between VodOmsModel and a JSON object whose keys are api_url, api_key, api_secret and
 * subscription. Reading makes one pass over the object, matching each key to its field by its
 * index in a fixed options table. All four values must be present and non-null. Writing always
 * emits the four keys in a fixed order. Two adapters taken from the Moshi instance convert each
 * value.
 */
package com.syveria.android.sdk.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonDataException
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

public class VodOmsModelJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<VodOmsModel>() {
  /**
   * The position of each name here is the branch index in fromJson: 0 fills apiUrl and 3 fills
   * subscription. Reordering this list without reordering the branches would put values into the
   * wrong fields.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("api_url", "api_key",
      "api_secret", "subscription")

  /**
   * This single adapter is shared by all three string fields.
   */
  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "apiUrl")

  private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.java, emptySet(),
      "subscription")

  public override fun toString(): String = buildString(33) {
      append("GeneratedJsonAdapter(").append("VodOmsModel").append(')') }

  public override fun fromJson(reader: JsonReader): VodOmsModel {
    var apiUrl: String? = null
    var apiKey: String? = null
    var apiSecret: String? = null
    var subscription: Boolean? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        // A JSON null here throws at once rather than counting as absent. For example,
        // {"api_url":null} fails on this line, not at the missing-property checks.
        0 -> apiUrl = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("apiUrl",
            "api_url", reader)
        1 -> apiKey = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("apiKey",
            "api_key", reader)
        2 -> apiSecret = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("apiSecret",
            "api_secret", reader)
        // If a key appears twice, the later value overwrites the earlier one in the local
        // variable.
        3 -> subscription = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("subscription",
            "subscription", reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          // Skipping the value after the name consumes the whole value, even a nested object or
          // array, so the loop resumes at the next key.
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // A key that never appeared leaves its local variable null, so missingProperty throws. For
    // example, {"api_url":"u","api_key":"k","api_secret":"s"} fails on subscription.
    return VodOmsModel(
        apiUrl = apiUrl ?: throw Util.missingProperty("apiUrl", "api_url", reader),
        apiKey = apiKey ?: throw Util.missingProperty("apiKey", "api_key", reader),
        apiSecret = apiSecret ?: throw Util.missingProperty("apiSecret", "api_secret", reader),
        subscription = subscription ?: throw Util.missingProperty("subscription",
            "subscription", reader)
    )
  }

  public override fun toJson(writer: JsonWriter, value_: VodOmsModel?) {
    // A null model is rejected rather than written as JSON null. Callers that need null support
    // must wrap the adapter with nullSafe().
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("api_url")
    stringAdapter.toJson(writer, value_.apiUrl)
    writer.name("api_key")
    stringAdapter.toJson(writer, value_.apiKey)
    writer.name("api_secret")
    stringAdapter.toJson(writer, value_.apiSecret)
    writer.name("subscription")
    booleanAdapter.toJson(writer, value_.subscription)
    writer.endObject()
  }
}
