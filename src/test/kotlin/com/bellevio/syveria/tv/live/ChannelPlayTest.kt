package com.bellevio.syveria.tv.live

import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.core.view.isVisible
import com.bellevio.syveria.tv.R
import com.bellevio.syveria.tv.support.ScreenTest
import com.bellevio.syveria.tv.support.Host
import com.syveria.android.sdk.SharedManager
import com.syveria.android.sdk.utils.StoreKey
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.annotation.Config

/** The live player from home (zapping by number, digits, menu, the PIN of an adult channel). */
@Config(qualifiers = "w960dp-h540dp-land-television")
class ChannelPlayTest : ScreenTest() {
    /**
     * Collects every view under root, root included, that matches, whether shown or not; callers
     * add an isShown check where it matters.
     */
    private fun all(root: View = activity.window.decorView, match: (View) -> Boolean): List<View> {
        val found = mutableListOf<View>()
        fun walk(v: View) {
            if (match(v)) found += v
            if (v is ViewGroup) for (i in 0 until v.childCount) walk(v.getChildAt(i))
        }
        walk(root)
        return found
    }

    /** Channel [channel] tuned and its own stream handed on. */
    private fun tuned(channel: Long) = playing(channel) &&
        Host.until { player?.currentChannel?.channelUrl == standIn.url + "streams/ch-$channel.m3u8" }

    /**
     * Each digit's key is found by its shown text inside the lock layout and then climbed to the
     * nearest ancestor with a click listener, because the label itself may not take clicks.
     */
    private fun pressPin(pin: String) = pin.forEach { digit ->
        val lock = player!!._binding!!.lockLayout
        var key = all(lock) { it is TextView && it.isShown && it.text.toString() == "$digit" }.first()
        while (!key.hasOnClickListeners()) key = key.parent as View
        key.performClick()
        // Each press gets 100 ms to settle before the next digit.
        Host.idle(100)
    }

    @Test
    @Config(qualifiers = "w960dp-h540dp-land-television")
    fun playsZapsByNumberOpensMenuAndLocksAdultBehindPin() {
        // A PIN is stored before sign-in, so the lock below has one to check against.
        StoreKey.PREFS_PROFILE_SECRET_PIN.putString("2468")
        signInTo("alice", "alice123")
        // Adult content is switched on in the cache, so channel 18 can be reached at all.
        SharedManager.cache.adult = true
        playFromHome()
        // The stats panel names the programme on air from the start, not only at its refresh.
        val onAir = SharedManager.channelProgrammeGuide.first { it.channelId == 3L && it.isCurrentProgramme() }
        // Compared at once, without waiting, against the guide entry on air for channel 3, the
        // channel playback starts on.
        assertEquals(onAir.title, (all { it.id == R.id.channelProgramName }.first() as TextView).text.toString())
        assertTrue("the panel in view", Host.until { (all { it.id == R.id.ivChannelImageView }.first() as ImageView).drawable != null
            && listOf(onAir.title!!, "Search").all { inView(find(it)) } })

        // DOWN steps to the next lower number, 3 to 2, UP goes back to 3, and the digit 5 jumps
        // straight to 5.
        Host.press(activity, "DOWN")
        assertTrue("previous number", tuned(2))
        Host.press(activity, "UP")
        assertTrue("next number", tuned(3))
        Host.press(activity, "5")
        assertTrue("digits jump", tuned(5))

        Host.press(activity, "MENU")
        assertTrue(Host.until { player!!._binding!!.channelMenu.isVisible })
        val menu = player!!._binding!!.channelMenu
        assertTrue("a category and a channel in view", Host.until { listOf(R.id.categoryRecyclerView, R.id.channelRecyclerView)
            .all { inView(menu.findViewById<ViewGroup>(it).getChildAt(0)) } })
        // Up to three BACK presses, each sent only while the menu is still open, so no extra press
        // reaches the player itself.
        repeat(3) { if (player!!._binding!!.channelMenu.isVisible) Host.press(activity, "BACK"); Host.idle(200) }

        // Channel 18 is adult: nothing plays until the right PIN.
        Host.press(activity, "1"); Host.press(activity, "8")
        // Pressing 1 and then 8 selects channel 18.
        assertTrue(Host.until { player!!._binding!!.lockLayout.isVisible })
        // Digits typed before BACK closed the lock do not count toward the next PIN.
        pressPin("24")
        Host.press(activity, "BACK")
        assertFalse(player!!._binding!!.lockLayout.isVisible)
        // Zapping away and back brings up a fresh lock for channel 18.
        Host.press(activity, "DOWN"); Host.idle(500); Host.press(activity, "UP")
        assertTrue(Host.until { player!!._binding!!.lockLayout.isVisible })
        pressPin("1111")
        assertTrue(player!!._binding!!.lockLayout.isVisible)
        assertFalse(stream() == standIn.url + "streams/ch-6.m3u8")
        assertTrue(screenTexts().toString(), screenTexts().any { "incorrect" in it.lowercase() })
        // The right PIN, entered after a failed attempt, starts channel 18's stream.
        pressPin("2468")
        assertTrue("right PIN plays", Host.until { stream() == standIn.url + "streams/ch-6.m3u8" })
    }
}
