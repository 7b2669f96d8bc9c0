/*
 * Declares the callbacks through which decoded push messages reach the app: channel messages, ad
 * broadcasts, logout, subscription refresh and plain notifications.
 */
package com.syveria.android.sdk.mqtt

import com.syveria.android.sdk.model.AdDataModel
import com.syveria.android.sdk.model.CasPushMessage

interface CasPushMessageCallback {
    fun channelMessage(message: CasPushMessage)
    fun channelAdBroadcast(data: AdDataModel)
    fun adBroadcast(data: AdDataModel)
    fun logout(message: String)
    fun subscriptionUpdated()
    /**
     * Has an empty default body, so implementers only override it if they want plain push
     * notification text.
     */
    fun pushNotification(message: String) {}
}
