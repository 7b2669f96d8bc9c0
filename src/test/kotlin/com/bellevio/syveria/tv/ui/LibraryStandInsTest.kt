package com.bellevio.syveria.tv.ui

import android.content.Context
import android.graphics.drawable.BitmapDrawable
import android.view.View
import android.widget.ImageView
import androidx.core.os.bundleOf
import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.media3.common.Timeline
import androidx.media3.exoplayer.analytics.AnalyticsListener
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.RecyclerView
import com.bellevio.syveria.tv.R
import com.bellevio.syveria.tv.support.AppTest
import com.bellevio.syveria.tv.support.Host
import com.github.mikephil.charting.charts.LineChart
import com.google.zxing.BinaryBitmap
import com.google.zxing.RGBLuminanceSource
import com.google.zxing.common.HybridBinarizer
import com.google.zxing.qrcode.QRCodeReader
import com.rubensousa.dpadrecyclerview.DpadRecyclerView
import com.rubensousa.dpadrecyclerview.OnViewHolderSelectedListener
import com.syveria.android.sdk.SharedManager
import com.syveria.android.sdk.network.response.MediaDetailResponse
import com.syveria.android.sdk.utils.StoreKey
import com.syveria.android.tv.media.MediaDetailFragment
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.shadows.ShadowToast
import java.net.HttpURLConnection
import java.net.URL

/** The library stand-ins under stubs/libs (issue 7), each through the project code that calls it. */
class LibraryStandInsTest : AppTest() {
    @Test
    fun eachStandInDoesItsWorkForItsCaller() {
        launch()
        signIn("alice", "alice123")
        assertTrue(reach("nav_home_fragment"))
        Host.idle(500)

        // DpadRecyclerView: the navigation menu reports the selection that a D-pad key moves.
        val menu = view<View>(R.id.navigation_menu).findViewById<DpadRecyclerView>(R.id.recyclerView)
        val selected = mutableListOf<Int>()
        menu.addOnViewHolderSelectedListener(object : OnViewHolderSelectedListener {
            override fun onViewHolderSelected(parent: RecyclerView, child: RecyclerView.ViewHolder?, position: Int, subPosition: Int) {
                selected += position
            }
        })
        Host.press(activity, "BACK")
        Host.idle(300)
        val start = menu.getSelectedPosition()
        Host.press(activity, "DOWN")
        Host.idle(200)
        assertEquals(start + 1, menu.getSelectedPosition())
        assertEquals(start + 1, selected.last())
        Host.press(activity, "BACK")

        // QRGEncoder: the payment screen's QR code reads back as the server's qrdata.
        fragment!!.findNavController().navigate(com.syveria.android.tv.R.id.nav_movie_detail, bundleOf("media_id" to "1"))
        @Suppress("UNCHECKED_CAST")
        val model = Class.forName("com.syveria.android.sdk.datamodel.MediaViewModel") as Class<ViewModel>
        val detail = { (model.getMethod("getMediaDetailResponse").invoke(ViewModelProvider(fragment!!)[model]) as LiveData<*>).value }
        assertTrue(Host.until { fragment is MediaDetailFragment && detail() != null })
        fragment!!.findNavController().navigate(com.syveria.android.tv.R.id.nav_media_purchase,
            bundleOf("media" to (detail() as MediaDetailResponse).data))
        assertTrue(Host.until { activity.findViewById<View>(R.id.btnPurchasePackage) != null })
        view<View>(R.id.btnPurchasePackage).performClick()
        val qr = { (view<ImageView>(R.id.imageQrCode).drawable as? BitmapDrawable)?.bitmap }
        assertTrue("at $destination", Host.until { destination == "nav_gpay_barcode" && qr() != null })
        val bitmap = qr()!!
        val pixels = IntArray(bitmap.width * bitmap.height).also { bitmap.getPixels(it, 0, bitmap.width, 0, 0, bitmap.width, bitmap.height) }
        val read = QRCodeReader().decode(BinaryBitmap(HybridBinarizer(RGBLuminanceSource(bitmap.width, bitmap.height, pixels)))).text
        val trace = fragment!!.requireArguments().getString("traceNumber")
        val barcode = (URL("${standIn.url}api/v5/account/wallet/gpay/create-barcode/$trace").openConnection() as HttpURLConnection).run {
            requestMethod = "POST"
            setRequestProperty("Authorization", "Bearer ${StoreKey.AUTH_ACCESS_TOKEN.asString()}")
            inputStream.bufferedReader().readText()
        }
        assertEquals(JSONObject(barcode).getJSONObject("private_data").getString("qrdata"), read)

        // MotionToast: choosing a programme that has not started in the channel menu sets a reminder and says so.
        val channel = SharedManager.safeChannels().first { c -> SharedManager.channelProgrammeGuide.any { it.channelId == c.id && it.startAt.time > System.currentTimeMillis() } }
        fragment!!.findNavController().navigate(com.syveria.android.tv.R.id.nav_channel_play, bundleOf("channel_id" to channel.id.toString()))
        assertTrue(reach("nav_channel_play"))
        Host.idle(1000)
        Host.press(activity, "MENU")
        val guide = { view<View>(R.id.channel_menu).findViewById<RecyclerView>(R.id.guideRecyclerView) }
        assertTrue(Host.until { guide().childCount > 0 })
        val row = (0 until guide().childCount).map { guide().getChildAt(it) }.first { it.findViewById<View>(R.id.btn_notification).visibility == View.VISIBLE }
        row.performClick()
        assertTrue(ShadowToast.getTextOfLatestToast(), ShadowToast.getTextOfLatestToast().startsWith("Reminder Set!\nProgram reminder set successfully for "))

        // LineChart: the player's statistics view keeps one data set per chart and adds a point per bandwidth event.
        val stats = Class.forName("com.syveria.android.sdk.player.ui.ExoplayerStatisticView").getConstructor(Context::class.java).newInstance(activity) as View
        stats.javaClass.getMethod("initExoStats").invoke(stats)
        val at = AnalyticsListener.EventTime(0, Timeline.EMPTY, 0, null, 0, Timeline.EMPTY, 0, null, 0, 4500)
        repeat(2) { (stats as AnalyticsListener).onBandwidthEstimate(at, 100, 250_000L, 2_500_000L) }
        val speed = stats.findViewById<LineChart>(R.id.player_stats_speed_chart).data!!.getDataSetByIndex(0)!!
        assertEquals(2, speed.entryCount)
        assertTrue(speed.label, speed.label.startsWith("Conn Speed: "))
        assertEquals(2, stats.findViewById<LineChart>(R.id.player_stats_health_chart).data!!.entryCount)
    }
}
