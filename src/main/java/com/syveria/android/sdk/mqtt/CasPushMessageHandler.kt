/*
 * Decodes one JSON push message and acts on it according to its TYPE field. Some types are turned
 * into calls on the given CasPushMessageCallback. Some become a local broadcast Intent. Others
 * start a background sync whose completion is only logged. No state is kept between calls, so each
 * message is handled on its own. Any parse or lookup failure is caught and printed, and that
 * message is dropped.
 */
package com.syveria.android.sdk.mqtt

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent

import androidx.localbroadcastmanager.content.LocalBroadcastManager

import com.google.gson.Gson
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.google.gson.reflect.TypeToken
import com.syveria.android.sdk.SharedManager
import com.syveria.android.sdk.model.AdDataModel
import com.syveria.android.sdk.model.CasPushMessage
import com.syveria.android.sdk.repo.EpgRepository
import com.syveria.android.sdk.utils.StoreKey
import com.squareup.moshi.Moshi
import com.squareup.moshi.kotlin.reflect.KotlinJsonAdapterFactory

import org.json.JSONObject

import timber.log.Timber

/**
 * Holds no fields, so a single instance can be reused for every incoming message.
 */
class CasPushMessageHandler {
    @SuppressLint("CheckResult")
    fun onMessageReceived(context: Context, topic: String?, rawData: String?, callback: CasPushMessageCallback) {
        // A null payload is ignored silently, with no callback and no log.
        rawData?.let {
            try {
                // Throws for payloads that are not valid JSON
                JSONObject(rawData)
                // asJsonObject throws when the top level is an array or primitive, so only JSON
                // objects get past this line.
                val data = JsonParser.parseString(rawData).asJsonObject

                // Messages without TYPE are ignored, and a TYPE matching no branch below is
                // skipped, since this when has no else branch.
                if (data.has("TYPE")) {
                    when (data["TYPE"].asString) {
                        "MQTT_CHANNEL_FINGERPRINT" -> {
                            Timber.tag("MQTT").v("MQTT_CHANNEL_FINGERPRINT Received.")
                            // Reads the upper-case DATA key; if it is absent, data["DATA"] is
                            // null, the call throws, and the catch below drops the message.
                            Gson().fromJson<CasPushMessage>(data["DATA"].asJsonObject, object : TypeToken<CasPushMessage>() {}.type)
                                ?.let { callback.channelMessage(it) }
                        }
                        "MQTT_CHANNEL_OSD" -> {
                            Timber.tag("MQTT").v("MQTT_CHANNEL_OSD Received.")
                            // Decoded exactly like the fingerprint case and delivered to the same
                            // channelMessage callback.
                            Gson().fromJson<CasPushMessage>(data["DATA"].asJsonObject, object : TypeToken<CasPushMessage>() {}.type)
                                ?.let { callback.channelMessage(it) }
                        }
                        "AD_CHANNEL_LSHAPE" -> {
                            // Only logged; no callback is invoked for this type.
                            Timber.tag("MQTT").v("AD_CHANNEL_LSHAPE Received.")
                        }
                        "AD_CHANNEL" -> {
                            Timber.tag("MQTT").v("AD_CHANNEL Received.")
                            // Unlike the CAS cases, this reads a lower-case data key and parses it
                            // with a lenient Moshi adapter built anew for each message; the !!
                            // throws if the adapter returns null, which the catch then absorbs.
                            callback.adBroadcast(Moshi.Builder().add(KotlinJsonAdapterFactory()).build().adapter(AdDataModel::class.java).lenient().fromJson(data["data"].asJsonObject.toString())!!)
                        }
                        "PAYMENT_NOTIFICATION" -> {
                            // payment and its type are required, while vod_package and movie_id
                            // are copied into the Intent only when present.
                            val payment: JsonObject = data["payment"].asJsonObject

                            val intent = Intent("PAYMENT_NOTIFICATION")
                            intent.putExtra("type", payment["type"].asString)
                            if(payment.has("vod_package")) {
                                intent.putExtra("vod_package", payment["vod_package"].asString)
                            }
                            if(payment.has("movie_id")) {
                                intent.putExtra("movie_id", payment["movie_id"].asString)
                            }
                            // Delivered in-process only, to receivers registered with
                            // LocalBroadcastManager for the PAYMENT_NOTIFICATION action.
                            LocalBroadcastManager.getInstance(context).sendBroadcast(intent)

                            Timber.tag("MQTT").v("PAYMENT_NOTIFICATION Received.")
                        }
                        "PUSH_NOTIFICATION" -> {
                            callback.pushNotification(data["message"].asString)
                        }
                        "SYNC_OMS" -> {
                            // The sync runs after this method returns; its completion only writes
                            // a log line.
                            SharedManager.syncCasConfiguration {
                                Timber.tag("MQTT").v("SYNC_OMS Finished")
                            }
                        }
                        "SYNC_CHANNELS" -> {

                            // A new EpgRepository is created for each sync message, and the same
                            // pattern is used for the guide and category syncs below.
                            EpgRepository().syncChannels {
                                Timber.tag("MQTT").v("SYNC_CHANNELS Finished.")
                            }
                        }
                        "SYNC_CHANNEL_GUIDE" -> {
                            EpgRepository().syncChannelGuide {
                                Timber.tag("MQTT").v("SYNC_CHANNEL_GUIDE Finished.")
                            }
                        }
                        "SYNC_CHANNEL_CATEGORIES" -> {
                            EpgRepository().syncCategories {
                                Timber.tag("MQTT").v("SYNC_CHANNEL_CATEGORIES Finished.")
                            }
                        }
                        "SYNC_LAYOUT" -> {
                        }
                        "LOGOUT" -> {
                            // Logout reaches the callback only when the message's device_id equals
                            // the stored device ID; messages for other devices are ignored.
                            if(data["device_id"].asString == StoreKey.SYVERIA_DEVICE_ID.asString()) {
                                callback.logout(data["message"].asString)
                            }
                        }
                        "SUBSCRIPTION_REFRESH" -> {
                            Timber.tag("MQTT").v("SUBSCRIPTION_REFRESH Refreshed.")
                            callback.subscriptionUpdated()
                        }
                    }
                }
            } catch (e: Exception) {
                // Covers invalid JSON, missing keys, wrong value types and failed deserialization
                // alike, so one bad message never reaches a callback or propagates to the caller.
                e.printStackTrace()
            }
        }
    }

}
