/*
 * Converts EpgChannelProvider to and from a JSON object with id, name and app_key keys. Only id
 * has a default, so the mask tracks just that key. When id is present the constructor runs
 * directly; when it is absent, a cached reflective constructor lets id fall back to its default of
 * 0.
 */
package com.syveria.android.sdk.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class EpgChannelProviderJsonAdapter(moshi: Moshi) : JsonAdapter<EpgChannelProvider>() {
  private val options: JsonReader.Options = JsonReader.Options.of("id", "name", "app_key")

  /**
   * This is a non-nullable primitive adapter, so a JSON null for id is rejected rather than
   * defaulted.
   */
  private val longAdapter: JsonAdapter<Long> = moshi.adapter(Long::class.javaPrimitiveType, emptySet(),
      "id")

  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "name")

  @Volatile
  private var constructorRef: Constructor<EpgChannelProvider>? = null

  override fun toString(): String = buildString(40) {
      append("GeneratedJsonAdapter(").append("EpgChannelProvider").append(')') }

  override fun fromJson(reader: JsonReader): EpgChannelProvider {
    var id: Long = 0L
    var name: String? = null
    var appKey: String? = null

    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          // unexpectedNull builds an exception naming the id property and key, and that exception
          // is thrown. So an explicit null fails, while a missing key does not.
          id = longAdapter.fromJson(reader) ?: throw Util.unexpectedNull("id", "id", reader)
          mask0 = mask0 and 0xfffffffe.toInt()
        }
        1 -> {
          // There is no mask bit here because name has no default, so an absent key passes the
          // local null as its value.
          name = nullableStringAdapter.fromJson(reader)
        }
        2 -> {
          appKey = nullableStringAdapter.fromJson(reader)
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // For example, {"name":"x"} leaves mask0 at -1 with bit 0 set, so the reflective path runs and
    // id takes its declared default.
    if (mask0 == 0xfffffffe.toInt()) {
      return EpgChannelProvider(
        id = id,
        name = name,
        appKey = appKey
      )
    } else {
      val localConstructor: Constructor<EpgChannelProvider> = this.constructorRef ?:
          EpgChannelProvider::class.java.getDeclaredConstructor(Long::class.javaPrimitiveType,
              String::class.java, String::class.java, Int::class.javaPrimitiveType,
              Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
      return localConstructor.newInstance(id, name, appKey, mask0, null)
    }
  }

  /**
   * Always writes all three keys: id is always a number, while name and app_key may be null.
   */
  override fun toJson(writer: JsonWriter, value: EpgChannelProvider?) {
    if (value == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("id")
    longAdapter.toJson(writer, value.id)
    writer.name("name")
    nullableStringAdapter.toJson(writer, value.name)
    writer.name("app_key")
    nullableStringAdapter.toJson(writer, value.appKey)
    writer.endObject()
  }
}
