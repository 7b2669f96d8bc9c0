/*
 * Converts EpgChannelProgramGroup to and from a JSON object with title and programs keys. fromJson
 * tracks in a bit mask which keys appeared. With both present it calls the constructor directly;
 * otherwise it uses a cached reflective constructor so that absent properties take their Kotlin
 * defaults. Each element of programs is parsed by the adapter Moshi supplies for
 * EpgChannelProgram.
 */
package com.syveria.android.sdk.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class EpgChannelProgramGroupJsonAdapter(moshi: Moshi) : JsonAdapter<EpgChannelProgramGroup>() {
  private val options: JsonReader.Options = JsonReader.Options.of("title", "programs")

  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "title")

  private val nullableListOfEpgChannelProgramAdapter: JsonAdapter<List<EpgChannelProgram>?> =
      moshi.adapter(Types.newParameterizedType(List::class.java, EpgChannelProgram::class.java),
      emptySet(), "programs")

  @Volatile
  private var constructorRef: Constructor<EpgChannelProgramGroup>? = null

  /**
   * 44 is the exact length: 21 characters of prefix, 22 of class name and one parenthesis.
   */
  override fun toString(): String = buildString(44) {
      append("GeneratedJsonAdapter(").append("EpgChannelProgramGroup").append(')') }

  override fun fromJson(reader: JsonReader): EpgChannelProgramGroup {
    var title: String? = null
    var programs: List<EpgChannelProgram>? = null

    // Bit 0 tracks title and bit 1 tracks programs, and a key's bit is cleared even when its value
    // is JSON null.
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          title = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffffe.toInt()
        }
        1 -> {
          programs = nullableListOfEpgChannelProgramAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffffd.toInt()
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // When both keys are seen the mask is 0xfffffffc. For example, with only title present the
    // mask is 0xfffffffd, so the reflective path runs and programs takes its default.
    if (mask0 == 0xfffffffc.toInt()) {
      return EpgChannelProgramGroup(
        title = title,
        programs = programs
      )
    } else {
      val localConstructor: Constructor<EpgChannelProgramGroup> = this.constructorRef ?:
          EpgChannelProgramGroup::class.java.getDeclaredConstructor(String::class.java,
              List::class.java, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also {
          this.constructorRef = it }
      // The trailing null fills the defaults-marker parameter.
      return localConstructor.newInstance(title, programs, mask0, null)
    }
  }

  /**
   * Throws on a null group, and always writes both keys, passing any null values to the nullable
   * adapters.
   */
  override fun toJson(writer: JsonWriter, value: EpgChannelProgramGroup?) {
    if (value == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("title")
    nullableStringAdapter.toJson(writer, value.title)
    writer.name("programs")
    nullableListOfEpgChannelProgramAdapter.toJson(writer, value.programs)
    writer.endObject()
  }
}
