/*
 * Converts OmsConfiguration to and from JSON with Moshi. Each property goes through a per-type
 * adapter obtained once from the Moshi instance at construction. fromJson collects values into
 * local variables and records in mask0 which properties with defaults appeared. It then builds the
 * object through the regular constructor when every such key was present. Otherwise it uses a
 * defaults constructor found by reflection and cached in constructorRef. toJson writes all ten
 * properties back under the same snake_case keys that fromJson reads.
 */
package com.syveria.android.sdk.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.io.IOException
import java.lang.reflect.Constructor

class OmsConfigurationJsonAdapter(moshi: Moshi) : JsonAdapter<OmsConfiguration>() {
    /**
     * selectName returns the position of a matched key in this list, so this order must match the
     * branch numbers in fromJson: "app_home_channel_no" is 0 and "locale" is 9.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("app_home_channel_no",
            "currency", "content_ratings", "vod_oms", "catchup_oms", "watermarks", "ads_oms",
            "mqtt_connection", "payments", "locale")

    /**
     * The third argument names the property in Moshi's lookup error messages. Whether a property
     * may be null is enforced by fromJson's own null checks after each read, not by these adapter
     * declarations.
     */
    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
            emptySet(), "appHomeChannelNumber")

    private val currencyModelAdapter: JsonAdapter<CurrencyModel> = moshi.adapter(CurrencyModel::class.java,
            emptySet(), "currency")

    /**
     * Built from a parameterized List type, so each element is read and written by the
     * ContentRating adapter that Moshi resolves.
     */
    private val listOfContentRatingAdapter: JsonAdapter<List<ContentRating>> =
            moshi.adapter(Types.newParameterizedType(List::class.java, ContentRating::class.java),
            emptySet(), "contentRatings")

    private val nullableVodOmsModelAdapter: JsonAdapter<VodOmsModel?> = moshi.adapter(VodOmsModel::class.java,
            emptySet(), "vodOms")

    private val nullableCatchupOmsAdapter: JsonAdapter<CatchupOms?> = moshi.adapter(CatchupOms::class.java,
            emptySet(), "catchupOms")

    private val nullableOmsWatermarkAdapter: JsonAdapter<OmsWatermark?> = moshi.adapter(OmsWatermark::class.java,
            emptySet(), "watermarks")

    private val nullableAdsOmsModelAdapter: JsonAdapter<AdsOmsModel?> = moshi.adapter(AdsOmsModel::class.java,
            emptySet(), "adsOms")

    private val nullableMqttConnectionModelAdapter: JsonAdapter<MqttConnectionModel?> =
        moshi.adapter(MqttConnectionModel::class.java, emptySet(), "mqttConfiguration")

    private val nullableListOfCasPaymentModelAdapter: JsonAdapter<List<CasPaymentModel>?> =
            moshi.adapter(Types.newParameterizedType(List::class.java, CasPaymentModel::class.java),
            emptySet(), "payments")

    private val nullableCasOmsLocaleAdapter: JsonAdapter<CasOmsLocale?> =
        moshi.adapter(CasOmsLocale::class.java, emptySet(), "locale")

    @Volatile
    private var constructorRef: Constructor<OmsConfiguration>? = null

    /**
     * Returns a fixed label naming the adapted type.
     */
    override fun toString(): String {
        return "GeneratedJsonAdapter(OmsConfiguration)"
    }

    @Throws(IOException::class)
    override fun fromJson(reader: JsonReader): OmsConfiguration {
        var appHomeChannelNumber: String? = null
        var currency: CurrencyModel? = null
        var contentRatings: List<ContentRating>? = null
        var vodOms: VodOmsModel? = null
        var catchupOms: CatchupOms? = null
        var watermarks: OmsWatermark? = null
        var adsOms: AdsOmsModel? = null
        var mqttConfiguration: MqttConnectionModel? = null
        var payments: List<CasPaymentModel>? = null
        var locale: CasOmsLocale? = null
        // Starts with all 32 bits set. Reading the key of a property with a default clears its
        // bit, where bit n matches constructor parameter n (bit 0 is app_home_channel_no, bit 9 is
        // locale). Bits 1 and 2 belong to the required currency and content_ratings and are never
        // cleared.
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            // If a key appears twice, the later value overwrites the earlier one, and its bit
            // stays cleared.
            when (reader.selectName(options)) {
                0 -> {
                    // An explicit JSON null still clears the bit, so the property becomes null
                    // instead of taking its declared default.
                    appHomeChannelNumber = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0x00000001.inv()
                }
                // A currency key holding JSON null throws here, during the loop. A currency key
                // that is absent throws only after the loop, as a missing property.
                1 ->
                    currency = currencyModelAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("currency", "currency", reader)
                2 ->
                    contentRatings = listOfContentRatingAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("contentRatings", "content_ratings", reader)
                3 -> {
                    vodOms = nullableVodOmsModelAdapter.fromJson(reader)
                    mask0 = mask0 and 0x00000008.inv()
                }
                4 -> {
                    catchupOms = nullableCatchupOmsAdapter.fromJson(reader)
                    mask0 = mask0 and 0x00000010.inv()
                }
                5 -> {
                    watermarks = nullableOmsWatermarkAdapter.fromJson(reader)
                    mask0 = mask0 and 0x00000020.inv()
                }
                6 -> {
                    adsOms = nullableAdsOmsModelAdapter.fromJson(reader)
                    mask0 = mask0 and 0x00000040.inv()
                }
                7 -> {
                    mqttConfiguration = nullableMqttConnectionModelAdapter.fromJson(reader)
                    mask0 = mask0 and 0x00000080.inv()
                }
                8 -> {
                    payments = nullableListOfCasPaymentModelAdapter.fromJson(reader)
                    mask0 = mask0 and 0x00000100.inv()
                }
                9 -> {
                    locale = nullableCasOmsLocaleAdapter.fromJson(reader)
                    mask0 = mask0 and 0x00000200.inv()
                }
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // 0xfffffc06 is -1 with 0x3F9 cleared, that is bits 0 and 3 through 9, so it is reached
        // only when every optional key was present. Any absent optional key leaves its bit set and
        // sends decoding down the reflective branch.
        if (mask0 == 0xfffffc06.toInt()) {
            // All parameters with defaults are set, invoke the constructor directly
            return OmsConfiguration(
                appHomeChannelNumber,
                currency ?: throw Util.missingProperty("currency", "currency", reader),
                contentRatings ?: throw Util.missingProperty("contentRatings", "content_ratings", reader),
                vodOms,
                catchupOms,
                watermarks,
                adsOms,
                mqttConfiguration,
                payments,
                locale
            )
        } else {
            // Reflectively invoke the synthetic defaults constructor (includes "marker" types)
            val localConstructor = constructorRef ?:
                    OmsConfiguration::class.java.getDeclaredConstructor(
                    String::class.java,
                    CurrencyModel::class.java,
                    List::class.java,
                    VodOmsModel::class.java,
                    CatchupOms::class.java,
                    OmsWatermark::class.java,
                    AdsOmsModel::class.java,
                    MqttConnectionModel::class.java,
                    List::class.java,
                    CasOmsLocale::class.java,
                    Int::class.javaPrimitiveType,
                    Util.DEFAULT_CONSTRUCTOR_MARKER
            ).also { constructorRef = it }
            // A set bit in mask0 tells the defaults constructor to use that parameter's declared
            // default, and the final null fills the marker parameter. For example, JSON holding
            // only currency and content_ratings leaves mask0 at -1, so all eight optional
            // properties take their defaults.
            return localConstructor.newInstance(
                appHomeChannelNumber,
                currency ?: throw Util.missingProperty("currency", "currency", reader),
                contentRatings ?: throw Util.missingProperty("contentRatings", "content_ratings", reader),
                vodOms,
                catchupOms,
                watermarks,
                adsOms,
                mqttConfiguration,
                payments,
                locale,
                mask0,
                null
            )
        }
    }

    @Throws(IOException::class)
    override fun toJson(writer: JsonWriter, value_: OmsConfiguration?) {
        // Rejects null rather than writing JSON null. Wrapping the adapter with nullSafe() handles
        // null before this method is reached.
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        // Every property is written in a fixed order, including null ones. Whether a null pair
        // actually appears in the output depends on the writer's serializeNulls setting.
        writer.beginObject()
        writer.name("app_home_channel_no")
        nullableStringAdapter.toJson(writer, value_.appHomeChannelNumber)
        writer.name("currency")
        currencyModelAdapter.toJson(writer, value_.currency)
        writer.name("content_ratings")
        listOfContentRatingAdapter.toJson(writer, value_.contentRatings)
        writer.name("vod_oms")
        nullableVodOmsModelAdapter.toJson(writer, value_.vodOms)
        writer.name("catchup_oms")
        nullableCatchupOmsAdapter.toJson(writer, value_.catchupOms)
        writer.name("watermarks")
        nullableOmsWatermarkAdapter.toJson(writer, value_.watermarks)
        writer.name("ads_oms")
        nullableAdsOmsModelAdapter.toJson(writer, value_.adsOms)
        writer.name("mqtt_connection")
        nullableMqttConnectionModelAdapter.toJson(writer, value_.mqttConfiguration)
        writer.name("payments")
        nullableListOfCasPaymentModelAdapter.toJson(writer, value_.payments)
        writer.name("locale")
        nullableCasOmsLocaleAdapter.toJson(writer, value_.locale)
        writer.endObject()
    }
}
