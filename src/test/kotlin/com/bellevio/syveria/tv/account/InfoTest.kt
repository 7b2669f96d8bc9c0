/*
 * Covers the update check reached from the info screen. With the server's default version, the
 * check leads to the update screen. The download then ends in an ACTION_VIEW install intent that
 * grants read permission on a provider URI, and the cached APK matches the served one in size. The
 * second test lowers the published version code to the app's own. It expects a success message
 * while staying on the info screen, then sets the code back so an update is offered again.
 */
package com.bellevio.syveria.tv.account

import android.content.Intent
import com.bellevio.syveria.tv.R
import com.bellevio.syveria.tv.support.Host
import com.bellevio.syveria.tv.support.ScreenTest
import java.io.File
import java.net.URL
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/** Info and updates: the stand-in offers 5.7.0, the APK goes to the installer. */
class InfoTest : ScreenTest() {
    @Test
    @Config(qualifiers = "w960dp-h540dp-land-television")
    fun checkUpdateDownloadsTheApkAndHandsItToTheInstaller() {
        signInTo("alice", "alice123", "info")
        assertTrue("at $destination", reach("nav_info_fragment"))
        assertTrue(shows(activity.getString(R.string.info_account_id, "alice")) && shows("Instagram: @example"))
        // Waits until the button is actually on screen before clicking it.
        assertTrue("below the WhatsApp image", Host.until { inView(find("Check for updates")) })

        click("Check for updates")
        assertTrue("at $destination", reach("nav_app_update"))
        assertTrue(shows("Update available") && shows("Version 5.7.0 is available."))
        click("Download update")

        val shadow = shadowOf(activity)
        // The download runs asynchronously; peeking waits for the intent without consuming it.
        assertTrue(Host.until { shadow.peekNextStartedActivity() != null })
        val install = shadow.nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, install.action)
        assertEquals("application/vnd.android.package-archive", install.type)
        assertEquals("com.bellevio.syveria.tv.provider", install.data!!.authority)
        // Without the read grant, the receiving installer could not open the content URI.
        assertTrue(install.flags and Intent.FLAG_GRANT_READ_URI_PERMISSION != 0)
        // Exactly one file must be in app-updates, or single() throws.
        val apk = File(activity.cacheDir, "app-updates").listFiles()!!.single()
        assertEquals(URL(standIn.url + "downloads/tv-app.apk").readBytes().size.toLong(), apk.length())  // the whole APK (its zip stamps the time)
        assertTrue(shows("Install update"))
    }

    @Test
    fun checkUpdateSaysUpToDateWhenNoNewerVersionIsPublished() {
        standIn.control("/__stub/app-update", """{"version_code": 5683}""")  // the newest published is this app's own
        signInTo("alice", "alice123", "info")
        assertTrue("at $destination", reach("nav_info_fragment"))
        click("Check for updates")
        assertTrue(shows(activity.getString(com.syveria.resources.R.string.info_check_update_success)))
        // No update screen was opened: the destination is still the info screen.
        assertEquals("nav_info_fragment", destination)
        // Restores the published version code after the test, so later tests find an update
        // offered again.
        standIn.control("/__stub/app-update", """{"version_code": 5690}""")
    }
}
