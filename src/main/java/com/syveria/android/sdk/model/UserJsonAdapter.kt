/*
 * Converts between a User and its JSON object with Moshi, handing each field to a child adapter
 * that the constructor builds once from the shared Moshi instance. fromJson walks the object key
 * by key, matches each key to a slot in options and keeps the value in a local variable. Only
 * after the object closes does it check the two required fields, id and name, and build the User.
 * toJson writes every field in a fixed order under its JSON key, nullable ones included. Four JSON
 * keys differ from their property names: stb_device, wallet, custom_meta and devices map to
 * stbDevice, userWallet, customMeta and linkedDevices.
 */
package com.syveria.android.sdk.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

class UserJsonAdapter(
    moshi: Moshi
) : JsonAdapter<User>() {
    /**
     * The position of each name here is the number selectName returns and the when branches in
     * fromJson switch on. Adding, removing or reordering a key means renumbering those branches to
     * match.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("id", "name", "username",
            "mobile_no", "email", "profiles", "provider", "stb_device", "wallet", "custom_meta",
            "devices", "messages")

    private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.javaPrimitiveType,
            emptySet(), "id")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
            "name")

    /**
     * One nullable string adapter serves username, mobile_no, email and provider alike, whatever
     * label is passed as the last argument.
     */
    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
            emptySet(), "username")

    /**
     * Built from a parameterized List type so Moshi can resolve an adapter for the element class;
     * a JSON null gives a null list, not an empty one.
     */
    private val nullableListOfAccountProfileModelAdapter:
            JsonAdapter<List<AccountProfileModel>?> = moshi.adapter(Types.newParameterizedType(List::class.java,
            AccountProfileModel::class.java), emptySet(), "profiles")

    private val nullableStbDeviceAdapter: JsonAdapter<StbDevice?> = moshi.adapter(StbDevice::class.java,
            emptySet(), "stbDevice")

    private val nullableUserWalletAdapter: JsonAdapter<UserWallet?> = moshi.adapter(UserWallet::class.java,
            emptySet(), "userWallet")

    private val nullableMapOfStringStringAdapter: JsonAdapter<Map<String, String>?> =
        moshi.adapter(Types.newParameterizedType(Map::class.java, String::class.java,
            String::class.java), emptySet(), "customMeta")

    private val nullableListOfLinkDeviceAdapter: JsonAdapter<List<LinkDevice>?> =
        moshi.adapter(Types.newParameterizedType(List::class.java, LinkDevice::class.java),
            emptySet(), "linkedDevices")

    private val nullableListOfCasMessageModelAdapter: JsonAdapter<List<CasMessageModel>?> =
        moshi.adapter(
            Types.newParameterizedType(
                List::class.java,
                CasMessageModel::class.java
            ), emptySet(), "messages"
        )

    override fun toString(): String = buildString(26) {
        append("GeneratedJsonAdapter(").append("User").append(')')
    }

    override fun fromJson(reader: JsonReader): User {
        // Every local starts as null. After the loop, a null id or name means the key never
        // appeared, while a nullable field left null may have been absent or explicitly null.
        var id: Int? = null
        var name: String? = null
        var username: String? = null
        var mobile_no: String? = null
        var email: String? = null
        var profiles: List<AccountProfileModel>? = null
        var provider: String? = null
        var stbDevice: StbDevice? = null
        var userWallet: UserWallet? = null
        var customMeta: Map<String, String>? = null
        var linkedDevices: List<LinkDevice>? = null
        var messages: List<CasMessageModel>? = null
        reader.beginObject()
        while (reader.hasNext()) {
            // If a key appears twice, its branch runs twice and overwrites the variable, so the
            // last occurrence wins.
            when (reader.selectName(options)) {
                // A present but null id or name fails here with unexpectedNull, a different error
                // from the missingProperty raised after the loop when the key is absent
                // altogether.
                0 -> id = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("id", "id", reader)
                1 -> name = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("name", "name", reader)
                2 -> username = nullableStringAdapter.fromJson(reader)
                3 -> mobile_no = nullableStringAdapter.fromJson(reader)
                4 -> email = nullableStringAdapter.fromJson(reader)
                5 -> profiles = nullableListOfAccountProfileModelAdapter.fromJson(reader)
                6 -> provider = nullableStringAdapter.fromJson(reader)
                7 -> stbDevice = nullableStbDeviceAdapter.fromJson(reader)
                8 -> userWallet = nullableUserWalletAdapter.fromJson(reader)
                9 -> customMeta = nullableMapOfStringStringAdapter.fromJson(reader)
                10 -> linkedDevices = nullableListOfLinkDeviceAdapter.fromJson(reader)
                11 -> messages = nullableListOfCasMessageModelAdapter.fromJson(reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    // Both calls are needed: skipName consumes the unmatched key and skipValue the
                    // whole value after it, nested objects and arrays included. For
                    // {"id":5,"name":"A","extra":{"x":1}}, only extra is dropped.
                    reader.skipValue()
                }
            }
        }
        // The object must be closed before the User is built, so the reader is left positioned
        // after this object for whatever the caller reads next.
        reader.endObject()
        // Required fields are checked only here, so {"name":"A"} throws missingProperty for id
        // even though name was read; every optional field gets whatever was read, or null.
        return User(
                id = id ?: throw Util.missingProperty("id", "id", reader),
                name = name ?: throw Util.missingProperty("name", "name", reader),
                username = username,
                mobile_no = mobile_no,
                email = email,
                profiles = profiles,
                provider = provider,
                stbDevice = stbDevice,
                userWallet = userWallet,
                customMeta = customMeta,
                linkedDevices = linkedDevices,
                messages = messages
        )
    }

    /**
     * Refuses a null User; callers that need null output wrap this adapter with nullSafe(). Keys
     * are written in the same order as options, under their JSON names, so fromJson can read the
     * result back, minus any unknown keys it dropped on the way in.
     */
    override fun toJson(writer: JsonWriter, value_: User?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("id")
        intAdapter.toJson(writer, value_.id)
        writer.name("name")
        stringAdapter.toJson(writer, value_.name)
        writer.name("username")
        nullableStringAdapter.toJson(writer, value_.username)
        writer.name("mobile_no")
        nullableStringAdapter.toJson(writer, value_.mobile_no)
        writer.name("email")
        nullableStringAdapter.toJson(writer, value_.email)
        writer.name("profiles")
        nullableListOfAccountProfileModelAdapter.toJson(writer, value_.profiles)
        writer.name("provider")
        nullableStringAdapter.toJson(writer, value_.provider)
        // This key differs from its property name, as do wallet, custom_meta and devices below;
        // renaming one side without the other breaks the round trip with fromJson.
        writer.name("stb_device")
        nullableStbDeviceAdapter.toJson(writer, value_.stbDevice)
        writer.name("wallet")
        nullableUserWalletAdapter.toJson(writer, value_.userWallet)
        writer.name("custom_meta")
        nullableMapOfStringStringAdapter.toJson(writer, value_.customMeta)
        writer.name("devices")
        nullableListOfLinkDeviceAdapter.toJson(writer, value_.linkedDevices)
        writer.name("messages")
        nullableListOfCasMessageModelAdapter.toJson(writer, value_.messages)
        writer.endObject()
    }
}
