/*
 * Converts between VoucherData and a JSON object with two optional string keys, from and message.
 * One nullable string adapter handles both values. A missing key and an explicit null both produce
 * a null field, and unknown keys are skipped. Writing always passes both names and their possibly
 * null values to the writer.
 */
package com.syveria.android.sdk.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

public class VoucherDataJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<VoucherData>() {
  private val options: JsonReader.Options = JsonReader.Options.of("from", "message")

  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "from")

  public override fun toString(): String = buildString(33) {
      append("GeneratedJsonAdapter(").append("VoucherData").append(')') }

  public override fun fromJson(reader: JsonReader): VoucherData {
    var from: String? = null
    var message: String? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        // No null check is made, so {"from":null} and {} both give from = null.
        0 -> from = nullableStringAdapter.fromJson(reader)
        1 -> message = nullableStringAdapter.fromJson(reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // Keys that are absent stay null, because the constructor receives the locals directly.
    return VoucherData(
        from = from,
        message = message
    )
  }

  public override fun toJson(writer: JsonWriter, value_: VoucherData?) {
    // Only the VoucherData itself must be non-null; its fields may be null.
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("from")
    nullableStringAdapter.toJson(writer, value_.from)
    writer.name("message")
    nullableStringAdapter.toJson(writer, value_.message)
    writer.endObject()
  }
}
