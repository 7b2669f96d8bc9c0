package com.bellevio.syveria.tv.live

import android.graphics.Rect
import android.view.KeyEvent
import android.view.ViewGroup
import com.bellevio.syveria.tv.support.AppTest
import com.bellevio.syveria.tv.support.Host
import com.syveria.android.sdk.SharedManager
import com.syveria.android.sdk.utils.StoreKey
import com.syveria.android.tv.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.shadows.ShadowChoreographer

/** CAS push messages from the broker reach HomeActivity through CasPushMessageHandler. */
class CasPushTest : AppTest() {
    @Test
    fun operatorMessagesShowSyncAndLogOut() {
        launch()
        signIn("alice", "alice123")
        assertTrue("at $destination", reach("nav_home_fragment"))
        // The fingerprint shows the user's name, so checking that the name is absent first makes
        // the later check meaningful.
        assertFalse("no fingerprint before the operator's", "alice" in screenTexts())

        // A PUSH_NOTIFICATION carries its text in "message"; the check passes once that text is
        // among the screen's texts.
        assertTrue(publishUntil("""{"TYPE":"PUSH_NOTIFICATION","message":"Maintenance tonight"}""") {
            "Maintenance tonight" in screenTexts()
        })

        // FORCE mode with a display duration of 60000 keeps the fingerprint up through the lock
        // checks below, and repeat_count 1 asks for a single showing.
        standIn.publish("""{"TYPE":"MQTT_CHANNEL_FINGERPRINT","DATA":{"command":"FINGERPRINT","domain":"ALL","mode":"FORCE",
            "timing_display_duration":60000,"timing_duration_off":1000,"repeat_count":1}}""")
        assertTrue(screenTexts().toString(), Host.until { "alice" in screenTexts() && activity.isFingerLocked() })
        // A true result from onKeyDown means the activity consumed MENU itself, which is how the
        // key lock shows from outside.
        assertTrue("keys are locked", activity.onKeyDown(KeyEvent.KEYCODE_MENU, KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU)))
        // Only the FINGERPRINT_OFF command frees the keys here; no display time is waited out.
        standIn.publish("""{"TYPE":"MQTT_CHANNEL_FINGERPRINT","DATA":{"command":"FINGERPRINT_OFF","domain":"ALL"}}""")
        assertTrue("the operator's off frees the keys", Host.until { !activity.isFingerLocked() })

        ShadowChoreographer.setPaused(true) // frames at the device's pace, so the ticker can be watched scrolling
        standIn.publish("""{"TYPE":"MQTT_CHANNEL_OSD","DATA":{"command":"OSDSCROLL","domain":"ALL","text":"Breaking news",
            "timing_display_duration":60000,"timing_duration_off":1000,"repeat_count":1}}""")
        assertTrue(Host.until { StoreKey.OPERATOR_COMMAND_MESSAGE.asString().contains("Breaking news") })
        val ticker = view<ViewGroup>(R.id.news_ticket_view)
        assertTrue(Host.until { ticker.childCount > 0 })
        Host.idle(1500) // halfway across
        // getGlobalVisibleRect is true only while part of the child is on screen, so a ticker that
        // has not started or has already left fails here.
        assertTrue("the ticker's text in view", ticker.getChildAt(0).getGlobalVisibleRect(Rect()))
        // Frames run freely again, so the later steps do not depend on the paused choreographer.
        ShadowChoreographer.setPaused(false)

        // Emptying the channel cache first means the count of six can only come from the re-fetch
        // that SYNC_CHANNELS triggers.
        SharedManager.setChannels(emptyList())
        standIn.publish("""{"TYPE":"SYNC_CHANNELS"}""")
        assertTrue("channels fetched again", Host.until { SharedManager.channelAll().size == 6 })

        // A LOGOUT naming another device id has no effect: after 1.5 s the app is still at home.
        standIn.publish("""{"TYPE":"LOGOUT","device_id":"another-box","message":"Signed out"}""")
        Host.idle(1500)
        assertEquals("nav_home_fragment", destination)
        // The same message with this box's stored device id signs it out; either the login or the
        // loading destination is accepted.
        standIn.publish("""{"TYPE":"LOGOUT","device_id":"${StoreKey.SYVERIA_DEVICE_ID.asString()}","message":"Signed out by operator"}""")
        assertTrue("at $destination", Host.until { destination == "nav_login" || destination == "nav_loading" })
        assertFalse(SharedManager.isAuthorised())
    }
}
