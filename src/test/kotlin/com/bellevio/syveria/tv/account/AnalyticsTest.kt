/*
 * Checks that analytics traffic goes to the address passed to initAnalytics. A MockWebServer
 * records every request as one decoded string. After sign-in, the operator's base URL is pointed
 * at an unused local port so the account screen's fetch fails. The queued Countly requests are
 * then flushed by hand, and the recorded strings are searched for a menu event, a view name, a
 * crash report naming ConnectException and the app key.
 */
package com.bellevio.syveria.tv.account

import androidx.test.core.app.ApplicationProvider
import com.bellevio.syveria.tv.support.Host
import com.bellevio.syveria.tv.support.ScreenTest
import com.bellevio.syveria.tv.support.StandIn
import com.syveria.analytics.sdk.Countly
import com.syveria.android.sdk.network.OmsManager
import com.syveria.android.sdk.utils.StoreKey
import com.syveria.android.tv.TVApplication
import java.net.URLDecoder
import okhttp3.mockwebserver.Dispatcher
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import okhttp3.mockwebserver.RecordedRequest
import org.junit.Assert.assertTrue
import org.junit.Test

/** Analytics: views, events and handled exceptions reach the URL that initAnalytics is given. */
class AnalyticsTest : ScreenTest() {
    @Test
    fun viewsEventsAndHandledExceptionsReachTheAnalyticsUrl() {
        // Copy-on-write because the server's dispatcher thread appends to it while the test thread
        // reads it in Host.until.
        val received = java.util.concurrent.CopyOnWriteArrayList<String>()
        val analytics = MockWebServer().apply {
            dispatcher = object : Dispatcher() {
                override fun dispatch(request: RecordedRequest): MockResponse {
                    // Path and body are joined so a field is found whether it was sent as a query
                    // parameter or in the body. Decoding turns the encoded JSON into plain text
                    // the checks can match.
                    received += URLDecoder.decode(request.path + "&" + request.body.readUtf8(), "UTF-8")
                    return MockResponse().setBody("""{"result":"Success"}""")
                }
            }
            start()
        }
        ApplicationProvider.getApplicationContext<TVApplication>().initAnalytics(analytics.url("/").toString().removeSuffix("/"), "stand-in")

        signInTo("alice", "alice123", "account")
        assertTrue(reach("home_accounts"))
        // the operator's server goes away: the account screen's fetch fails and is recorded as handled
        StoreKey.OMS_BASE_URL.putString("http://127.0.0.1:${StandIn.freePort()}/")
        // Rebuilds the service so it picks up the newly stored base URL.
        OmsManager.reinitService()
        menu("info")
        menu("account")
        // Gives the failed fetch time to be reported and queued before the flush below.
        Host.idle(1000)

        // what Countly's own timer does every minute: send what is queued
        Countly.sharedInstance().requestQueue().attemptToSendStoredRequests()
        // Waits with Host.until, since sending happens off the test thread.
        fun sent(text: String) = Host.until { received.any { text in it } }
        assertTrue(received.toString(), sent("\"key\":\"Menu Pressed\""))
        assertTrue(received.toString(), sent("\"name\":\"Account\""))
        assertTrue(received.toString(), sent("crash=") && sent("ConnectException"))
        // Every recorded request, not just the matched ones, must carry the app key given to
        // initAnalytics.
        assertTrue(received.all { "app_key=stand-in" in it })
        analytics.shutdown()
    }
}
