/*
 * Drives three launches through the start's token refresh: one with an unknown stored token, one
 * with an update made due through the server's control call, and one with the server closed. The
 * control setting is put back after the update check so the last launch does not meet it.
 */
package com.bellevio.syveria.tv.signin

import com.bellevio.syveria.tv.R
import com.bellevio.syveria.tv.support.AppTest
import com.bellevio.syveria.tv.support.Host
import com.syveria.android.sdk.utils.StoreKey
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test

/** The start's token refresh: each answer of the server takes its own way. */
class SplashTest : AppTest() {
    @Test
    fun tokenRefreshGoesToLoginOnUnknownTokenToTheUpdateWhenOneIsDueAndOffersRetryWithoutNetwork() {
        StoreKey.AUTH_ACCESS_TOKEN.putString("a-token-the-server-no-longer-knows")
        launch()
        assertTrue("login after a 401, at $destination", reach("nav_login"))

        signIn("alice", "alice123")
        assertTrue(reach("nav_home_fragment"))
        // A minimum version code of 9000 is set so the running app falls below it.
        standIn.control("__stub/app-update", """{"min_version_code": 9000}""")
        launch()
        assertTrue("update screen, at $destination", reach("nav_app_update"))
        assertTrue(screenTexts().toString(), "Version 5.7.0 is available." in screenTexts())
        standIn.control("__stub/app-update", """{"min_version_code": 0}""")

        val sent = requests()
        // Closing the server makes every later request fail, as it would with no network.
        standIn.close()
        launch()
        val retry = activity.getString(R.string.common_retry)
        assertTrue("retry block, at $destination: ${screenTexts()}", Host.until { retry in screenTexts() })
        assertEquals("nav_loading", destination)
        assertTrue(activity.getString(R.string.common_error_internet_title) in screenTexts())
        // Counted before the click so the wait below sees only a refresh sent after it.
        val before = sent.count { "token-refresh" in it }
        click(activity.window.decorView, retry)
        assertTrue("retry sends the refresh again", Host.until { sent.count { "token-refresh" in it } > before })
        assertTrue(Host.until { retry in screenTexts() })
    }
}
