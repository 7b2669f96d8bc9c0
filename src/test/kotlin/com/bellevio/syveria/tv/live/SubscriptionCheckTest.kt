/*
 * Checks ChannelViewModel's channel fetch and its subscription re-check against a MockWebServer
 * whose URL is put in the oms.base.url property once for the class. Each answer is queued just
 * before the call it serves, and each request is taken off the server to check its refresh query.
 * The model publishes the first fetch and ignores a re-check whose stream differs only in its
 * query. A refusal clears the channel and publishes the error, after which re-checks send nothing.
 */
package com.bellevio.syveria.tv.live

import com.bellevio.syveria.tv.support.AppTest
import com.bellevio.syveria.tv.support.Host
import com.syveria.android.sdk.datamodel.ChannelViewModel
import com.syveria.android.sdk.datamodel.ChannelViewModelParams
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import java.util.concurrent.TimeUnit

/** The re-check of the playing channel (ChannelViewModel.validateSubscription) that SUBSCRIPTION_REFRESH rests on. */
class SubscriptionCheckTest : AppTest() {
    /**
     * MockWebServer hands queued answers out in order, one per request, so this must run before
     * the call that should receive the answer.
     */
    private fun answer(body: String, code: Int = 200) =
        server.enqueue(MockResponse().setResponseCode(code).setHeader("Content-Type", "application/json").setBody(body))

    /**
     * Builds a channel body with id 7 and the given stream URL, so two answers can differ in the
     * URL alone.
     */
    private fun channel(url: String) = """{"data":{"id":7,"categories":[1],"channel_url":"$url"},"error_code":null}"""

    @Test
    fun reCheckPublishesOnlyANewStreamOrAnErrorAndStopsAfterTheError() {
        Host.androidCallbacks()
        val model = ChannelViewModel(ChannelViewModelParams(channelId = "7"))
        answer(channel("http://streams/live.m3u8?token=1"))
        model.fetchChannelDetail("7")
        assertTrue(Host.until { model.channel.value != null })
        val first = model.channel.value
        // The first fetch asks with refresh=true; the re-check below asks with refresh=false.
        assertEquals("refresh=true", server.takeRequest(5, TimeUnit.SECONDS)!!.requestUrl!!.query)

        // Only the query of the stream changed: nothing is published.
        answer(channel("http://streams/live.m3u8?token=2"))
        model.validateSubscription("7")
        assertEquals("refresh=false", server.takeRequest(5, TimeUnit.SECONDS)!!.requestUrl!!.query)
        Host.idle(500)
        // assertSame proves the LiveData still holds the very object from the first fetch, not
        // merely an equal one.
        assertSame(first, model.channel.value)

        // Refused: the channel is cleared and the server's error published; later re-checks send nothing.
        answer("""{"error_code":1001,"title":"Expired","message":"Renew your package.","data":null}""", 403)
        model.validateSubscription("7")
        assertTrue(Host.until { model.error.value != null })
        assertNull(model.channel.value)
        assertEquals(1001 to "Renew your package.", model.error.value!!.errorCode to model.error.value!!.message)
        // Takes the refused request off the server so the null check at the end sees only what the
        // last call sends.
        server.takeRequest(5, TimeUnit.SECONDS)
        model.validateSubscription("7")
        Host.idle(500)
        // Receiving nothing within 500 ms shows that the re-check after the error made no request.
        assertNull(server.takeRequest(500, TimeUnit.MILLISECONDS))
    }

    companion object {
        private val server = MockWebServer()

        @BeforeClass
        @JvmStatic
        fun startServer() {
            server.start()
            // Set in @BeforeClass so the base URL points here before the test body creates the
            // view model.
            System.setProperty("oms.base.url", server.url("/").toString())
        }

        @AfterClass
        @JvmStatic
        fun stopServer() = server.shutdown()
    }
}
