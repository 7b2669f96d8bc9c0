package com.bellevio.syveria.tv.sdk

import androidx.test.core.app.ApplicationProvider
import com.bellevio.syveria.tv.support.AppTest
import com.bellevio.syveria.tv.support.Host
import com.syveria.android.sdk.SharedManager
import com.syveria.android.sdk.datamodel.MediaViewModel
import com.syveria.android.sdk.datamodel.MediaViewModelParams
import com.syveria.android.sdk.model.EpgChannel
import com.syveria.android.sdk.model.EpgChannelCategory
import com.syveria.android.sdk.model.EpgChannelProgram
import com.syveria.android.sdk.network.OmsManager
import com.syveria.android.sdk.network.request.DeviceRequest
import com.syveria.android.sdk.network.request.LoginRequest
import com.syveria.android.sdk.network.response.AuthResponse
import com.syveria.android.sdk.toApiError
import com.syveria.android.sdk.utils.StoreKey
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/** Issue 11: the back-end stand-in on its sample data, through OmsManager as the app calls it. */
class StandInTest : AppTest() {
    private fun <T> answer(call: (Callback<T>) -> Unit): Response<T> {
        var result: Response<T>? = null
        call(object : Callback<T> {
            override fun onResponse(call: Call<T>, response: Response<T>) { result = response }
            override fun onFailure(call: Call<T>, t: Throwable) = throw AssertionError(t)
        })
        check(Host.until { result != null }) { "no answer" }
        return result!!
    }

    private fun login(password: String) = answer<AuthResponse> {
        OmsManager.authLogin(LoginRequest("dev-11", "IPTV", 5683, "5.6.83", identifier = "alice", password = password, device = DeviceRequest("robolectric")), it)
    }

    @Test
    fun signsInLoadsListsAndVodIsNotSubscribedUntilPaid() {
        Host.androidCallbacks()
        val refused = login("wrong")
        assertEquals(1003 to 422, refused.toApiError()!!.let { it.errorCode to it.httpResponseCode })

        val auth = login("alice123").body()!!
        assertEquals("alice", auth.auth!!.username)
        StoreKey.AUTH_ACCESS_TOKEN.putString(auth.accessToken!!)
        SharedManager.onAuthorized(auth.auth!!, auth.configuration)

        val channels = answer<List<EpgChannel>> { OmsManager.fetchChannels(emptyMap(), it) }.body()!!
        assertEquals((1L..6L).toList(), channels.map { it.id })
        assertFalse("unpaid package", channels.first { it.id == 4L }.subscribed!!)
        assertEquals(4, answer<List<EpgChannelCategory>> { OmsManager.channelCategories(it) }.body()!!.size)
        val guide = answer<List<EpgChannelProgram>> { OmsManager.channelProgrammeGuide(it) }.body()!!
        assertEquals(channels.map { it.id }.toSet(), guide.map { it.channelId }.toSet())

        fun playlist() = MediaViewModel(MediaViewModelParams(ApplicationProvider.getApplicationContext<android.content.Context>().resources,
            type = "media-playable", mediaId = "1")).also { m -> check(Host.until { m.data.value != null || m.error.value != null }) }
        val unpaid = playlist()
        assertEquals("Premium film library", unpaid.error.value!!.message)
        assertNull(unpaid.data.value)

        standIn.control("/__stub/paid", """{"package": "VOD_PREMIUM"}""")
        val paid = playlist()
        assertNull(paid.error.value)
        assertTrue(paid.data.value!!.video!!.packages!!.any { it.code == "VOD_PREMIUM" })
    }
}
