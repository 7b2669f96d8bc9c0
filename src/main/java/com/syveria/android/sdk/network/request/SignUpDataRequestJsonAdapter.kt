/*
 * Reads and writes SignUpDataRequest as JSON, requiring name, password, password_confirmation,
 * scope and device and treating otp_code_token, meta and subscriber as optional. fromJson collects
 * values into local holders and records in a bit mask which optional keys appeared. When all three
 * appeared, it calls the primary constructor. Otherwise it calls the Kotlin-generated defaults
 * constructor, so absent keys take the defaults declared in the data class. That constructor is
 * looked up by reflection once and cached in constructorRef, while toJson emits every key in a
 * fixed order.
 */
package com.syveria.android.sdk.network.request

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

public class SignUpDataRequestJsonAdapter(moshi: Moshi) :
    JsonAdapter<SignUpDataRequest>() {
  private val options: JsonReader.Options = JsonReader.Options.of(
    "name", "password", "password_confirmation", "scope", "device", "otp_code_token", "meta",
      "subscriber")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "name")

  private val deviceRequestAdapter: JsonAdapter<DeviceRequest> = moshi.adapter(DeviceRequest::class.java, emptySet(),
      "device")

  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "otpCodeToken")

  private val nullableNullableSignupMetaAdapter: JsonAdapter<SignupMeta?> =
      moshi.adapter(SignupMeta::class.java, emptySet(), "meta")

  private val nullableNullableSignupSubscriberAdapter: JsonAdapter<SignupSubscriber?> =
      moshi.adapter(SignupSubscriber::class.java, emptySet(), "subscriber")

  /**
   * Volatile so a constructor found on one thread is seen by others; two threads racing may both
   * look it up, and either result is kept.
   */
  @Volatile
  private var constructorRef: Constructor<SignUpDataRequest>? = null

  /**
   * The capacity 39 is the exact result length: 21 for the prefix, 17 for the class name and 1 for
   * the parenthesis.
   */
  override fun toString(): String = buildString(39) {
      append("GeneratedJsonAdapter(").append("SignUpDataRequest").append(')') }

  override fun fromJson(reader: JsonReader): SignUpDataRequest {
    // Starts with all bits set; bits 5, 6 and 7 stand for otpCodeToken, meta and subscriber, and a
    // bit still set tells the defaults constructor to use that parameter's declared default.
    var mask0 = -1
    var name: String? = null
    var password: String? = null
    var passwordConfirmation: String? = null
    var scope: String? = null
    var device: DeviceRequest? = null
    var otpCodeToken: String? = null
    var meta: SignupMeta? = null
    var subscriber: SignupSubscriber? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> name = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("name", "name",
            reader)
        1 -> password = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("password",
            "password", reader)
        2 -> passwordConfirmation = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("passwordConfirmation", "password_confirmation", reader)
        3 -> scope = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("scope", "scope",
            reader)
        4 -> device = deviceRequestAdapter.fromJson(reader) ?: throw Util.unexpectedNull("device", "device",
            reader)
        5 -> {
          otpCodeToken = nullableStringAdapter.fromJson(reader)
          // The bit is cleared even when the value read is JSON null, so an explicit null is
          // passed through rather than replaced by the default.
          mask0 = mask0 and 0xffffffdf.toInt()
        }
        6 -> {
          meta = nullableNullableSignupMetaAdapter.fromJson(reader)
          mask0 = mask0 and 0xffffffbf.toInt()
        }
        7 -> {
          subscriber = nullableNullableSignupSubscriberAdapter.fromJson(reader)
          mask0 = mask0 and 0xffffff7f.toInt()
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // 0xffffff1f is -1 with bits 5, 6 and 7 all cleared, meaning every optional key appeared and
    // no default is needed.
    if (mask0 == 0xffffff1f.toInt()) {
      return SignUpDataRequest(
          name = name ?: throw Util.missingProperty("name", "name", reader),
          password = password ?: throw Util.missingProperty("password", "password", reader),
          passwordConfirmation = passwordConfirmation ?: throw Util.missingProperty("passwordConfirmation", "password_confirmation", reader),
          scope = scope ?: throw Util.missingProperty("scope", "scope", reader),
          device = device ?: throw Util.missingProperty("device", "device", reader),
          otpCodeToken = otpCodeToken,
          meta = meta,
          subscriber = subscriber
      )
    }
    val localConstructorRef = constructorRef
    // The lookup matches the synthetic constructor's signature: the eight properties in
    // declaration order, then the int mask and the default-constructor marker.
    val constructorRef: Constructor<SignUpDataRequest> =
        localConstructorRef ?: SignUpDataRequest::class.java.getDeclaredConstructor(String::class.java,
        String::class.java, String::class.java, String::class.java, DeviceRequest::class.java,
        String::class.java, SignupMeta::class.java, SignupSubscriber::class.java,
        Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also {
      this.constructorRef = it }
    // Example: with only otp_code_token present, the mask is 0xffffffdf, bits 6 and 7 stay set,
    // and meta and subscriber get their defaults; the trailing null fills the marker parameter.
    return constructorRef.newInstance(
        name ?: throw Util.missingProperty("name", "name", reader),
        password ?: throw Util.missingProperty("password", "password", reader),
        passwordConfirmation ?: throw Util.missingProperty("passwordConfirmation", "password_confirmation", reader),
        scope ?: throw Util.missingProperty("scope", "scope", reader),
        device ?: throw Util.missingProperty("device", "device", reader),
        otpCodeToken,
        meta,
        subscriber,
        mask0,
        null
    )
  }

  override fun toJson(writer: JsonWriter, value: SignUpDataRequest?) {
    if (value == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("name")
    stringAdapter.toJson(writer, value.name)
    writer.name("password")
    stringAdapter.toJson(writer, value.password)
    writer.name("password_confirmation")
    stringAdapter.toJson(writer, value.passwordConfirmation)
    writer.name("scope")
    stringAdapter.toJson(writer, value.scope)
    writer.name("device")
    deviceRequestAdapter.toJson(writer, value.device)
    writer.name("otp_code_token")
    // A null otpCodeToken, meta or subscriber is still handed to its nullable adapter under its
    // name, while fromJson treats these same keys as optional.
    nullableStringAdapter.toJson(writer, value.otpCodeToken)
    writer.name("meta")
    nullableNullableSignupMetaAdapter.toJson(writer, value.meta)
    writer.name("subscriber")
    nullableNullableSignupSubscriberAdapter.toJson(writer, value.subscriber)
    writer.endObject()
  }
}
