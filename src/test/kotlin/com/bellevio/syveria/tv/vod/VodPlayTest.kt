/*
 * Robolectric tests that drive the VOD detail, purchase and player screens through ScreenTest's
 * helpers, setting the package's paid state through standIn.control before each walk. The unpaid
 * test follows a purchase from detail to the barcode screen and back on a published payment
 * notification, then checks that a series episode is blocked in the player while a title in no
 * package still plays. The paid test toggles the favourite, plays the stream until its position
 * advances, and resumes from the stored position on the next viewing. Private helpers read the
 * player's state off SecureVideoView's engine and decode the QR bitmap with zxing.
 */
package com.bellevio.syveria.tv.vod

import android.graphics.drawable.BitmapDrawable
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.media3.ui.PlayerView
import androidx.recyclerview.widget.RecyclerView
import com.bellevio.syveria.tv.support.Host
import com.bellevio.syveria.tv.support.ScreenTest
import com.google.zxing.BinaryBitmap
import com.google.zxing.RGBLuminanceSource
import com.google.zxing.common.HybridBinarizer
import com.google.zxing.qrcode.QRCodeReader
import com.rubensousa.dpadrecyclerview.DpadRecyclerView
import com.syveria.android.sdk.player.ui.SecureVideoView
import com.syveria.android.sdk.utils.StoreKey
import com.syveria.android.tv.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.annotation.Config

/** Watching and buying VOD: detail, player, purchase and catch-up, against the subscription gate. */
class VodPlayTest : ScreenTest() {

    @Test
    @Config(qualifiers = "w960dp-h540dp-land-television")
    fun unpaidDetailOffersPurchaseThroughTheBarcodeBackToDetail() {
        // The paid state is set before detail() opens the screen, so the screen loads under it.
        paid(false)
        detail()
        // over the backdrop: the title, its purchase button and the cast row's title
        assertTrue(screenTexts().toString(), Host.until { listOf("The Long Harbour", "Purchase package", "Cast").all { inView(find(it)) } })
        click("Purchase package")
        assertEquals("nav_movie_detail", destination) // no purchase method stored: "Purchase method unavailable."
        // Storing GPAY as the purchase option is what lets the second click reach the purchase
        // screen.
        StoreKey.OMS_PURCHASE_OPTIONS.putString("GPAY")
        click("Purchase package")
        assertTrue(reach("nav_media_purchase"))
        assertTrue(Host.until { listOf(R.id.title, R.id.textMovieDirector, R.id.btnPurchasePackage).all { inView(view(it)) } })
        view<android.view.View>(R.id.btnBuyPayPerView).performClick()
        assertTrue(reach("nav_gpay_barcode"))
        val qr = view<ImageView>(R.id.imageQrCode)
        val partners = view<RecyclerView>(R.id.recyclerView)
        assertTrue(Host.until { qr.drawable is BitmapDrawable && partners.adapter?.itemCount == 2 })
        val text = decode((qr.drawable as BitmapDrawable).bitmap)
        // Matches text such as STANDIN|42|1|3: the second field may be any number, and the last
        // two must be 1 and 3.
        assertTrue(text, text.matches(Regex("STANDIN\\|\\d+\\|1\\|3")))
        // Publishing this notification through standIn is what returns the app from the barcode
        // screen to the detail.
        standIn.publish("""{"TYPE":"PAYMENT_NOTIFICATION","payment":{"type":"vod_pay_per_view","movie_id":"m-1"}}""")
        assertTrue(reach("nav_movie_detail"))
        assertTrue("the paid film's detail", Host.until { "The Long Harbour" in screenTexts() })
        // From here on, the paid state names package BASIC, unpaid.
        assertFalse(standIn.control("__stub/paid", """{"package":"BASIC","paid":false}""").contains("VOD_PREMIUM"))

        // a series' episode opens the player straight from its detail: the title's package check blocks it
        home("web_series", "home_series_dashboard")
        assertTrue(Host.until { "Northern Lines" in screenTexts() })
        click("Northern Lines")
        assertTrue(reach("nav_movie_detail"))
        assertTrue(Host.until { "Purchase package" in screenTexts() })
        val rows = fragment!!.requireView().findViewById<DpadRecyclerView>(R.id.recyclerView)
        var row = 0 // down the rows, as the remote moves, to the season's
        // Each failed check moves the selection one row down and wraps with the modulo, keeping
        // the lambda false, until Season 1 is bound; with 4 rows the positions go 1, 2, 3, 0, 1.
        assertTrue(Host.until { "Season 1" in screenTexts() || false.also { rows.setSelectedPosition(++row % rows.adapter!!.itemCount) } })
        click("EP: 1")
        assertTrue(reach("nav_movie_player"))
        assertTrue(Host.until { player().blockView().isShowing() })
        // played() is null when no media item was loaded, so the block view stopped the stream.
        assertTrue(played() == null)

        // a title in no package is not refused: it plays unpaid
        home("vod", "home_movies")
        click("Movies")
        click("Paper Kites")
        assertTrue(reach("nav_movie_detail"))
        click("Play")
        assertTrue(Host.until { played()?.endsWith("/streams/vod-102.m3u8") == true })
    }

    @Test
    fun paidDetailPlaysTheStreamPostsProgressAndResumes() {
        paid(true)
        detail()
        assertTrue(screenTexts().toString(), Host.until { "Play" in screenTexts() })
        val favourite = view<android.view.View>(R.id.btnFavorite)
        favourite.performClick()
        assertTrue("1" in StoreKey.FAVORITE_MOVIES.asSetList())
        favourite.performClick()
        assertFalse("1" in StoreKey.FAVORITE_MOVIES.asSetList())
        click("Play")
        assertTrue(reach("nav_movie_player"))
        assertTrue(Host.until { played()?.endsWith("/streams/vod-101.m3u8") == true })
        // it plays on; the controls, brought up, report the position back while shown
        assertTrue(Host.until { position() >= 4000 })
        Host.press(activity, "UP")
        // The idle gives the shown controls time to report the position that the resume offer
        // below relies on.
        Host.idle(1500)

        // the next viewing offers to resume there, and starts there
        detail()
        assertTrue(Host.until { "Play" in screenTexts() })
        click("Play")
        assertTrue(Host.until { fragment?.childFragmentManager?.findFragmentByTag("OptionDialog") != null })
        val dialog = fragment!!.childFragmentManager.findFragmentByTag("OptionDialog") as DialogFragment
        // Only 00:SS matches, so a stored position of a minute or more fails this test.
        val stored = Regex("Resume The Long Harbour from 00:(\\d\\d)\\?").matchEntire(dialog.requireArguments().getString("message")!!)
        val seconds = stored!!.groupValues[1].toLong()
        assertTrue(stored.value, seconds >= 4)
        var resume: android.view.View? = find(dialog.requireDialog().window!!.decorView) { it is TextView && it.text.toString() == "Resume" }
        // The Resume label may sit inside a clickable container, so the loop climbs parents until
        // one has a click listener.
        while (resume != null && !resume.hasOnClickListeners()) resume = resume.parent as? android.view.View
        resume!!.performClick()
        // For 4 stored seconds, the position must reach 4000 ms within 2000 ms.
        assertTrue(Host.until(2000) { position() >= seconds * 1000 })
    }

    /**
     * The template yields "paid":true or "paid":false for package VOD_PREMIUM.
     */
    private fun paid(on: Boolean) = standIn.control("__stub/paid", """{"package":"VOD_PREMIUM","paid":$on}""")

    private fun detail() {
        home("vod", "home_movies")
        assertTrue(Host.until { "The Long Harbour" in screenTexts() })
        click("The Long Harbour")
        assertTrue(reach("nav_movie_detail"))
    }

    private fun player() = view<SecureVideoView>(R.id.videoView)

    /**
     * Gives 0 while there is no engine, so Host.until checks keep waiting.
     */
    private fun position() = player().engine()?.currentPosition() ?: 0

    /**
     * Null unless the engine's container is a media3 PlayerView with a current item that has a
     * local configuration.
     */
    private fun played(): String? = (player().engine()?.getPlayerContainerView() as? PlayerView)
        ?.player?.currentMediaItem?.localConfiguration?.uri?.toString()

    /**
     * The pixel row stride equals the width; QRCodeReader throws when it finds no code, which
     * fails the test.
     */
    private fun decode(bitmap: android.graphics.Bitmap): String {
        val pixels = IntArray(bitmap.width * bitmap.height)
        bitmap.getPixels(pixels, 0, bitmap.width, 0, 0, bitmap.width, bitmap.height)
        return QRCodeReader().decode(BinaryBitmap(HybridBinarizer(RGBLuminanceSource(bitmap.width, bitmap.height, pixels)))).text
    }
}
