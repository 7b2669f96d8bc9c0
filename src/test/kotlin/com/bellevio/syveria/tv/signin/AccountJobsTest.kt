/*
 * Drives the signed-in app through the account screen by remote keys and clicks, and checks the
 * results both on screen and by HTTP calls of its own to standIn.url. One test takes a guest
 * through voucher redemption and email sign-up, with the code read from the server's control call.
 * The other signs out from two menu places in turn. Every wait goes through Host.until, which lets
 * the main looper and the app's network threads run between checks.
 */
package com.bellevio.syveria.tv.signin

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.bellevio.syveria.tv.R
import com.bellevio.syveria.tv.support.AppTest
import com.bellevio.syveria.tv.support.Host
import com.syveria.android.sdk.utils.StoreKey
import com.syveria.android.tv.widget.navigation.NavigationMenuItem
import com.syveria.android.tv.widget.navigation.NavigationMenuView
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import java.net.HttpURLConnection
import java.net.URL

/** From the account screen: voucher redeem and sign-up of a guest, logout. */
class AccountJobsTest : AppTest() {
    @Test
    fun guestRedeemsAVoucherThenSignsUpByEmail() {
        launch()
        signIn("guest", "guest")
        assertTrue(reach("nav_home_fragment"))
        openMenu("account")
        assertTrue(reach("home_accounts"))

        // the remote's focus lands on the header's buttons, not on its row
        assertTrue(Host.until { "Redeem voucher" in screenTexts() })
        // requestFocus on the list hands focus to one of its descendants. The next line checks
        // that this descendant is the Redeem voucher button before ENTER goes to it.
        view<RecyclerView>(R.id.recyclerView).requestFocus()
        assertEquals("Redeem voucher", (focus as? TextView)?.text?.toString())
        Host.press(activity, "ENTER")
        assertTrue(reach("nav_redeem_code"))
        Host.idle(300)
        redeem("OLD2020")
        assertTrue(Host.until { "This voucher code is not valid." in screenTexts() })
        redeem("WELCOME10")
        assertTrue(Host.until { "Welcome! Your voucher has been applied." in screenTexts() })
        Host.press(activity, "BACK")
        assertTrue(reach("home_accounts"))

        Host.idle(300)
        view<RecyclerView>(R.id.recyclerView).requestFocus()
        Host.press(activity, "DOWN")
        assertEquals("Sign up", (focus as? TextView)?.text?.toString())
        Host.press(activity, "ENTER")
        assertTrue(reach("nav_auth_mobile_email"))
        Host.idle(300)
        assertEquals(R.id.input_customer_email, focus?.id) // the field first, then Continue below it
        view<TextView>(R.id.input_customer_email).text = "carol@example.com"
        Host.press(activity, "DOWN")
        assertEquals(R.id.btnSubmit, focus?.id)
        Host.press(activity, "ENTER")
        assertTrue(reach("nav_auth_code"))
        Host.idle(300)
        // The control call returns a JSON object of the codes sent, keyed by the identifier each
        // one went to.
        view<TextView>(R.id.inputOtpCode).text = JSONObject(standIn.control("__stub/codes")).getString("carol@example.com")
        view<View>(R.id.btnSubmit).performClick()
        assertTrue("sign-up form, at $destination", reach("nav_sign_up"))
        Host.idle(300)
        view<TextView>(R.id.input_customer_name).text = "Carol"
        view<TextView>(R.id.inputPassword).text = "carol123"
        view<TextView>(R.id.input_password_confirmed).text = "carol123"
        view<View>(R.id.btnSubmit).performClick()
        assertTrue("home after sign-up, at $destination", reach("nav_home_fragment"))
        // A login from a separate client with the new email and password must answer 200. This
        // shows the account was created with that password, not only that the app moved on.
        assertEquals(200, status("api/v8/auth/login", null, """{"username":"carol@example.com","password":"carol123","x_syveria_id":"carol-phone"}"""))
    }

    @Test
    fun signingOutFromAccountOrSettingsReturnsToLoginAndEndsTheSession() {
        launch()
        // launch runs only once. Each pass signs in again because the previous pass ended on the
        // login screen.
        for (place in listOf("account", "settings")) {
            signIn("alice", "alice123")
            assertTrue(reach("nav_home_fragment"))
            // Read while still signed in, so the 401 check below uses the token this session had.
            val token = StoreKey.AUTH_ACCESS_TOKEN.asString()
            openMenu(place)
            Host.idle(500)
            clickOnScreen("Sign out")
            var confirm: DialogFragment? = null
            // The lambda stores the dialog for later use. Waiting for its view matters because
            // requireView below throws while the view is null.
            Host.until { confirm = fragment?.childFragmentManager?.findFragmentByTag("OptionDialog") as? DialogFragment; confirm?.view != null }
            click(confirm!!.requireView(), "Yes")
            assertTrue("login after signing out in $place, at $destination", reach("nav_login"))
            // The old token is sent on a separate connection to the account endpoint. A 401 means
            // the server no longer accepts it.
            assertEquals("$place: the server forgot the token", 401, status("api/v8/auth/account", token))
        }
    }

    /** Chooses the menu entry with [tag], scrolled into the menu's list. */
    private fun openMenu(tag: String) {
        val list = view<NavigationMenuView>(R.id.navigation_menu).findViewById<RecyclerView>(R.id.recyclerView)
        @Suppress("UNCHECKED_CAST")
        val index = (list.adapter as ListAdapter<NavigationMenuItem, *>).currentList.indexOfFirst { it.tag == tag }
        list.scrollToPosition(index)
        // Scrolling only asks for the row to be bound. The holder exists only after later layout
        // passes, which Host.until lets run.
        Host.until { list.findViewHolderForAdapterPosition(index) != null }
        list.findViewHolderForAdapterPosition(index)!!.itemView.performClick()
    }

    /** Clicks [text] on screen, moving down the screen's lists, as the D-pad would, when it is further down. */
    private fun clickOnScreen(text: String) {
        fun lists(v: View): List<RecyclerView> = if (v is RecyclerView) listOf(v) else if (v is ViewGroup) (0 until v.childCount).flatMap { lists(v.getChildAt(it)) } else emptyList()
        // Waits up to 3 s for the text. If it never shows, each RecyclerView under the fragment is
        // scrolled one position at a time, idling 40 ms after each step, until the text is on
        // screen.
        if (!Host.until(3000) { text in screenTexts() }) lists(fragment!!.requireView()).forEach { list ->
            (0 until (list.adapter?.itemCount ?: 0)).firstOrNull { list.scrollToPosition(it); Host.idle(40); text in screenTexts() }
        }
        click(activity.window.decorView, text)
    }

    private fun redeem(code: String) {
        view<TextView>(R.id.input_voucher_code).text = code
        view<View>(R.id.btnSubmit).performClick()
    }

    /** The stand-in's answer to a request of another client, by its HTTP status. */
    private fun status(path: String, token: String?, json: String? = null): Int {
        val connection = URL(standIn.url + path).openConnection() as HttpURLConnection
        token?.let { connection.setRequestProperty("Authorization", "Bearer $it") }
        if (json != null) {
            // Writing a body with doOutput set makes HttpURLConnection send a POST instead of its
            // default GET.
            connection.doOutput = true
            connection.setRequestProperty("Content-Type", "application/json")
            connection.outputStream.use { it.write(json.toByteArray()) }
        }
        // responseCode returns codes such as 401 without throwing, unlike reading the input
        // stream.
        return connection.responseCode
    }
}
