/*
 * Converts MqttConnectionModel to and from a JSON object with Moshi, with host, port, username and
 * password all required. In fromJson an explicit null fails at once with unexpectedNull, while a
 * key that never appears fails with missingProperty after the object closes. Since no property has
 * a default, the constructor is called directly, with no mask and no reflection. toJson writes the
 * four keys in a fixed order.
 */
package com.syveria.android.sdk.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class MqttConnectionModelJsonAdapter(
  moshi: Moshi
) : JsonAdapter<MqttConnectionModel>() {
  /**
   * The position of each name is the index that selectName returns, and that index picks the
   * branch in fromJson.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("host", "port",
      "username", "password")

  /**
   * Shared by host, username and password; the null checks after each read make all three
   * required.
   */
  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "host")

  private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, emptySet(), "port")

  override fun toString(): String = buildString(41) {
      append("GeneratedJsonAdapter(").append("MqttConnectionModel").append(')') }

  override fun fromJson(reader: JsonReader): MqttConnectionModel {
    // A null local means the key has not been seen yet, which the checks after endObject rely on.
    var host: String? = null
    var port: Int? = null
    var username: String? = null
    var password: String? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          // Keys outside options are consumed with their values and ignored, so extra fields in
          // the input do not cause errors.
          reader.skipValue()
        }
        0 -> {
          host = stringAdapter.fromJson(reader)
          if (host == null) {
            throw Util.unexpectedNull("host", "host", reader)
          }
        }
        1 -> {
          port = intAdapter.fromJson(reader)
          if (port == null) {
            throw Util.unexpectedNull("port", "port", reader)
          }
        }
        2 -> {
          username = stringAdapter.fromJson(reader)
          if (username == null) {
            throw Util.unexpectedNull("username", "username", reader)
          }
        }
        3 -> {
          password = stringAdapter.fromJson(reader)
          if (password == null) {
            throw Util.unexpectedNull("password", "password", reader)
          }
        }
      }
    }
    reader.endObject()
    // These checks run only after the whole object has been read, so keys may come in any order
    // and the error reports only a key that never appeared.
    if (host == null) {
      throw Util.missingProperty("host", "host", reader)
    }
    if (port == null) {
      throw Util.missingProperty("port", "port", reader)
    }
    if (username == null) {
      throw Util.missingProperty("username", "username", reader)
    }
    if (password == null) {
      throw Util.missingProperty("password", "password", reader)
    }
    return MqttConnectionModel(
      host = host,
      port = port,
      username = username,
      password = password
    )
  }

  /**
   * A null value throws; callers who need null output must wrap the adapter with nullSafe().
   */
  override fun toJson(writer: JsonWriter, value: MqttConnectionModel?) {
    if (value == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("host")
    stringAdapter.toJson(writer, value.host)
    writer.name("port")
    intAdapter.toJson(writer, value.port)
    writer.name("username")
    stringAdapter.toJson(writer, value.username)
    writer.name("password")
    stringAdapter.toJson(writer, value.password)
    writer.endObject()
  }
}
