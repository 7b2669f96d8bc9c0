package com.bellevio.syveria.tv.live

import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.bellevio.syveria.tv.support.Host
import com.bellevio.syveria.tv.support.ScreenTest
import com.syveria.android.sdk.utils.StoreKey
import com.syveria.android.tv.adapter.holder.shared.ChannelListAdapter
import com.syveria.resources.R
import java.net.HttpURLConnection
import java.net.URL
import java.time.Instant
import java.time.temporal.ChronoUnit
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.annotation.Config

/**
 * The live TV gate: the server decides. An error_code in the playback answer
 * blocks the channel with the server's message, MQTT SUBSCRIPTION_REFRESH re-checks the playing
 * channel, an ended subscription shows the app's own expired wording, and a 401 drops the token and
 * returns to sign-in.
 */
@Config(qualifiers = "w960dp-h540dp-land-television")
class ChannelAccessTest : ScreenTest() {
    /**
     * True only when the block view exists, is shown in the hierarchy and reports itself showing;
     * a null anywhere along the chain counts as not blocked.
     */
    private fun blocked() = player?._binding?.videoView?.blockView()?.run { isShown && isShowing() } == true
    /**
     * The server's title and body for the unpaid package; both must be on screen.
     */
    private val notSubscribed = listOf("Not subscribed", "Add Sports Plus to watch this channel.")

    /** Channel 1 from the "live" menu's first row, playing. */
    private fun playChannelOne() {
        signInTo("alice", "alice123", "live")
        assertTrue("at $destination", reach("home_channels"))
        // Depth-first search that returns the first shown RecyclerView backed by
        // ChannelListAdapter, which is the live menu's first row.
        fun first(v: View): RecyclerView? = if (v is RecyclerView && v.isShown && v.adapter is ChannelListAdapter) v
            else (v as? ViewGroup)?.let { g -> (0 until g.childCount).firstNotNullOfOrNull { first(g.getChildAt(it)) } }
        // Waits until position 0 is laid out, because findViewHolderForAdapterPosition gives null
        // before that and the click below would fail.
        assertTrue(Host.until { first(activity.window.decorView)?.findViewHolderForAdapterPosition(0) != null })
        Host.idle(500)
        first(activity.window.decorView)!!.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        assertTrue("at $destination", reach("nav_channel_play"))
        assertTrue(Host.until { stream() == standIn.url + "streams/ch-1.m3u8" })
        Host.idle(500)
    }

    @Test
    fun unpaidChannelShowsTheServersMessageUntilASubscriptionRefreshFindsItPaid() {
        playChannelOne()
        // The digit 4 zaps to channel 4, which belongs to the package that starts out unpaid.
        Host.press(activity, "4")
        assertTrue(screenTexts().toString(), Host.until { player?.currentChannel?.id == 4L && screenTexts().containsAll(notSubscribed) })
        assertTrue(blocked())
        // A blocked channel hands no stream to the player.
        assertEquals(null, stream())

        standIn.control("/__stub/paid", """{"package": "SPORTS_PLUS", "paid": true}""")
        assertTrue("paid: plays", publishUntil("""{"TYPE":"SUBSCRIPTION_REFRESH"}""") { stream() == standIn.url + "streams/ch-4.m3u8" })
        assertTrue("the block gives way", Host.until { !blocked() })

        standIn.control("/__stub/paid", """{"package": "SPORTS_PLUS", "paid": false}""")
        // Turning paid back to false and publishing again shows that the refresh can also block a
        // channel that is already playing.
        assertTrue("unpaid again: blocked", publishUntil("""{"TYPE":"SUBSCRIPTION_REFRESH"}""") { screenTexts().containsAll(notSubscribed) })
        assertTrue(blocked())
        assertEquals(null, stream())
    }

    @Test
    fun endedSubscriptionBlocksWithTheExpiredWording() {
        playChannelOne()
        // The operator's data: alice's subscription ended yesterday.
        val ended = Instant.now().minus(1, ChronoUnit.DAYS).truncatedTo(ChronoUnit.SECONDS)
        standIn.control("/__stub/data", """{"section":"users","id":1,"set":{"deactivation_date":"$ended"}}""")
        try {
            Host.press(activity, "2")
            // The expired wording is the app's own, not a server message, so it is read from the
            // app's string resources.
            val expired = listOf(R.string.subscription_expire_title, R.string.common_subscription_error).map(activity::getString)
            assertTrue(screenTexts().toString(), Host.until { player?.currentChannel?.id == 2L && screenTexts().containsAll(expired) })
            assertTrue(blocked())
            assertEquals(null, stream())
        } finally {
            // Runs even when an assertion fails, so the user is left active for whatever runs
            // next.
            standIn.control("/__stub/data", """{"section":"users","id":1,"set":{"deactivation_date":null}}""")
        }
    }

    @Test
    fun revokedTokenDropsItAndReturnsToSignIn() {
        playChannelOne()
        // The device's own logout on the server revokes the token the app still holds.
        val logout = URL(standIn.url + "api/v8/auth/account/logout").openConnection() as HttpURLConnection
        logout.requestMethod = "POST"
        logout.setRequestProperty("Authorization", "Bearer " + StoreKey.AUTH_ACCESS_TOKEN.asString())
        assertEquals(200, logout.responseCode)

        // The next zap makes an authorised request with the revoked token, which is what sends the
        // app back to sign-in.
        Host.press(activity, "2")
        assertTrue("at $destination", reach("nav_login"))
        // An empty stored token shows that it was cleared, not just ignored.
        assertEquals("", StoreKey.AUTH_ACCESS_TOKEN.asString())
    }
}
