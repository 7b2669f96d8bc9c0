/*
 * Reads and writes LanguageTranslation as a JSON object with keys en, bn, pt, es and hi, each
 * handled by one shared nullable-string adapter. fromJson records which keys appeared in a
 * bitmask. If all five appeared it calls the constructor directly; otherwise it calls a defaults
 * constructor found by reflection and cached after first use.
 */
package com.syveria.android.sdk.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

@Suppress("UNCHECKED_CAST", "RedundantVisibilityModifier", "ArrayInDataClass",
    "RedundantIf", "unused", "UnusedImport")
public class LanguageTranslationJsonAdapter(moshi: Moshi) :
    JsonAdapter<LanguageTranslation>() {
  /**
   * The index of each name here is the branch number in fromJson's when.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("en",
      "bn",
      "pt",
      "es",
      "hi")

  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "en")

  @Volatile
  private var constructorRef: Constructor<LanguageTranslation>? = null

  override fun toString(): String = "GeneratedJsonAdapter(" + "LanguageTranslation" + ")"

  override fun fromJson(reader: JsonReader): LanguageTranslation {
    var en: String? = null
    var bn: String? = null
    var pt: String? = null
    var es: String? = null
    var hi: String? = null
    // Starts with every bit set; each key read clears its own bit, so set bits mark parameters
    // left to their defaults.
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      // A repeated key overwrites the earlier value; an unknown key gives -1, and its name and
      // value are skipped.
      when (reader.selectName(options)) {
        0 -> {
          en = nullableStringAdapter.fromJson(reader)
          // $mask = $mask and (1 shl 0).inv()
          mask0 = mask0 and 0xfffffffe.toInt()
        }
        1 -> {
          bn = nullableStringAdapter.fromJson(reader)
          // $mask = $mask and (1 shl 1).inv()
          mask0 = mask0 and 0xfffffffd.toInt()
        }
        2 -> {
          pt = nullableStringAdapter.fromJson(reader)
          // $mask = $mask and (1 shl 2).inv()
          mask0 = mask0 and 0xfffffffb.toInt()
        }
        3 -> {
          es = nullableStringAdapter.fromJson(reader)
          // $mask = $mask and (1 shl 3).inv()
          mask0 = mask0 and 0xfffffff7.toInt()
        }
        4 -> {
          hi = nullableStringAdapter.fromJson(reader)
          // $mask = $mask and (1 shl 4).inv()
          mask0 = mask0 and 0xffffffef.toInt()
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // Example: with all five keys read, bits 0 to 4 are cleared from -1, giving 0xffffffe0; if
    // only en was read, the mask is 0xfffffffe and the defaults path runs.
    if (mask0 == 0xffffffe0.toInt()) {
      // All parameters with defaults are set, invoke the constructor directly
      return LanguageTranslation(en, bn, pt, es, hi)
    } else {
      // Reflectively invoke the synthetic defaults constructor
      @Suppress("DEPRECATION")
      val localConstructorRef = this.constructorRef ?:
          (LanguageTranslation::class.java.getDeclaredConstructor(String::class.java,
          String::class.java, String::class.java, String::class.java, String::class.java,
          Integer.TYPE, Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it })
      // The mask tells the synthetic constructor which parameters take their declared defaults;
      // the trailing null fills the marker parameter.
      return localConstructorRef.newInstance(en, bn, pt, es, hi, mask0, null)
    }
  }

  override fun toJson(writer: JsonWriter, value_: LanguageTranslation?) {
    // A null value is rejected with an exception rather than written as JSON null.
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("en")
    nullableStringAdapter.toJson(writer, value_.en)
    writer.name("bn")
    nullableStringAdapter.toJson(writer, value_.bn)
    writer.name("pt")
    nullableStringAdapter.toJson(writer, value_.pt)
    writer.name("es")
    nullableStringAdapter.toJson(writer, value_.es)
    writer.name("hi")
    nullableStringAdapter.toJson(writer, value_.hi)
    writer.endObject()
  }
}
