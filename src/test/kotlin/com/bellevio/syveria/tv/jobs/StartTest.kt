package com.bellevio.syveria.tv.jobs

import com.bellevio.syveria.tv.support.AppTest
import com.syveria.android.sdk.utils.StoreKey
import org.junit.Assert.assertTrue
import org.junit.Test

/** The start: from the launcher to the login screen, signed in to home, and back in by token. */
class StartTest : AppTest() {
    @Test
    fun signsInToHomeThenComesBackByToken() {
        launch()
        signIn("alice", "alice123")
        assertTrue("home after sign-in, at $destination", reach("nav_home_fragment"))
        assertTrue(StoreKey.AUTH_ACCESS_TOKEN.asString().isNotEmpty())

        launch()
        assertTrue("home through token refresh, at $destination", reach("nav_home_fragment"))
    }
}
