/*
 * Converts between JSON and AdsOmsModel with Moshi, mapping eleven keys, some snake_case and some
 * camelCase, onto the model's properties. fromJson reads each key into a local variable and
 * rejects JSON null for every key except vast_threshold. It also tracks in a bit mask which of the
 * three defaulted properties were present. If all three were seen it calls the normal constructor;
 * otherwise it reflectively calls the Kotlin synthetic constructor, which fills the missing ones
 * with their declared defaults. toJson writes all eleven keys in a fixed order.
 */
package com.syveria.android.sdk.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class AdsOmsModelJsonAdapter(moshi: Moshi) : JsonAdapter<AdsOmsModel>() {

    /**
     * The index of each name is what selectName returns, so the when branches in fromJson depend
     * on this order; inserting a key in the middle shifts every later branch.
     */
    private val options: JsonReader.Options = JsonReader.Options.of(
        "api_url",
        "api_key",
        "api_secret",
        "home_ads_enabled",
        "homeAdRefreshRateSecs",
        "homeAdAnalyticsCollection",
        "homeAdMute",
        "channel_ads_enabled",
        "vast_threshold",
        "vod_ads_enabled",
        "catchup_ads_enabled"
    )

    /**
     * One adapter per value type is shared by all properties of that type, so this one, labelled
     * apiUrl, also reads api_key and api_secret.
     */
    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "apiUrl")
    private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.javaPrimitiveType, emptySet(), "homeAdsEnabled")
    private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.javaPrimitiveType, emptySet(), "homeAdRefreshRateSecs")
    /**
     * The boxed Int adapter lets vast_threshold be JSON null and still yield a null
     * adVastThreshold, unlike the primitive intAdapter.
     */
    private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType, emptySet(), "adVastThreshold")

    /**
     * The reflective constructor lookup is cached here after its first use; two threads racing may
     * each look it up and store the same constructor.
     */
    @Volatile
    private var constructorRef: Constructor<AdsOmsModel>? = null

    override fun toString(): String = "GeneratedJsonAdapter(AdsOmsModel)"

    override fun fromJson(reader: JsonReader): AdsOmsModel {
        var apiUrl: String? = null
        var appKey: String? = null
        var secretKey: String? = null
        var homeAdsEnabled: Boolean? = null
        var homeAdRefreshRateSecs = 0
        var homeAdAnalyticsCollection = false
        var homeAdMute = false
        var channelAdsEnabled: Boolean? = null
        var adVastThreshold: Int? = null
        var vodAdsEnabled: Boolean? = null
        var catchupAdsEnabled: Boolean? = null

        // A cleared bit marks a defaulted parameter that was present in the JSON
        var mask = -1

        reader.beginObject()
        while (reader.hasNext()) {
            // Unknown keys give -1 and are skipped along with their value, so extra fields do not
            // fail parsing; a repeated known key overwrites the earlier value.
            when (reader.selectName(options)) {
                -1 -> { reader.skipName(); reader.skipValue() }
                // An explicit JSON null for a required key throws at once, while an absent key is
                // only caught after the loop.
                0 -> apiUrl = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("apiUrl", "api_url", reader)
                1 -> appKey = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("appKey", "api_key", reader)
                2 -> secretKey = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("secretKey", "api_secret", reader)
                3 -> homeAdsEnabled = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("homeAdsEnabled", "home_ads_enabled", reader)
                // The bit index equals the constructor parameter position: homeAdRefreshRateSecs
                // is parameter 4, so 0x10 is cleared; parameters 5 and 6 give 0x20 and 0x40.
                4 -> { homeAdRefreshRateSecs = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("homeAdRefreshRateSecs", "homeAdRefreshRateSecs", reader); mask = mask and 0x10.inv() }
                5 -> { homeAdAnalyticsCollection = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("homeAdAnalyticsCollection", "homeAdAnalyticsCollection", reader); mask = mask and 0x20.inv() }
                6 -> { homeAdMute = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("homeAdMute", "homeAdMute", reader); mask = mask and 0x40.inv() }
                7 -> channelAdsEnabled = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("channelAdsEnabled", "channel_ads_enabled", reader)
                // No null check here, because JSON null is an accepted value for adVastThreshold.
                8 -> adVastThreshold = nullableIntAdapter.fromJson(reader)
                9 -> vodAdsEnabled = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("vodAdsEnabled", "vod_ads_enabled", reader)
                10 -> catchupAdsEnabled = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("catchupAdsEnabled", "catchup_ads_enabled", reader)
            }
        }
        reader.endObject()

        // Clearing 0x10, 0x20 and 0x40 from -1 gives -113, which happens only when all three
        // defaulted keys were present, so no default is needed.
        if (mask == -113) {
            if (apiUrl == null) throw Util.missingProperty("apiUrl", "api_url", reader)
            if (appKey == null) throw Util.missingProperty("appKey", "api_key", reader)
            if (secretKey == null) throw Util.missingProperty("secretKey", "api_secret", reader)
            if (homeAdsEnabled == null) throw Util.missingProperty("homeAdsEnabled", "home_ads_enabled", reader)
            if (channelAdsEnabled == null) throw Util.missingProperty("channelAdsEnabled", "channel_ads_enabled", reader)
            if (vodAdsEnabled == null) throw Util.missingProperty("vodAdsEnabled", "vod_ads_enabled", reader)
            if (catchupAdsEnabled == null) throw Util.missingProperty("catchupAdsEnabled", "catchup_ads_enabled", reader)
            return AdsOmsModel(
                apiUrl, appKey, secretKey, homeAdsEnabled,
                homeAdRefreshRateSecs, homeAdAnalyticsCollection, homeAdMute,
                channelAdsEnabled, adVastThreshold, vodAdsEnabled, catchupAdsEnabled
            )
        }

        // The types mirror the model's constructor plus the trailing Int mask and default marker
        // that Kotlin adds for default values; any change to the model's parameters must be
        // repeated here and in both constructor calls.
        val ctor = constructorRef ?: AdsOmsModel::class.java.getDeclaredConstructor(
            String::class.java, String::class.java, String::class.java,
            Boolean::class.javaPrimitiveType, Int::class.javaPrimitiveType,
            Boolean::class.javaPrimitiveType, Boolean::class.javaPrimitiveType,
            Boolean::class.javaPrimitiveType, Int::class.javaObjectType,
            Boolean::class.javaPrimitiveType, Boolean::class.javaPrimitiveType,
            Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER
        ).also { constructorRef = it }

        if (apiUrl == null) throw Util.missingProperty("apiUrl", "api_url", reader)
        if (appKey == null) throw Util.missingProperty("appKey", "api_key", reader)
        if (secretKey == null) throw Util.missingProperty("secretKey", "api_secret", reader)
        if (homeAdsEnabled == null) throw Util.missingProperty("homeAdsEnabled", "home_ads_enabled", reader)
        if (channelAdsEnabled == null) throw Util.missingProperty("channelAdsEnabled", "channel_ads_enabled", reader)
        if (vodAdsEnabled == null) throw Util.missingProperty("vodAdsEnabled", "vod_ads_enabled", reader)
        if (catchupAdsEnabled == null) throw Util.missingProperty("catchupAdsEnabled", "catchup_ads_enabled", reader)
        // Example: JSON with homeAdMute but no homeAdRefreshRateSecs or homeAdAnalyticsCollection
        // leaves mask at -65, so bits 0x10 and 0x20 stay set and those two placeholder values are
        // replaced by defaults; the final null fills the marker slot.
        return ctor.newInstance(
            apiUrl, appKey, secretKey, homeAdsEnabled,
            homeAdRefreshRateSecs, homeAdAnalyticsCollection, homeAdMute,
            channelAdsEnabled, adVastThreshold, vodAdsEnabled, catchupAdsEnabled,
            mask, null
        )
    }

    override fun toJson(writer: JsonWriter, value: AdsOmsModel?) {
        if (value == null) throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        writer.beginObject()
        // Keys use the same spellings fromJson accepts, so output can be read back by this
        // adapter.
        writer.name("api_url"); stringAdapter.toJson(writer, value.apiUrl)
        writer.name("api_key"); stringAdapter.toJson(writer, value.appKey)
        writer.name("api_secret"); stringAdapter.toJson(writer, value.secretKey)
        writer.name("home_ads_enabled"); booleanAdapter.toJson(writer, value.homeAdsEnabled)
        writer.name("homeAdRefreshRateSecs"); intAdapter.toJson(writer, value.homeAdRefreshRateSecs)
        writer.name("homeAdAnalyticsCollection"); booleanAdapter.toJson(writer, value.homeAdAnalyticsCollection)
        writer.name("homeAdMute"); booleanAdapter.toJson(writer, value.homeAdMute)
        writer.name("channel_ads_enabled"); booleanAdapter.toJson(writer, value.channelAdsEnabled)
        writer.name("vast_threshold"); nullableIntAdapter.toJson(writer, value.adVastThreshold)
        writer.name("vod_ads_enabled"); booleanAdapter.toJson(writer, value.vodAdsEnabled)
        writer.name("catchup_ads_enabled"); booleanAdapter.toJson(writer, value.catchupAdsEnabled)
        writer.endObject()
    }
}
