/*
 * Receives payment, subscription-refresh and JSON message events; each method defaults to doing
 * nothing.
 */
package com.syveria.android.sdk.listeners

import com.google.gson.JsonObject

interface CasOmsListener {

    fun onCasPaymentReceived() {}

    fun onCasOmsSubscriptionRefresh() {}

    fun onCasMessageReceived(type: String, data: JsonObject) {}
}
