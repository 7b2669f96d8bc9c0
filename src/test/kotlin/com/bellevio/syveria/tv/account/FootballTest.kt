package com.bellevio.syveria.tv.account

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.bellevio.syveria.tv.R
import com.bellevio.syveria.tv.support.Host
import com.bellevio.syveria.tv.support.ScreenTest
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.annotation.Config

/** Football: banners, leagues, dates and the day's events from the stand-in's API (its address: support/StandIn). */
@Config(qualifiers = "w960dp-h540dp-land-television")
class FootballTest : ScreenTest() {
    @Test
    fun footballShowsBannersLeaguesAndTodaysEvents() {
        standIn.control("/__stub/paid", """{"package": "SPORTS_PLUS", "paid": true}""")  // the matches' channel
        signInTo("alice", "alice123", "football")
        assertTrue("at $destination", reach("nav_home_football"))
        assertTrue(shows("Dunes vs Cliffside"))                  // a banner
        assertTrue(scrollTo("Coast League") && scrollTo("Valley Cup") && scrollTo("Today"))
        val event = { find("Mill Rovers")?.parent as View? }
        assertTrue(scrollTo("Mill Rovers") && inView(event()))   // today's events (in view), not tomorrow's
        assertTrue(Host.until { event()!!.findViewById<ImageView>(R.id.visitorTeamIcon).drawable != null })   // with the teams' icons
        assertTrue(find("Stone Bridge") == null && find("Pier United") == null)

        // the banner plays its channel's stream in the PlayerFragment
        click("Dunes vs Cliffside")
        assertTrue("at $destination", reach("nav_player_fragment"))
        assertEquals(standIn.url + "streams/ch-4.m3u8", fragment!!.requireArguments().getString("media_url"))

        // the live match shows its score and channel; the remote filters by league (in view) and plays the live match
        Host.press(activity, "BACK")
        assertTrue("at $destination", reach("nav_home_football") && shows("0 - 0") && shows("Arena Sports"))
        val coast = { find(view(R.id.toolbarRecyclerView)) { (it as? TextView)?.text == "Coast League" }?.parent as View? }
        assertTrue(dpadTo("RIGHT") { view(R.id.toolbarRecyclerView) } && dpadTo("RIGHT", coast) && inView(coast()!!))
        Host.press(activity, "ENTER")
        assertTrue(Host.until { find("Mill Rovers") == null } && shows("Dunes"))
        assertTrue(dpadTo("DOWN") { find("Dunes")?.parent as View? } && inView(find("Dunes")!!.parent as View))
        Host.press(activity, "ENTER")
        assertTrue("at $destination", reach("nav_channel_play") && playing(4))
    }
}
