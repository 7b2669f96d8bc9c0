/*
 * Converts OtpCodeRequest to and from JSON, following the same scheme as the LoginRequest adapter
 * above. Reading fills locals in any key order and skips unknown keys. It rejects a null or absent
 * device, scope or code. The only optional key, otp_code_token, sets a mask that chooses between
 * the primary constructor and a cached reflective defaults constructor. Writing emits all four
 * keys in declaration order.
 */
package com.syveria.android.sdk.network.request

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class OtpCodeRequestJsonAdapter(moshi: Moshi) : JsonAdapter<OtpCodeRequest>() {

  /**
   * Index 1 is otp_code_token, which is why branch 1 is the only one that touches the mask.
   */
  private val options: JsonReader.Options = JsonReader.Options.of(
      "device",
      "otp_code_token",
      "scope",
      "code"
  )

  private val deviceRequestAdapter: JsonAdapter<DeviceRequest> = moshi.adapter(DeviceRequest::class.java,
      emptySet(), "device")
  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "otpCodeToken")
  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "scope")

  @Volatile
  private var constructorRef: Constructor<OtpCodeRequest>? = null

  override fun toString(): String = "GeneratedJsonAdapter(OtpCodeRequest)"

  override fun fromJson(reader: JsonReader): OtpCodeRequest? {
    reader.beginObject()
    // Bit 1 is cleared when the optional otp_code_token was present
    var mask = -1
    var device: DeviceRequest? = null
    var otpCodeToken: String? = null
    var scope: String? = null
    var code: String? = null

    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> device = deviceRequestAdapter.fromJson(reader) ?: throw Util.unexpectedNull("device",
            "device", reader)
        1 -> {
          otpCodeToken = nullableStringAdapter.fromJson(reader)
          // 0xfffffffd is -3, that is -1 with bit 0x2 cleared. Bit 1 is used because otpCodeToken
          // is the second constructor parameter, after device.
          mask = mask and 0xfffffffd.toInt()
        }
        2 -> scope = stringAdapter.fromJson(reader) ?: throw
            Util.unexpectedNull("scope", "scope", reader)
        3 -> code = stringAdapter.fromJson(reader) ?: throw
            Util.unexpectedNull("code", "code", reader)
        -1 -> {
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()

    // Taken whenever the token key was present, even with a null value, which is then passed
    // through as read.
    if (mask == -3) {
      if (device == null) throw Util.missingProperty("device", "device", reader)
      if (scope == null) throw Util.missingProperty("scope", "scope", reader)
      if (code == null) throw Util.missingProperty("code", "code", reader)
      return OtpCodeRequest(device, otpCodeToken, scope, code)
    }

    // With the token key absent the mask stays -1, so the defaults constructor applies the
    // declared null default. The result equals an object read with an explicit null token.
    val ctor = constructorRef
    val localCtor = ctor ?: OtpCodeRequest::class.java
        .getDeclaredConstructor(DeviceRequest::class.java, String::class.java, String::class.java,
            String::class.java, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER)
        .also { constructorRef = it }

    if (device == null) throw Util.missingProperty("device", "device", reader)
    if (scope == null) throw Util.missingProperty("scope", "scope", reader)
    if (code == null) throw Util.missingProperty("code", "code", reader)
    // The bits left set for device, scope and code have no effect because those parameters have no
    // defaults. The final null fills the marker parameter.
    return localCtor.newInstance(device, otpCodeToken, scope, code, mask, null)
  }

  override fun toJson(writer: JsonWriter, value: OtpCodeRequest?) {
    if (value == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("device")
    deviceRequestAdapter.toJson(writer, value.device)
    // A null token is written through nullValue, so whether the key appears depends on the
    // writer's serializeNulls setting.
    writer.name("otp_code_token")
    nullableStringAdapter.toJson(writer, value.otpCodeToken)
    writer.name("scope")
    stringAdapter.toJson(writer, value.scope)
    writer.name("code")
    stringAdapter.toJson(writer, value.code)
    writer.endObject()
  }
}
