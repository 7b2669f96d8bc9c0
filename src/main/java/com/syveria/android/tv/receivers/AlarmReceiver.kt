/*
 * Relays a fired broadcast to in-process listeners. It builds a fresh intent with action
 * "LocalBroadcast", copies the matching extras into it as strings, and sends it through
 * LocalBroadcastManager, so only receivers registered inside this app see it.
 */
package com.syveria.android.tv.receivers

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent

import androidx.localbroadcastmanager.content.LocalBroadcastManager

import timber.log.Timber

class AlarmReceiver : BroadcastReceiver() {
    override fun onReceive(context: Context, intent: Intent) {
        Timber.v("AlarmReceiver: ${intent.action}")
        val dataIntent = context.let {
            val localIntent = Intent("LocalBroadcast")
            intent.let { remindIntent ->
                remindIntent.extras?.let { data ->
                    // Only extras whose keys start with "_" are forwarded to the local broadcast
                    data.keySet()
                        .filter { it.startsWith("_") }
                        .forEach { value ->
                            Timber.v("Alert: $value and value ${data.getString(value)}")
                            // Bundle.getString yields null for a key holding a non-string value,
                            // so such extras are forwarded as null strings instead of being
                            // skipped.
                            localIntent.putExtra(value, data.getString(value))
                        }
                }
            }
            localIntent
        }

        LocalBroadcastManager.getInstance(context).sendBroadcast(dataIntent)
    }
}
