/*
 * Runs the app's own sign-in and initial sync against a MockWebServer, then checks what was sent
 * and what was kept. One dispatcher records every request in requests and answers by path: fixed
 * JSON for the sync paths, a 401 error body for channel 9's playback, and a 404 error body for any
 * other path. sent picks the latest recorded request to a path, so the login body and headers are
 * read after the screens have finished. The second test builds a ChannelViewModel for channel 9
 * and waits for the 401 to arrive as its error model.
 */
package com.bellevio.syveria.tv.sdk

import com.bellevio.syveria.tv.support.AppTest
import com.bellevio.syveria.tv.support.Host
import com.google.gson.JsonParser
import com.syveria.android.sdk.SharedManager
import com.syveria.android.sdk.datamodel.ChannelViewModel
import com.syveria.android.sdk.datamodel.ChannelViewModelParams
import com.syveria.android.sdk.utils.StoreKey
import okhttp3.mockwebserver.Dispatcher
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import okhttp3.mockwebserver.RecordedRequest
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.AfterClass
import org.junit.BeforeClass
import org.junit.Test
import java.util.concurrent.CopyOnWriteArrayList

/** The sdk's network layer against a local server, through the app's own sign-in and sync. */
class OmsNetworkTest : AppTest() {
    /**
     * last throws NoSuchElementException when no request to that path was recorded, which fails
     * the test at that point.
     */
    private fun sent(path: String) = requests.last { it.requestUrl!!.encodedPath == path }

    @Test
    fun signInSendsBodyAndHeadersStoresAccountAndSyncFillsLists() {
        launch()
        signIn("alice", "alice123")
        assertTrue("home after sign-in, at $destination", reach("nav_home_fragment"))

        val login = sent("/api/v8/auth/login")
        // readUtf8 consumes the recorded body buffer, so the body is parsed once and kept.
        val body = JsonParser.parseString(login.body.readUtf8()).asJsonObject
        assertEquals("alice" to "alice123", body["identifier"].asString to body["password"].asString)
        assertEquals("IPTV" to 5683, body["app_platform"].asString to body["app_version_code"].asInt)
        val deviceId = StoreKey.SYVERIA_DEVICE_ID.asString()
        assertEquals(deviceId, body["x_syveria_id"].asString)
        assertTrue(body["device"].asJsonObject["device"].asString.isNotEmpty())
        // The login request carries no token, while the channels request sent after it carries the
        // bearer token from the login answer.
        assertNull("no token yet", login.getHeader("Authorization"))
        // The tenant header must equal the tenant_id "4" from the cas/configuration answer, and
        // the client identifier must equal the app's package name.
        assertEquals(listOf(deviceId, "5683", "4", activity.packageName),
            listOf("X-SyveRia-Id", "X-App-Code", "X-Tenant-Id", "X-Client-Identifier").map { login.getHeader(it) })
        assertEquals("Bearer tok-alice", sent("/api/v8/channels").getHeader("Authorization"))

        // The answer is kept where the screens read it.
        assertEquals("tok-alice", StoreKey.AUTH_ACCESS_TOKEN.asString())
        // The account, profile 3 and the USD currency all come from login.json as the dispatcher
        // serves it.
        assertEquals("alice", SharedManager.authAccount()!!.username)
        assertEquals(3L, SharedManager.authContentProfile()!!.id)
        assertEquals("USD", SharedManager.safeOmsConfiguration()!!.currency.currency)

        // The initial synchronisation hands the server's lists to SharedManager.
        assertEquals(listOf(11L, 12L), SharedManager.channelAll().map { it.id })
        assertEquals(listOf("News", "Kids"), SharedManager.channelCategories.map { it.name })
        assertEquals(listOf(11L to "Morning News"), SharedManager.channelProgrammeGuide.map { it.channelId to it.title })
    }

    @Test
    fun unauthorisedAnswerReachesCallerAsErrorModel() {
        Host.androidCallbacks()
        // Building the view model is enough to send a request; the expected 1401 and
        // "Unauthenticated." come only from the channel/9/playback answer.
        val model = ChannelViewModel(ChannelViewModelParams(ottChannelId = "9"))
        assertTrue(Host.until { model.error.value != null })
        val error = model.error.value!!
        assertEquals(401, error.httpResponseCode)
        assertTrue(error.isUnauthorised())
        assertEquals(1401 to "Unauthenticated.", error.errorCode to error.message)
        assertNull(model.channel.value)
    }

    companion object {
        /**
         * A CopyOnWriteArrayList, because the dispatcher adds from MockWebServer's threads while
         * the test reads the list.
         */
        val requests = CopyOnWriteArrayList<RecordedRequest>()
        private val server = MockWebServer()

        private fun json(body: String, code: Int = 200) =
            MockResponse().setResponseCode(code).setHeader("Content-Type", "application/json").setBody(body)

        @BeforeClass
        @JvmStatic
        fun startServer() {
            server.start()
            val base = server.url("/").toString()
            // login.json's VOD URL is rewritten to this server's base URL, so a call to it also
            // reaches this dispatcher.
            val login = OmsNetworkTest::class.java.getResource("login.json")!!.readText().replace("http://127.0.0.1:9/", base)
            server.dispatcher = object : Dispatcher() {
                override fun dispatch(request: RecordedRequest): MockResponse {
                    requests += request
                    // Matching on encodedPath alone means a query string never changes which
                    // answer is chosen.
                    return when (request.requestUrl!!.encodedPath) {
                        "/api/v8/cas/configuration" -> json("""{"app_key":"k","tenant_id":"4","country":"US","locale":"en","meta":{}}""")
                        "/api/v8/auth/login" -> json(login)
                        "/api/v8/categories" -> json("""[{"id":1,"name":"News","sort_order":1},{"id":2,"name":"Kids","sort_order":2}]""")
                        "/api/v8/channels" -> json("""[{"id":11,"categories":[1],"channel_name":"One News","channel_number":1,"content_rating":0},
                            {"id":12,"categories":[2],"channel_name":"Toons","channel_number":2,"content_rating":0}]""")
                        "/api/v8/channel-guide/mini" -> json("""[{"id":"p1","channel_id":11,"title":"Morning News",
                            "start_at":"2026-12-15T06:00:00.000Z","stop_at":"2026-12-15T09:00:00.000Z"}]""")
                        "/api/v8/menu-contents" -> json("[]")
                        "/api/v8/channel/9/playback" -> json("""{"error_code":1401,"title":"Unauthorised","message":"Unauthenticated.","data":null}""", 401)
                        else -> json("""{"error_code":404,"title":"Not found","message":"Not found","data":null}""", 404)
                    }
                }
            }
            // The property is set once the dispatcher is in place, so a request made through it is
            // answered by path rather than from an empty queue.
            System.setProperty("oms.base.url", base)
        }

        @AfterClass
        @JvmStatic
        fun stopServer() = server.shutdown()
    }
}
