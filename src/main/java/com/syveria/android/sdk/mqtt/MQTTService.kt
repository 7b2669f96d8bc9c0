/*
 * Runs the MQTT client inside an Android service that is driven by start intents. onStartCommand
 * routes each intent by its action: connect-and-subscribe replaces any held client, stores the
 * topics and QoS in fields and starts an asynchronous connect whose callbacks read those fields
 * later, while disconnect tears the client down and stops the service. Messages and connection
 * changes leave only through LocalBroadcastManager, so they reach receivers in the same process.
 * client is the state that connecting, the callbacks and disconnect share.
 */
package com.syveria.android.sdk.mqtt

import android.app.Service
import android.content.Context
import android.content.Intent
import android.os.IBinder

import androidx.localbroadcastmanager.content.LocalBroadcastManager

import org.eclipse.paho.client.mqttv3.IMqttActionListener
import org.eclipse.paho.client.mqttv3.IMqttDeliveryToken
import org.eclipse.paho.client.mqttv3.IMqttToken
import org.eclipse.paho.client.mqttv3.MqttAsyncClient
import org.eclipse.paho.client.mqttv3.MqttCallbackExtended
import org.eclipse.paho.client.mqttv3.MqttConnectOptions
import org.eclipse.paho.client.mqttv3.MqttException
import org.eclipse.paho.client.mqttv3.MqttMessage
import org.eclipse.paho.client.mqttv3.persist.MemoryPersistence

import timber.log.Timber

/**
 * Holds the app's one MQTT connection. [MQTTServiceCommand] starts it with what to connect to and
 * which topics to subscribe; every message that arrives and every change of the connection is
 * broadcast inside the app to the registered [MQTTServiceReceiver]s. The topics are subscribed
 * again whenever the client reconnects on its own.
 */
class MQTTService : Service() {

    private var client: MqttAsyncClient? = null
    /**
     * Read by subscribe on each connectComplete, so a reconnect subscribes what the last connect
     * request asked for.
     */
    private var topics: List<String> = emptyList()
    private var qos: Int = 0

    override fun onBind(intent: Intent?): IBinder? = null

    /**
     * An intent with no action or an unknown action does nothing. START_NOT_STICKY keeps the
     * system from restarting the service on its own after it has been killed.
     */
    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        when (intent?.action) {
            ACTION_CONNECT_AND_SUBSCRIBE -> connectAndSubscribe(intent)
            ACTION_DISCONNECT -> {
                disconnect()
                stopSelf()
            }
        }
        return START_NOT_STICKY
    }

    override fun onDestroy() {
        disconnect()
        super.onDestroy()
    }

    private fun connectAndSubscribe(intent: Intent) {
        // Without a server URI or a client id, the request is dropped and the current connection
        // stays as it was.
        val serverURI = intent.getStringExtra(EXTRA_SERVER_URI) ?: return
        val clientId = intent.getStringExtra(EXTRA_CLIENT_ID) ?: return
        // A new connection replaces the one held before.
        disconnect()
        // Null and empty entries are dropped. For example, ["a", null, ""] gives ["a"], and a
        // missing array gives no topics.
        topics = intent.getStringArrayExtra(EXTRA_TOPICS)?.filterNotNull()?.filter { it.isNotEmpty() }.orEmpty()
        qos = intent.getIntExtra(EXTRA_QOS, 0)

        val options = MqttConnectOptions().apply {
            // Clean session defaults to true and QoS defaults to 0 when their extras are absent.
            // An empty username or password counts as none.
            isCleanSession = intent.getBooleanExtra(EXTRA_CLEAN_SESSION, true)
            // Automatic reconnect makes connectComplete run again after a drop, and that call
            // subscribes the topics once more.
            isAutomaticReconnect = true
            connectionTimeout = CONNECTION_TIMEOUT_SECONDS
            keepAliveInterval = KEEP_ALIVE_SECONDS
            intent.getStringExtra(EXTRA_USERNAME)?.takeIf { it.isNotEmpty() }?.let { userName = it }
            intent.getStringExtra(EXTRA_PASSWORD)?.takeIf { it.isNotEmpty() }?.let { password = it.toCharArray() }
        }

        try {
            // MemoryPersistence keeps in-flight message state only in memory.
            val mqttClient = MqttAsyncClient(serverURI, clientId, MemoryPersistence())
            client = mqttClient
            mqttClient.setCallback(object : MqttCallbackExtended {
                // Paho calls this for the first connect and for each automatic reconnect. That is
                // why subscribing and reporting connected happen here and not in onSuccess.
                override fun connectComplete(reconnect: Boolean, serverURI: String?) {
                    Timber.tag("MQTT").v("Connected to %s", serverURI)
                    subscribe(mqttClient)
                    broadcastConnectionStatus(true)
                }

                override fun connectionLost(cause: Throwable?) {
                    Timber.tag("MQTT").v(cause, "Connection lost")
                    broadcastConnectionStatus(false)
                }

                override fun messageArrived(topic: String?, message: MqttMessage?) {
                    // The payload goes out as raw bytes. A null message sends a null payload
                    // extra.
                    LocalBroadcastManager.getInstance(this@MQTTService).sendBroadcast(
                        Intent(ACTION_MESSAGE_ARRIVED)
                            .putExtra(EXTRA_TOPIC, topic)
                            .putExtra(EXTRA_PAYLOAD, message?.payload)
                    )
                }

                override fun deliveryComplete(token: IMqttDeliveryToken?) {}
            })
            mqttClient.connect(options, null, object : IMqttActionListener {
                override fun onSuccess(asyncActionToken: IMqttToken?) {}

                override fun onFailure(asyncActionToken: IMqttToken?, exception: Throwable?) {
                    Timber.tag("MQTT").e(exception, "Unable to connect to %s", serverURI)
                    broadcastConnectionStatus(false)
                }
            })
        } catch (e: Exception) {
            // MqttException, or IllegalArgumentException for a server URI that is not one.
            Timber.tag("MQTT").e(e, "Unable to connect to %s", serverURI)
            // Cleared so that the service holds no client after a failed start, and a later
            // disconnect returns at once.
            client = null
            broadcastConnectionStatus(false)
        }
    }

    private fun subscribe(mqttClient: MqttAsyncClient) {
        if (topics.isEmpty()) return
        try {
            // Every topic gets the same QoS. For example, three topics at QoS 1 subscribe with [1,
            // 1, 1].
            mqttClient.subscribe(topics.toTypedArray(), IntArray(topics.size) { qos })
        } catch (e: MqttException) {
            Timber.tag("MQTT").e(e, "Unable to subscribe to %s", topics)
        }
    }

    private fun disconnect() {
        // With no client held, nothing is closed and no status is broadcast.
        val mqttClient = client ?: return
        // Cleared first, so the service lets go of the client even if disconnect or close throws.
        client = null
        try {
            // Waits on the calling thread for up to DISCONNECT_TIMEOUT_MS (5000 ms) for a graceful
            // disconnect. A client that is not connected goes straight to close.
            if (mqttClient.isConnected) mqttClient.disconnect().waitForCompletion(DISCONNECT_TIMEOUT_MS)
        } catch (e: MqttException) {
            Timber.tag("MQTT").e(e, "Disconnect failed")
        }
        try {
            // Runs in its own try, so a failed disconnect still releases the client.
            mqttClient.close(true)
        } catch (e: MqttException) {
            Timber.tag("MQTT").e(e, "Close failed")
        }
        // Sent whenever a client was held, whether or not it was connected.
        broadcastConnectionStatus(false)
    }

    private fun broadcastConnectionStatus(connected: Boolean) {
        LocalBroadcastManager.getInstance(this).sendBroadcast(
            Intent(ACTION_CONNECTION_STATUS).putExtra(EXTRA_STATUS, connected)
        )
    }

    /**
     * The action and extra names must match those used by MQTTServiceCommand and
     * MQTTServiceReceiver, so a change has to be made on every side.
     */
    internal companion object {
        const val ACTION_CONNECT_AND_SUBSCRIBE = "com.syveria.android.sdk.mqtt.CONNECT_AND_SUBSCRIBE"
        const val ACTION_DISCONNECT = "com.syveria.android.sdk.mqtt.DISCONNECT"
        const val ACTION_MESSAGE_ARRIVED = "com.syveria.android.sdk.mqtt.MESSAGE_ARRIVED"
        const val ACTION_CONNECTION_STATUS = "com.syveria.android.sdk.mqtt.CONNECTION_STATUS"

        const val EXTRA_SERVER_URI = "server_uri"
        const val EXTRA_CLIENT_ID = "client_id"
        const val EXTRA_USERNAME = "username"
        const val EXTRA_PASSWORD = "password"
        const val EXTRA_QOS = "qos"
        const val EXTRA_CLEAN_SESSION = "clean_session"
        const val EXTRA_TOPICS = "topics"
        const val EXTRA_TOPIC = "topic"
        const val EXTRA_PAYLOAD = "payload"
        const val EXTRA_STATUS = "status"

        /**
         * The connect timeout and keep-alive are in seconds, as MqttConnectOptions takes them; the
         * disconnect wait is in milliseconds.
         */
        const val CONNECTION_TIMEOUT_SECONDS = 10
        const val KEEP_ALIVE_SECONDS = 60
        const val DISCONNECT_TIMEOUT_MS = 5000L

        fun intent(context: Context, action: String): Intent =
            Intent(context, MQTTService::class.java).setAction(action)
    }
}
