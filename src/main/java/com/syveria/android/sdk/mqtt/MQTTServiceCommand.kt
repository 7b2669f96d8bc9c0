package com.syveria.android.sdk.mqtt

import android.content.Context

/**
 * Tells the app's [MQTTService] to connect to a broker and subscribe topics, or to disconnect.
 * Messages and connection changes come back through an [MQTTServiceReceiver].
 */
object MQTTServiceCommand {

    /**
     * Connects to [serverURI] (e.g. ssl://host:8883) as [clientId] and subscribes each of
     * [topics] with [qos]; null or empty topics are skipped.
     */
    fun connectAndSubscribe(
        context: Context,
        serverURI: String,
        clientId: String,
        username: String?,
        password: String?,
        qos: Int,
        cleanSession: Boolean,
        vararg topics: String?,
    ) {
        val intent = MQTTService.intent(context, MQTTService.ACTION_CONNECT_AND_SUBSCRIBE)
            .putExtra(MQTTService.EXTRA_SERVER_URI, serverURI)
            .putExtra(MQTTService.EXTRA_CLIENT_ID, clientId)
            .putExtra(MQTTService.EXTRA_USERNAME, username)
            .putExtra(MQTTService.EXTRA_PASSWORD, password)
            .putExtra(MQTTService.EXTRA_QOS, qos)
            .putExtra(MQTTService.EXTRA_CLEAN_SESSION, cleanSession)
            .putExtra(MQTTService.EXTRA_TOPICS, topics)
        context.startService(intent)
    }

    fun disconnect(context: Context) {
        context.startService(MQTTService.intent(context, MQTTService.ACTION_DISCONNECT))
    }
}
