/*
 * Converts AppMetaConfiguration to and from a JSON object with eleven snake_case keys, using
 * Moshi. fromJson matches each key against the options table and hands its value to one of four
 * nested adapters, chosen by the value's type. Each key it reads clears one bit in a mask. When
 * all eleven keys are present it calls the plain constructor. Otherwise it calls Kotlin's
 * synthetic default-argument constructor through reflection and passes the mask, so absent fields
 * take their declared defaults. toJson writes every key in the same fixed order.
 */
package com.syveria.android.sdk.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class AppMetaConfigurationJsonAdapter(
    moshi: Moshi
) : JsonAdapter<AppMetaConfiguration>() {
    /**
     * Each key's index here is the branch number in fromJson and also its mask bit;
     * "whatsapp_qrcode" fills whatsappSupportUrl and "secure_player" fills playerType, so
     * reordering this list means updating both places.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("welcome_message",
        "info", "whatsapp_qrcode", "whatsapp_support", "locale_currency", "locale_currency_symbol",
        "signin_method", "secure_player", "player_latency", "udp_encryption", "udpxy_encryption")

    /**
     * Shared by welcome_message and whatsapp_support; the third argument is only the property name
     * Moshi uses in its messages.
     */
    private val nullableLanguageTranslationAdapter:
            JsonAdapter<LanguageTranslation?> = moshi.adapter(LanguageTranslation::class.java, emptySet(),
        "welcomeMessage")

    private val nullableAppInfoConfigurationAdapter:
            JsonAdapter<AppInfoConfiguration?> = moshi.adapter(AppInfoConfiguration::class.java, emptySet(), "info")

    /**
     * One instance serves all six string keys, and the boolean adapter below serves both
     * encryption keys.
     */
    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(),
        "whatsappSupportUrl")

    private val nullableBooleanAdapter: JsonAdapter<Boolean?> = moshi.adapter(Boolean::class.javaObjectType,
        emptySet(), "udpEncryption")

    /**
     * Holds the reflective constructor once it has been looked up; fromJson copies it to a local
     * so the null check and the call use the same value.
     */
    @Volatile
    private var constructorRef: Constructor<AppMetaConfiguration>? = null

    /**
     * 42 is only the builder's starting capacity.
     */
    override fun toString(): String = buildString(42) {
            append("GeneratedJsonAdapter(").append("AppMetaConfiguration").append(')')
        }

    override fun fromJson(reader: JsonReader): AppMetaConfiguration {
        // Starts with all 32 bits set, where a set bit means the field was not seen; bit i belongs
        // to options index i.
        var mask0 = -1
        var welcomeMessage: LanguageTranslation? = null
        var info: AppInfoConfiguration? = null
        var whatsappSupportUrl: String? = null
        var whatsappSupport: LanguageTranslation? = null
        var localeCurrency: String? = null
        var localeCurrencySymbol: String? = null
        var signinMethod: String? = null
        var playerType: String? = null
        var playerLatency: String? = null
        var udpEncryption: Boolean? = null
        var udpxyEncryption: Boolean? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    // Unknown keys are skipped together with their values, so extra server fields
                    // are ignored.
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    // An explicit JSON null still clears the bit, so the field stays null instead
                    // of taking its constructor default; a repeated key clears the bit again and
                    // the later value wins.
                    welcomeMessage = nullableLanguageTranslationAdapter.fromJson(reader)
                    mask0 = mask0 and 0x00000001.inv()
                }
                1 -> {
                    info = nullableAppInfoConfigurationAdapter.fromJson(reader)
                    mask0 = mask0 and 0x00000002.inv()
                }
                2 -> {
                    whatsappSupportUrl = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0x00000004.inv()
                }
                3 -> {
                    whatsappSupport = nullableLanguageTranslationAdapter.fromJson(reader)
                    mask0 = mask0 and 0x00000008.inv()
                }
                4 -> {
                    localeCurrency = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0x00000010.inv()
                }
                5 -> {
                    localeCurrencySymbol = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0x00000020.inv()
                }
                6 -> {
                    signinMethod = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0x00000040.inv()
                }
                7 -> {
                    playerType = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0x00000080.inv()
                }
                8 -> {
                    playerLatency = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0x00000100.inv()
                }
                9 -> {
                    udpEncryption = nullableBooleanAdapter.fromJson(reader)
                    mask0 = mask0 and 0x00000200.inv()
                }
                10 -> {
                    udpxyEncryption = nullableBooleanAdapter.fromJson(reader)
                    mask0 = mask0 and 0x00000400.inv()
                }
                else -> {
                }
            }
        }
        reader.endObject()

        // All eleven low bits cleared gives 0xFFFFF800. Example: if only "info" and
        // "signin_method" arrive, bits 1 and 6 are cleared, the mask is 0xFFFFFFBD and the
        // reflective branch runs.
        if (mask0 == 0xFFFFF800.toInt()) {
            return AppMetaConfiguration(welcomeMessage, info, whatsappSupportUrl,
                whatsappSupport, localeCurrency, localeCurrencySymbol, signinMethod, playerType,
                playerLatency, udpEncryption, udpxyEncryption)
        } else {
            var localConstructor = constructorRef
            if (localConstructor == null) {
                // The parameter list is the eleven property types followed by the Int mask and
                // Moshi's marker type, matching the signature Kotlin emits for default arguments.
                localConstructor = AppMetaConfiguration::class.java.getDeclaredConstructor(
                    LanguageTranslation::class.java,
                    AppInfoConfiguration::class.java,
                    String::class.java,
                    LanguageTranslation::class.java,
                    String::class.java,
                    String::class.java,
                    String::class.java,
                    String::class.java,
                    String::class.java,
                    Boolean::class.javaObjectType,
                    Boolean::class.javaObjectType,
                    Int::class.javaPrimitiveType,
                    Util.DEFAULT_CONSTRUCTOR_MARKER
                )
                constructorRef = localConstructor
            }
            // The trailing null fills the marker parameter; the set bits in mask0 tell the
            // constructor which arguments to replace with defaults.
            return localConstructor.newInstance(welcomeMessage,
                info, whatsappSupportUrl, whatsappSupport, localeCurrency, localeCurrencySymbol,
                signinMethod, playerType, playerLatency, udpEncryption, udpxyEncryption,
                mask0, null)
        }
    }

    override fun toJson(writer: JsonWriter, value: AppMetaConfiguration?) {
        // Nulls are not handled here and must be handled by a nullSafe wrapper.
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        // A key name is written for every property even when its value is null; the nested
        // adapters write the value.
        writer.beginObject()
        writer.name("welcome_message")
        nullableLanguageTranslationAdapter.toJson(writer, value.welcomeMessage)
        writer.name("info")
        nullableAppInfoConfigurationAdapter.toJson(writer, value.info)
        writer.name("whatsapp_qrcode")
        nullableStringAdapter.toJson(writer, value.whatsappSupportUrl)
        writer.name("whatsapp_support")
        nullableLanguageTranslationAdapter.toJson(writer, value.whatsappSupport)
        writer.name("locale_currency")
        nullableStringAdapter.toJson(writer, value.localeCurrency)
        writer.name("locale_currency_symbol")
        nullableStringAdapter.toJson(writer, value.localeCurrencySymbol)
        writer.name("signin_method")
        nullableStringAdapter.toJson(writer, value.signinMethod)
        writer.name("secure_player")
        nullableStringAdapter.toJson(writer, value.playerType)
        writer.name("player_latency")
        nullableStringAdapter.toJson(writer, value.playerLatency)
        writer.name("udp_encryption")
        nullableBooleanAdapter.toJson(writer, value.udpEncryption)
        writer.name("udpxy_encryption")
        nullableBooleanAdapter.toJson(writer, value.udpxyEncryption)
        writer.endObject()
    }
}
