/*
 * Converts AppInfoConfiguration, a flat object of six optional strings, to and from JSON with one
 * shared nullable string adapter. fromJson reads known keys in any order, skips the rest and
 * tracks which keys were present in a bitmask. When all six are present it calls the constructor
 * directly. Otherwise it calls Kotlin's default-arguments constructor through reflection, so
 * absent fields keep their declared defaults. toJson writes all six keys back under their JSON
 * names.
 */
package com.syveria.android.sdk.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class AppInfoConfigurationJsonAdapter(
    moshi: Moshi
) : JsonAdapter<AppInfoConfiguration>() {
    /**
     * The index order must match the when branches and the mask bits: email is index 0 and bit 1,
     * terms_of_usages is index 5 and bit 32. The JSON names privacy_policy and terms_of_usages map
     * to privacyPolicyUrl and termsOfUsagesUrl.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("email", "website",
        "instagram", "twitter", "privacy_policy", "terms_of_usages")

    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
        emptySet(), "email")

    @Volatile
    private var constructorRef: Constructor<AppInfoConfiguration>? = null

    /**
     * 42 equals the length of "GeneratedJsonAdapter(AppInfoConfiguration)": 21 + 20 + 1
     * characters.
     */
    override fun toString(): String = buildString(42) {
        append("GeneratedJsonAdapter(").append("AppInfoConfiguration").append(')')
    }

    override fun fromJson(reader: JsonReader): AppInfoConfiguration {
        var email: String? = null
        var website: String? = null
        var instagram: String? = null
        var twitter: String? = null
        var privacyPolicyUrl: String? = null
        var termsOfUsagesUrl: String? = null
        // Example: JSON with only email and website yields -1 & ~1 & ~2 = -4, not -64, so the
        // reflective branch runs and the other four fields take their defaults. An empty object
        // leaves -1, so all six are defaulted.
        var mask: Int = -1

        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    email = nullableStringAdapter.fromJson(reader)
                    mask = mask and 1.inv()
                }

                1 -> {
                    website = nullableStringAdapter.fromJson(reader)
                    mask = mask and 2.inv()
                }

                2 -> {
                    instagram = nullableStringAdapter.fromJson(reader)
                    mask = mask and 4.inv()
                }

                3 -> {
                    twitter = nullableStringAdapter.fromJson(reader)
                    mask = mask and 8.inv()
                }

                4 -> {
                    privacyPolicyUrl = nullableStringAdapter.fromJson(reader)
                    mask = mask and 16.inv()
                }

                5 -> {
                    termsOfUsagesUrl = nullableStringAdapter.fromJson(reader)
                    mask = mask and 32.inv()
                }

                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // -64 means all six properties were read, so no defaults are needed
        if (mask == -64) {
            return AppInfoConfiguration(
                email = email,
                website = website,
                instagram = instagram,
                twitter = twitter,
                privacyPolicyUrl = privacyPolicyUrl,
                termsOfUsagesUrl = termsOfUsagesUrl,
            )
        } else {
            // The lookup only succeeds if the parameter list matches the class exactly: six
            // Strings, then the Int mask and the marker type. Adding or reordering a property of
            // AppInfoConfiguration means changing this list, the newInstance arguments and the
            // mask bits together. The result is cached in constructorRef, so reflection costs time
            // only on the first partial object.
            val localConstructor: Constructor<AppInfoConfiguration> = this.constructorRef
                ?: AppInfoConfiguration::class.java.getDeclaredConstructor(String::class.java,
                    String::class.java, String::class.java, String::class.java, String::class.java,
                    String::class.java, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER)
                    .also { this.constructorRef = it }
            return localConstructor.newInstance(email, website, instagram, twitter, privacyPolicyUrl,
                termsOfUsagesUrl, mask, null)
        }
    }

    override fun toJson(writer: JsonWriter, value_: AppInfoConfiguration?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("email")
        nullableStringAdapter.toJson(writer, value_.email)
        writer.name("website")
        nullableStringAdapter.toJson(writer, value_.website)
        writer.name("instagram")
        nullableStringAdapter.toJson(writer, value_.instagram)
        writer.name("twitter")
        nullableStringAdapter.toJson(writer, value_.twitter)
        writer.name("privacy_policy")
        nullableStringAdapter.toJson(writer, value_.privacyPolicyUrl)
        writer.name("terms_of_usages")
        nullableStringAdapter.toJson(writer, value_.termsOfUsagesUrl)
        writer.endObject()
    }
}
