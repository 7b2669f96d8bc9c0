/*
 * Turns the service's local broadcasts into two overridable callbacks. A subclass overrides
 * onMessageArrived and onConnectionStatus, calls register when it wants events and calls
 * unregister when done. Both calls use the same process-local LocalBroadcastManager that the
 * service sends on.
 */
package com.syveria.android.sdk.mqtt

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter

import androidx.localbroadcastmanager.content.LocalBroadcastManager

/**
 * Receives what the app's [MQTTService] broadcasts, once registered: each message of the
 * subscribed topics and each change of the connection.
 */
open class MQTTServiceReceiver : BroadcastReceiver() {

    fun register(context: Context) {
        LocalBroadcastManager.getInstance(context).registerReceiver(
            this,
            IntentFilter().apply {
                addAction(MQTTService.ACTION_MESSAGE_ARRIVED)
                addAction(MQTTService.ACTION_CONNECTION_STATUS)
            }
        )
    }

    fun unregister(context: Context) {
        LocalBroadcastManager.getInstance(context).unregisterReceiver(this)
    }

    /**
     * A missing status extra reads as false, so it is reported as disconnected. Other actions are
     * ignored.
     */
    override fun onReceive(context: Context?, intent: Intent?) {
        when (intent?.action) {
            MQTTService.ACTION_MESSAGE_ARRIVED -> onMessageArrived(
                context,
                intent.getStringExtra(MQTTService.EXTRA_TOPIC),
                intent.getByteArrayExtra(MQTTService.EXTRA_PAYLOAD)
            )
            MQTTService.ACTION_CONNECTION_STATUS -> onConnectionStatus(
                context,
                intent.getBooleanExtra(MQTTService.EXTRA_STATUS, false)
            )
        }
    }

    /**
     * Does nothing unless overridden. The payload is the raw message bytes, and both the payload
     * and the topic may be null.
     */
    open fun onMessageArrived(context: Context?, topic: String?, payload: ByteArray?) {}

    open fun onConnectionStatus(context: Context?, status: Boolean) {}
}
