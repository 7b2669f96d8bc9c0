/*
 * Turns build switches on by replacing SharedManager.properties or SharedManager.local before
 * sign-in, then checks which start screen appears. The launcher test first tries the first app
 * tile while its package is unpaid, expecting no start of the app and a payment fragment instead.
 * It then marks the package paid on the server, clicks again, expects the app to start, and marks
 * the package unpaid again. The home-menu test expects the Apps tile to leave the screen unchanged
 * while Settings still opens.
 */
package com.bellevio.syveria.tv.account

import android.view.View
import com.bellevio.syveria.tv.R
import com.bellevio.syveria.tv.support.Host
import com.bellevio.syveria.tv.support.ScreenTest
import com.syveria.android.sdk.SharedManager
import com.syveria.android.sdk.configuration.AppProperties
import com.syveria.android.sdk.configuration.LocalConfiguration
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.annotation.Config
import org.robolectric.Shadows.shadowOf

/** Launcher page and home menu, each behind the build's switch. */
class LauncherTest : ScreenTest() {
    @Test
    @Config(qualifiers = "w960dp-h540dp-land-television")
    fun landingPageOpensItsAppOnlyOncePaid() {
        // Set before sign-in so the launcher page becomes the first screen.
        SharedManager.properties = AppProperties(tvLandingPageMso = true)
        signInTo("alice", "alice123", home = null)
        assertTrue("at $destination", reach("nav_home_launcher"))
        assertTrue(shows(activity.getString(com.syveria.resources.R.string.launcher_hi, "Alice Moreau")))

        // the stand-in's launcher entry (the first app tile, in view and reached by the remote) asks for VOD_PREMIUM, unpaid: no app is opened
        Host.idle(500)
        // The tile row must be laid out and on screen before the remote moves RIGHT onto the first
        // tile.
        assertTrue(inView(view(R.id.btnPrimaryLayout)) && dpadTo("RIGHT") { view(R.id.btnOne) } && inView(view(R.id.btnOne)))
        Host.press(activity, "ENTER")
        Host.idle(1500)
        // Drains every started activity, so an intent naming the app's package anywhere in the
        // queue fails the check, not just the first one.
        assertTrue(generateSequence { shadowOf(activity).nextStartedActivity }.none { "org.example.player" in it.dataString.orEmpty() })
        // it offers the package's payment page instead, which BACK and Yes close
        assertTrue(Host.until { fragment!!.childFragmentManager.findFragmentByTag("WebPaymentFragment") != null })
        Host.press(activity, "BACK")
        click("Yes")

        // With the package paid, the same tile is expected to start the app.
        standIn.control("/__stub/paid", """{"package": "VOD_PREMIUM", "paid": true}""")
        view<View>(R.id.btnOne).performClick()
        assertTrue(Host.until { shadowOf(activity).nextStartedActivity?.dataString?.contains("org.example.player") == true })
        // Set back to unpaid so later tests start from the same server state.
        standIn.control("/__stub/paid", """{"package": "VOD_PREMIUM", "paid": false}""")

        // the home button opens the home screen
        assertTrue(dpadTo("LEFT") { view(R.id.btnPrimaryLayout) })
        Host.press(activity, "ENTER")
        assertTrue("at $destination", reach("nav_home_fragment"))
    }

    @Test
    fun homeMenuTilesStayLockedWithoutValidation() {
        // Default properties, so the landing-page switch set by the other test does not carry
        // over.
        SharedManager.properties = AppProperties()
        SharedManager.local = SharedManager.local.run {
            // Copies the current local configuration with only uiHomeMenuScreen turned on;
            // properties are left unset.
            LocalConfiguration(authSignInMethod, build = build, uiHomeMenuScreen = true, channelConfiguration = channelConfiguration,
                appDesignConfiguration = appDesignConfiguration)
        }
        signInTo("alice", "alice123", home = null)
        assertTrue("at $destination", reach("nav_home_menu"))
        click("Apps")
        Host.idle(500)
        // Even after the wait, the destination is unchanged: the locked tile opened nothing.
        assertEquals("nav_home_menu", destination)
        click(activity.getString(com.syveria.resources.R.string.settings))
        assertTrue("at $destination", reach("home_settings_root"))
    }
}
