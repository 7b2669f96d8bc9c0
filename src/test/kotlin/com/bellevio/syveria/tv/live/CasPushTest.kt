package com.bellevio.syveria.tv.live

import android.view.KeyEvent
import com.bellevio.syveria.tv.support.AppTest
import com.bellevio.syveria.tv.support.Host
import com.syveria.android.sdk.SharedManager
import com.syveria.android.sdk.utils.StoreKey
import org.eclipse.paho.client.mqttv3.MqttClient
import org.eclipse.paho.client.mqttv3.persist.MemoryPersistence
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test

/** Job B.26: CAS push messages from the broker reach HomeActivity through CasPushMessageHandler. */
class CasPushTest : AppTest() {
    private fun publish(json: String) {
        val client = MqttClient("tcp://127.0.0.1:${standIn.mqttPort}", "operator-test", MemoryPersistence())
        client.connect()
        client.publish("androidbox", json.toByteArray(), 1, false)
        client.disconnect()
        client.close()
    }

    /** Publishes until the app shows that it listens (the broker keeps nothing for late subscribers). */
    private fun publishUntil(json: String, condition: () -> Boolean): Boolean {
        repeat(10) {
            publish(json)
            if (Host.until(2_000, condition)) return true
        }
        return false
    }

    @Test
    fun operatorMessagesShowSyncAndLogOut() {
        launch()
        signIn("alice", "alice123")
        assertTrue("at $destination", reach("nav_home_fragment"))

        assertTrue(publishUntil("""{"TYPE":"PUSH_NOTIFICATION","message":"Maintenance tonight"}""") {
            "Maintenance tonight" in screenTexts()
        })

        publish("""{"TYPE":"MQTT_CHANNEL_FINGERPRINT","DATA":{"command":"FINGERPRINT","domain":"ALL","mode":"FORCE",
            "timing_display_duration":60000,"timing_duration_off":1000,"repeat_count":1}}""")
        assertTrue(screenTexts().toString(), Host.until { "alice" in screenTexts() && activity.isFingerLocked() })
        assertTrue("keys are locked", activity.onKeyDown(KeyEvent.KEYCODE_MENU, KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU)))

        publish("""{"TYPE":"MQTT_CHANNEL_OSD","DATA":{"command":"OSDSCROLL","domain":"ALL","text":"Breaking news",
            "timing_display_duration":60000,"timing_duration_off":1000,"repeat_count":1}}""")
        assertTrue(Host.until { StoreKey.OPERATOR_COMMAND_MESSAGE.asString().contains("Breaking news") })

        SharedManager.setChannels(emptyList())
        publish("""{"TYPE":"SYNC_CHANNELS"}""")
        assertTrue("channels fetched again", Host.until { SharedManager.channelAll().size == 6 })

        publish("""{"TYPE":"LOGOUT","device_id":"another-box","message":"Signed out"}""")
        Host.idle(1500)
        assertEquals("nav_home_fragment", destination)
        publish("""{"TYPE":"LOGOUT","device_id":"${StoreKey.SYVERIA_DEVICE_ID.asString()}","message":"Signed out by operator"}""")
        assertTrue("at $destination", Host.until { destination == "nav_login" || destination == "nav_loading" })
        assertFalse(SharedManager.isAuthorised())
    }
}
