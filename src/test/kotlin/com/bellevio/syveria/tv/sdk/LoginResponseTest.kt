/*
 * Calls OmsManager.authLogin twice against a MockWebServer and checks how each answer is read.
 * login sends a fixed request, then waits with Host.until until the Retrofit callback has stored
 * the response, and fails the test on a transport error. The first answer, the login.json
 * resource, is checked field by field through AuthResponse. The second, a 403 with an error body,
 * becomes a NetworkRequestError through toApiError. The server is started and its URL put in
 * oms.base.url once, before the test runs.
 */
package com.bellevio.syveria.tv.sdk

import com.bellevio.syveria.tv.support.Host
import com.syveria.android.sdk.model.NetworkRequestError
import com.syveria.android.sdk.network.OmsManager
import com.syveria.android.sdk.network.request.DeviceRequest
import com.syveria.android.sdk.network.request.LoginRequest
import com.syveria.android.sdk.network.response.AuthResponse
import com.syveria.android.sdk.toApiError
import com.syveria.android.sdk.utils.ErrorCodes
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.AfterClass
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/** The login answer read through OmsManager's own Moshi, and an error body as the project's error model. */
@RunWith(RobolectricTestRunner::class)
class LoginResponseTest {
    /**
     * The callback runs asynchronously, so the response is kept in a local var and polled;
     * onFailure throws AssertionError instead of leaving the wait to time out.
     */
    private fun login(): Response<AuthResponse> {
        var result: Response<AuthResponse>? = null
        val request = LoginRequest("dev-1", "IPTV", 5683, "5.6.83", identifier = "alice", password = "alice123", device = DeviceRequest("robolectric"))
        OmsManager.authLogin(request, object : Callback<AuthResponse> {
            override fun onResponse(call: Call<AuthResponse>, response: Response<AuthResponse>) { result = response }
            override fun onFailure(call: Call<AuthResponse>, t: Throwable) = throw AssertionError(t)
        })
        // check throws IllegalStateException with "no answer" when Host.until gives up before any
        // response arrives.
        check(Host.until { result != null }) { "no answer" }
        return result!!
    }

    @Test
    fun loginAnswerReadsBackAndErrorBodyBecomesErrorModel() {
        Host.androidCallbacks()
        // Queued answers are served in order, so this one goes to the first login call and the 403
        // below goes to the second.
        server.enqueue(MockResponse().setBody(javaClass.getResource("login.json")!!.readText()))
        val body = login().body()!!
        assertEquals("tok-alice", body.accessToken)
        val user = body.auth!!
        assertEquals("alice", user.username)
        // Expects exactly one profile, id 3, marked as the default.
        assertEquals(listOf(3L to true), user.profiles!!.map { it.id to it.default })
        assertEquals("PG", user.profiles!![0].contentRating)
        assertEquals("CAS-0007", user.stbDevice!!.casSerialNo)
        assertEquals(2, user.stbDevice!!.maxDevices)
        assertEquals("BASIC", user.stbDevice!!.alacartePackages!!.single().code)
        // The wallet balance is read as the text "12.50", not as a number.
        assertEquals("12.50", user.userWallet!!.balanceFloat)
        assertEquals("3", user.customMeta!!["voucher_balance"])
        val conf = body.configuration!!
        assertEquals("$", conf.currency.currencySymbol)
        assertEquals(listOf("PG" to 12, "R" to 18), conf.contentRatings.map { it.code to it.restrict })
        // The resource's VOD URL is read back unchanged; OmsNetworkTest replaces that same string
        // with its own server's URL.
        assertEquals("http://127.0.0.1:9/", conf.vodOms!!.apiUrl)
        assertTrue(conf.vodOms!!.subscription)

        server.enqueue(MockResponse().setResponseCode(403).setBody(
            """{"error_code":1002,"title":"Device Limit","message":"Device limit (2) reached.","data":{"username":"alice","devices":[{"id":5}]}}"""))
        // toApiError reads the error body of the failed response; its error_code 1002 must equal
        // MAX_DEVICE_LIMIT_ACTIVE's code, and the HTTP status 403 is kept beside it.
        val error: NetworkRequestError = login().toApiError()!!
        assertEquals(ErrorCodes.MAX_DEVICE_LIMIT_ACTIVE.code, error.errorCode)
        assertEquals(403, error.httpResponseCode)
        assertEquals("Device Limit", error.title)
        assertEquals("Device limit (2) reached.", error.message)
        // The error's data stays a Gson JsonObject, so nested fields are read by key and array
        // index.
        assertEquals("alice", error.data!!["username"].asString)
        assertEquals(5, error.data!!.getAsJsonArray("devices")[0].asJsonObject["id"].asInt)
    }

    companion object {
        val server = MockWebServer()

        @BeforeClass
        @JvmStatic
        fun start() {
            server.start()
            System.setProperty("oms.base.url", server.url("/").toString())
        }

        @AfterClass
        @JvmStatic
        fun stopServer() = server.shutdown()
    }
}
