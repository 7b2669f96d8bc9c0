/*
 * Manages one MQTT connection through the Paho Android client. connect builds a new client, fills
 * in the connection options and starts an asynchronous connect. Only when that connect succeeds
 * does it set up in-memory offline buffering and subscribe to the given topic. subscribe,
 * isConnected and destroy all work on the same mqttClient field. Before connect has been called
 * they do nothing or report false.
 */
package com.syveria.android.sdk.mqtt

import android.content.Context

import org.eclipse.paho.android.service.MqttAndroidClient
import org.eclipse.paho.client.mqttv3.DisconnectedBufferOptions
import org.eclipse.paho.client.mqttv3.IMqttActionListener
import org.eclipse.paho.client.mqttv3.IMqttDeliveryToken
import org.eclipse.paho.client.mqttv3.IMqttToken
import org.eclipse.paho.client.mqttv3.MqttCallbackExtended
import org.eclipse.paho.client.mqttv3.MqttConnectOptions
import org.eclipse.paho.client.mqttv3.MqttException
import org.eclipse.paho.client.mqttv3.MqttMessage

import timber.log.Timber

class LocalMQTTService {

    // Private instance variables

    private var mqttClient: MqttAndroidClient? = null
    private val clientUsername = "<MQTT_USERNAME>"
    private val clientPassword = "<MQTT_PASSWORD>"
    /**
     * Paho reads both the connection timeout and the keep-alive interval in seconds.
     */
    private val connectionTimeout = 10
    private val connectionKeepAliveInterval = 60
    private val connectionCleanSession = true
    private val connectionReconnect = true

    fun connect(context: Context, clientID: String, topic: String) {

        Timber.tag("MQTT ClientID").v(clientID)

        // The client is built from the caller's context, a fixed server URI and the given client
        // ID.
        mqttClient =
            MqttAndroidClient(context, "tcp://192.168.187.110:1883", clientID).apply {
                // The callback is registered before connect, so events from the first connection
                // already reach it.
                setCallback(object : MqttCallbackExtended {
                    override fun connectComplete(reconnect: Boolean, serverURI: String?) {

                    }

                    @Throws(Exception::class)
                    override fun messageArrived(topic: String, message: MqttMessage) {

                    }

                    override fun connectionLost(throwable: Throwable?) {

                    }

                    override fun deliveryComplete(messageToken: IMqttDeliveryToken?) {

                    }
                })
            }


        val options = MqttConnectOptions()
        options.isCleanSession = true
        options.isAutomaticReconnect = connectionReconnect
        options.isCleanSession = connectionCleanSession
        options.userName = clientUsername
        // Paho takes the password as a char array rather than a String.
        options.password = clientPassword.toCharArray()
        options.connectionTimeout = connectionTimeout
        options.keepAliveInterval = connectionKeepAliveInterval

        try {
            // connect returns at once, and its outcome arrives later through this listener; the
            // catch only sees exceptions thrown while starting the attempt.
            mqttClient?.connect(options, null, object : IMqttActionListener {
                override fun onSuccess(asyncActionToken: IMqttToken?) {
                    Timber.tag("MQTTService").v("Connection success")
                    // While disconnected, up to 100 outgoing messages are kept in memory only and
                    // are not persisted. Because deleteOldest is off, the oldest messages are not
                    // dropped when the buffer fills.
                    val disconnectedBufferOptions = DisconnectedBufferOptions()
                    disconnectedBufferOptions.isBufferEnabled = true
                    disconnectedBufferOptions.bufferSize = 100
                    disconnectedBufferOptions.isPersistBuffer = false
                    disconnectedBufferOptions.isDeleteOldestMessages = false
                    mqttClient?.setBufferOpts(disconnectedBufferOptions)
                    // Subscribing here means the subscription is only requested after the broker
                    // has accepted the connection.
                    subscribe(topic)
                }

                override fun onFailure(asyncActionToken: IMqttToken?, exception: Throwable?) {
                    Timber.tag("MQTTService").v("Connection failure")
                    exception?.printStackTrace()
                }
            })
        } catch (e: MqttException) {
            e.printStackTrace()
        }
    }

    /**
     * The default qos of 0 requests at-most-once delivery; nothing happens if connect has not yet
     * created a client.
     */
    fun subscribe(subscriptionTopic: String, qos: Int = 0) {
        try {
            mqttClient?.subscribe(subscriptionTopic, qos, null, object : IMqttActionListener {
                override fun onSuccess(asyncActionToken: IMqttToken) {
                }

                override fun onFailure(asyncActionToken: IMqttToken, exception: Throwable) {
                }
            })
        } catch (e: MqttException) {
            System.err.println("Exception whilst subscribing to topic '$subscriptionTopic'")
            e.printStackTrace()
        }
    }

    fun isConnected(): Boolean {
        // Reports false when no client exists yet.
        return mqttClient?.isConnected ?: false
    }

    fun disconnect(){

    }

    /**
     * Releases the client's Android resources first, then asks for a disconnect; mqttClient is not
     * cleared afterwards, so isConnected still reads this client.
     */
    @Throws(MqttException::class)
    fun destroy() {
        // Unregister resources and un-initialise
        mqttClient?.unregisterResources()

        mqttClient?.disconnect()
    }
}
