/*
 * Reads and writes CasMessageDataModel as a JSON object with "title", "message" and "isSelected"
 * keys. Because title and message have constructor defaults, fromJson records in a bit mask which
 * of the two keys appeared. If both appeared it calls the plain constructor; otherwise it uses the
 * Kotlin defaults constructor through reflection and caches that constructor in a volatile field.
 * isSelected is set on the result afterwards.
 */
package com.syveria.android.sdk.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

import java.lang.reflect.Constructor

@Suppress("UNCHECKED_CAST", "DEPRECATION", "NOTHING_TO_INLINE", "USELESS_CAST", "USELESS_IS_CHECK",
    "RedundantVisibilityModifier", "RemoveRedundantBackticks", "ArrayInDataClass", "EnumEntryName",
    "RemoveRedundantQualifierName", "UNUSED_EXPRESSION", "UnnecessaryVariable", "SENSELESS_COMPARISON",
    "KotlinRedundantDiagnosticSuppress", "LocalVariableName", "RedundantExplicitType")
internal class CasMessageDataModelJsonAdapter(moshi: Moshi) : JsonAdapter<CasMessageDataModel>() {
  private val options: JsonReader.Options = JsonReader.Options.of("title",
      "message",
      "isSelected")

  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "title")

  private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.java, emptySet(),
      "isSelected")

  /**
   * Filled by the first parse that lacks title or message and reused after that; volatile, so a
   * value stored by one thread is visible to other threads.
   */
  @Volatile
  private var constructorRef: Constructor<CasMessageDataModel>? = null

  override fun toString(): String = buildString(41) {
      append("GeneratedJsonAdapter(").append("CasMessageDataModel").append(')') }

  override fun fromJson(reader: JsonReader): CasMessageDataModel {
    var title: String? = null
    var message: String? = null
    var isSelected: Boolean? = null
    // Starts with all bits set. Bit 0 stands for title and bit 1 for message, and each bit is
    // cleared when its key appears, even if the value is JSON null.
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
            title = nullableStringAdapter.fromJson(reader)
            mask0 = mask0 and 0x1.inv()
         }
        1 -> {
            message = nullableStringAdapter.fromJson(reader)
            mask0 = mask0 and 0x2.inv()
         }
        2 -> {
            isSelected = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("isSelected",
               "isSelected", reader)
         }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    val result: CasMessageDataModel
    // 0xfffffffc is -1 with bits 0 and 1 cleared, meaning both keys were seen. If only "title" is
    // present, the mask is 0xfffffffe, so the else branch runs and message takes its default.
    if (mask0 == 0xfffffffc.toInt()) {
      // All parameters with defaults are set, invoke the constructor directly
      result = CasMessageDataModel(
          title = title,
          message = message
      )
    } else {
      // Reflectively invoke the synthetic defaults constructor
      @Suppress("DEPRECATION")
      val localConstructor: Constructor<CasMessageDataModel> = this.constructorRef ?:
          CasMessageDataModel::class.java.getDeclaredConstructor(String::class.java,
              String::class.java, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER)
          .also { this.constructorRef = it }
      // The arguments are the two strings, the mask and a null marker; each bit still set tells
      // the constructor to use that parameter's default value.
      result = localConstructor.newInstance(
          title,
          message,
          mask0,
          /*DefaultConstructorMarker*/null)
    }
    // An absent "isSelected" key leaves the value the object was constructed with, while a JSON
    // null for it has already thrown above.
    return result.apply {
            this.isSelected = isSelected ?: this.isSelected
    }
  }

  override fun toJson(writer: JsonWriter, value_: CasMessageDataModel?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("title")
    nullableStringAdapter.toJson(writer, value_.title)
    writer.name("message")
    nullableStringAdapter.toJson(writer, value_.message)
    writer.name("isSelected")
    booleanAdapter.toJson(writer, value_.isSelected)
    writer.endObject()
  }
}
