/*
 * Converts a LoginRequest to and from a JSON object with snake_case keys, handing each field to a
 * Moshi adapter fetched once in the constructor. Reading fills local variables in whatever key
 * order arrives and skips unknown keys. It also records in a bit mask which of the four optional
 * strings appeared. If all four appeared it calls the primary constructor. Otherwise it calls
 * Kotlin's synthetic defaults constructor through reflection, cached in constructorRef, so absent
 * optional fields get their declared defaults.
 */
package com.syveria.android.sdk.network.request

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class LoginRequestJsonAdapter(moshi: Moshi) : JsonAdapter<LoginRequest>() {

  /**
   * selectName returns an index into this list, and the when branches in fromJson match those
   * indices, so reordering or inserting a name shifts every branch.
   */
  private val options: JsonReader.Options = JsonReader.Options.of(
      "x_syveria_id",
      "app_platform",
      "app_version_code",
      "app_version",
      "email",
      "identifier",
      "username",
      "mobile_no",
      "password",
      "device"
  )

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "x_syveria_id")
  private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.javaPrimitiveType!!,
      emptySet(), "appVersionCode")
  /**
   * Used for the four optional fields, where a JSON null is accepted and stored as null.
   */
  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "email")
  private val deviceRequestAdapter: JsonAdapter<DeviceRequest> =
      moshi.adapter(DeviceRequest::class.java, emptySet(), "device")

  /**
   * Filled on the first read that lacks an optional key and reused afterwards. Volatile makes the
   * stored constructor visible to other threads, and concurrent first reads may each perform the
   * lookup.
   */
  @Volatile
  private var constructorRef: Constructor<LoginRequest>? = null

  override fun toString(): String = "GeneratedJsonAdapter(LoginRequest)"

  override fun fromJson(reader: JsonReader): LoginRequest? {
    reader.beginObject()
    // Bits are cleared for each optional parameter that was present in the JSON
    var mask = -1
    var x_syveria_id: String? = null
    var appPlatform: String? = null
    var appVersionCode: Int? = null
    var appVersion: String? = null
    var email: String? = null
    var identifier: String? = null
    var username: String? = null
    var mobile: String? = null
    var password: String? = null
    var device: DeviceRequest? = null

    // A repeated key overwrites the earlier value, and its mask bit stays cleared.
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        // An explicit null for a required field fails here with unexpectedNull, while an absent
        // one fails after the loop with missingProperty.
        0 -> x_syveria_id = stringAdapter.fromJson(reader) ?: throw
            Util.unexpectedNull("x_syveria_id", "x_syveria_id", reader)
        1 -> appPlatform = stringAdapter.fromJson(reader) ?: throw
            Util.unexpectedNull("appPlatform", "app_platform", reader)
        2 -> {
          val v = intAdapter.fromJson(reader) ?: throw
              Util.unexpectedNull("appVersionCode", "app_version_code", reader)
          appVersionCode = v
        }
        3 -> appVersion = stringAdapter.fromJson(reader) ?: throw
            Util.unexpectedNull("appVersion", "app_version", reader)
        // Bits 4 to 7 match the positions of email, identifier, username and mobile in the
        // constructor's argument list. The bit is cleared even when the value is null, so an
        // explicit null replaces the default.
        4 -> {
          email = nullableStringAdapter.fromJson(reader); mask = mask and 0x10.inv()
        }
        5 -> {
          identifier = nullableStringAdapter.fromJson(reader); mask = mask and 0x20.inv()
        }
        6 -> {
          username = nullableStringAdapter.fromJson(reader); mask = mask and 0x40.inv()
        }
        7 -> {
          mobile = nullableStringAdapter.fromJson(reader); mask = mask and 0x80.inv()
        }
        8 -> password = stringAdapter.fromJson(reader) ?: throw
            Util.unexpectedNull("password", "password", reader)
        9 -> device = deviceRequestAdapter.fromJson(reader) ?: throw
            Util.unexpectedNull("device", "device", reader)
        -1 -> { reader.skipName(); reader.skipValue() }
      }
    }
    reader.endObject()

    // All optional parameters were present: call the primary constructor directly
    if (mask == -241) {
      // -241 is -1 with 0x10, 0x20, 0x40 and 0x80 cleared (-1 - 240), reached only when all four
      // optional keys appeared. For example, with only email present the mask is -17 and control
      // falls through to the reflective path.
      if (x_syveria_id == null) throw Util.missingProperty("x_syveria_id", "x_syveria_id",
          reader)
      if (appPlatform == null) throw Util.missingProperty("appPlatform", "app_platform", reader)
      if (appVersionCode == null) throw Util.missingProperty("appVersionCode", "app_version_code",
          reader)
      if (appVersion == null) throw Util.missingProperty("appVersion", "app_version", reader)
      if (password == null) throw Util.missingProperty("password", "password", reader)
      if (device == null) throw Util.missingProperty("device", "device", reader)
      return LoginRequest(
          x_syveria_id = x_syveria_id,
          appPlatform = appPlatform,
          appVersionCode = appVersionCode,
          appVersion = appVersion,
          email = email,
          identifier = identifier,
          username = username,
          mobile = mobile,
          password = password,
          device = device
      )
    }

    // The parameter types are the ten properties followed by the int mask and the marker type,
    // which is the shape of the constructor Kotlin emits for parameters with defaults.
    val ctor = constructorRef ?: LoginRequest::class.java
        .getDeclaredConstructor(
            String::class.java, String::class.java, Int::class.javaPrimitiveType,
            String::class.java, String::class.java, String::class.java, String::class.java,
            String::class.java, String::class.java, DeviceRequest::class.java,
            Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER)
        .also { constructorRef = it }

    // Required fields are checked again because this path bypasses the block above, and they have
    // no defaults to fall back on.
    if (x_syveria_id == null) throw Util.missingProperty("x_syveria_id", "x_syveria_id", reader)
    if (appPlatform == null) throw Util.missingProperty("appPlatform", "app_platform", reader)
    if (appVersionCode == null) throw Util.missingProperty("appVersionCode", "app_version_code",
        reader)
    if (appVersion == null) throw Util.missingProperty("appVersion", "app_version", reader)
    if (password == null) throw Util.missingProperty("password", "password", reader)
    if (device == null) throw Util.missingProperty("device", "device", reader)
    // Set bits in mask tell the constructor to ignore the matching argument and use its default,
    // so the nulls held for absent optional fields are discarded. The trailing null fills the
    // marker parameter.
    return ctor.newInstance(x_syveria_id, appPlatform, appVersionCode, appVersion, email,
        identifier, username, mobile, password, device, mask, null)
  }

  override fun toJson(writer: JsonWriter, value: LoginRequest?) {
    if (value == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("x_syveria_id"); stringAdapter.toJson(writer, value.x_syveria_id)
    writer.name("app_platform"); stringAdapter.toJson(writer, value.appPlatform)
    writer.name("app_version_code"); intAdapter.toJson(writer, value.appVersionCode)
    writer.name("app_version"); stringAdapter.toJson(writer, value.appVersion)
    // A null optional value is written through nullValue, so whether its key appears depends on
    // the writer's serializeNulls setting.
    writer.name("email"); nullableStringAdapter.toJson(writer, value.email)
    writer.name("identifier"); nullableStringAdapter.toJson(writer, value.identifier)
    writer.name("username"); nullableStringAdapter.toJson(writer, value.username)
    writer.name("mobile_no"); nullableStringAdapter.toJson(writer, value.mobile)
    writer.name("password"); stringAdapter.toJson(writer, value.password)
    writer.name("device"); deviceRequestAdapter.toJson(writer, value.device)
    writer.endObject()
  }
}
