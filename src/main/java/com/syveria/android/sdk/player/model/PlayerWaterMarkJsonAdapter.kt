/*
 * Converts PlayerWaterMark to and from a JSON object with Moshi. fromJson reads keys in any order
 * into nullable locals and skips unknown ones. It builds the object only after the JSON object
 * closes, so a missing field or an explicit null raises an error. toJson writes the five fields in
 * a fixed order and refuses a null value.
 */
package com.syveria.android.sdk.player.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class PlayerWaterMarkJsonAdapter(moshi: Moshi) : JsonAdapter<PlayerWaterMark>() {
  /**
   * selectName returns an index into this list, so reordering these names would route values into
   * the wrong locals.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("position", "size", "offset", "url", "alpha")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "position")

  private val floatAdapter: JsonAdapter<Float> = moshi.adapter(Float::class.java, emptySet(), "size")

  /**
   * The capacity 37 equals the length of the appended text.
   */
  override fun toString(): String = buildString(37) { append("GeneratedJsonAdapter(PlayerWaterMark)") }

  override fun fromJson(reader: JsonReader): PlayerWaterMark {
    var position: String? = null
    var size : Float ? = null
    var offset : Float ? = null
    var url : String ? = null
    var alpha : Float?  = null

    reader.beginObject()
    while (reader.hasNext()) {
      // A repeated key overwrites the earlier value, so the last one wins; two size entries of 1.0
      // and 2.0 give size 2.0.
      when (reader.selectName(options)) {
        0 -> position = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("position", "position", reader)
        1 -> size = floatAdapter.fromJson(reader) ?: throw Util.unexpectedNull("size", "size", reader)
        2 -> offset = floatAdapter.fromJson(reader) ?: throw Util.unexpectedNull("offset", "offset", reader)
        3 -> url = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("url", "url", reader)
        4 -> alpha = floatAdapter.fromJson(reader) ?: throw Util.unexpectedNull("alpha", "alpha", reader)
        -1 -> {
          // Unknown name: skip it together with its value
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()

    // Absence is checked only here, after the loop, because a required key may arrive anywhere in
    // the object.
    return PlayerWaterMark(
      position = position ?: throw Util.missingProperty("position", "position", reader),
      size = size ?: throw Util.missingProperty("size", "size", reader),
      offset = offset ?: throw Util.missingProperty("offset", "offset", reader),
      url = url ?: throw Util.missingProperty("url", "url", reader),
      alpha = alpha ?: throw Util.missingProperty("alpha", "alpha", reader)
    )
  }

  override fun toJson(writer: JsonWriter, value_: PlayerWaterMark?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("position")
    stringAdapter.toJson(writer, value_.position)
    writer.name("size")
    floatAdapter.toJson(writer, value_.size)
    writer.name("offset")
    floatAdapter.toJson(writer, value_.offset)
    writer.name("url")
    stringAdapter.toJson(writer, value_.url)
    writer.name("alpha")
    floatAdapter.toJson(writer, value_.alpha)
    writer.endObject()
  }
}
