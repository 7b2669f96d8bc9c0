package com.bellevio.syveria.tv.sdk

import android.content.Context
import android.view.View
import android.widget.TextView
import com.bellevio.syveria.tv.R
import com.bellevio.syveria.tv.support.AppTest
import com.bellevio.syveria.tv.support.Host
import com.syveria.android.sdk.mqtt.MQTTServiceReceiver
import com.syveria.android.sdk.utils.StoreKey
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test

/** Operator commands pushed on the local broker reach HomeActivity's CasPushMessageHandler. */
class MqttTest : AppTest() {
    @Test
    fun pushedCommandsDoWhatTheirTypeSays() {
        val statuses = mutableListOf<Boolean>()
        launch()
        // The receiver is registered before sign-in, so it records the connection status as soon
        // as the connection is made.
        object : MQTTServiceReceiver() {
            override fun onConnectionStatus(context: Context?, status: Boolean) { statuses += status }
        }.register(activity)
        signIn("alice", "alice123")
        assertTrue("home, at $destination", reach("nav_home_fragment"))
        assertTrue("connected", Host.until { statuses.lastOrNull() == true })
        Host.idle(300) // the subscription goes out right after the connection

        val device = StoreKey.SYVERIA_DEVICE_ID.asString()
        // Prefixing the id makes it differ from this device's, so this logout must leave the
        // session in place.
        standIn.publish("""{"TYPE":"LOGOUT","device_id":"another-$device","message":"Signed out elsewhere"}""")
        standIn.publish("""{"TYPE":"PUSH_NOTIFICATION","message":"Service notice from the operator"}""")
        val notice = view<TextView>(R.id.notificationMessage)
        assertTrue(Host.until { notice.text?.toString() == "Service notice from the operator" })
        assertEquals(View.VISIBLE, view<View>(R.id.notificationWindow).visibility)
        assertTrue("another device's logout keeps the token", StoreKey.AUTH_ACCESS_TOKEN.exists())

        // Only a device id equal to this device's own makes the logout sign out and clear the
        // token.
        standIn.publish("""{"TYPE":"LOGOUT","device_id":"$device","message":"Signed out by the operator"}""")
        assertTrue("back to login, at $destination", reach("nav_login"))
        assertTrue(!StoreKey.AUTH_ACCESS_TOKEN.exists())
    }
}
