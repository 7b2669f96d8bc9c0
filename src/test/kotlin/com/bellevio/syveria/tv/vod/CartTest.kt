package com.bellevio.syveria.tv.vod

import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import androidx.recyclerview.widget.RecyclerView
import com.bellevio.syveria.tv.R
import com.bellevio.syveria.tv.support.Host
import com.bellevio.syveria.tv.support.ScreenTest
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/** Packages: the cart is created, a product added and checked out, and the payment page opens unpaid. */
class CartTest : ScreenTest() {
    @Test
    @Config(qualifiers = "w960dp-h540dp-land-television")
    fun checkoutOpensThePaymentUrlAndNothingIsPaid() {
        signInTo("alice", "alice123", "account")
        assertTrue(reach("home_accounts"))
        click("Packages")
        // Scrolls to the last row so the à la carte entry is laid out and can be clicked.
        view<RecyclerView>(R.id.recyclerView).let { it.scrollToPosition(it.adapter!!.itemCount - 1) }
        click("À la carte channels")
        assertTrue(shows("Checkout"))
        // A cart, rather than a strip, spans at least half the screen's width and lies fully
        // inside its window.
        assertTrue("a cart, not a strip", find("Checkout")!!.rootView.width * 2 >= activity.window.decorView.width && inView(find("Checkout")))
        click("Premium Films")
        assertTrue(shows("4.00") && shows("Premium film library  •  $ 4.00")) // the cart's total and the row, the data's 400 cents
        click("Checkout")
        // Waits until the WebView has loaded a /pay/ URL ending in a hex id.
        assertTrue(Host.until { webView()?.let { shadowOf(it).lastLoadedUrl }?.matches(Regex(".*/pay/[0-9a-f]+")) == true })
        assertTrue(standIn.control("__stub/paid", """{"package":"BASIC","paid":false}""") == """{"paid": []}""")
    }

    /**
     * Searches every window depth-first and returns the first WebView found.
     */
    private fun webView(): WebView? {
        fun find(v: View): WebView? = v as? WebView
            ?: (v as? ViewGroup)?.let { g -> (0 until g.childCount).firstNotNullOfOrNull { find(g.getChildAt(it)) } }
        return Host.windows().firstNotNullOfOrNull { find(it) }
    }
}
