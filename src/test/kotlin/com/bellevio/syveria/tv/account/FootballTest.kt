package com.bellevio.syveria.tv.account

import com.bellevio.syveria.tv.support.ScreenTest
import com.syveria.android.sdk.SharedManager
import com.syveria.android.sdk.configuration.LocalConfiguration
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test

/** Football (issue 16, jobs.md §B.22): banners, leagues, dates and the day's events from the stand-in's API. */
class FootballTest : ScreenTest() {
    @Test
    fun footballShowsBannersLeaguesAndTodaysEvents() {
        // the local properties the code reads for the football API: the stand-in
        SharedManager.local = SharedManager.local.run {
            LocalConfiguration(authSignInMethod, false, build, false, false, false, false, channelConfiguration,
                properties = mapOf("soccer_base_url" to standIn.url, "soccer_api_key" to ""), appDesignConfiguration = appDesignConfiguration)
        }
        standIn.control("/__stub/paid", """{"package": "SPORTS_PLUS", "paid": true}""")  // the matches' channel
        signInTo("alice", "alice123", "football")
        assertTrue("at $destination", reach("nav_home_football"))
        assertTrue(shows("Dunes vs Cliffside"))                  // a banner
        assertTrue(scrollTo("Coast League") && scrollTo("Valley Cup") && scrollTo("Today"))
        assertTrue(scrollTo("Mill Rovers"))                      // today's events, not tomorrow's
        assertTrue(find("Stone Bridge") == null && find("Pier United") == null)

        // the banner plays its channel's stream in the PlayerFragment
        click("Dunes vs Cliffside")
        assertTrue("at $destination", reach("nav_player_fragment"))
        assertEquals(standIn.url + "streams/ch-4.m3u8", fragment!!.requireArguments().getString("media_url"))
    }
}
