/*
 * Follows the forgot-password flow on a 960×540 landscape TV screen. The app asks for a code for
 * an email address, a dialog takes that code, and a form sets the new password. Two sign-ins then
 * show the old password refused and the new one accepted. requests() starts recording before
 * launch so the forgot-password calls can be counted.
 */
package com.bellevio.syveria.tv.signin

import android.view.View
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import com.bellevio.syveria.tv.R
import com.bellevio.syveria.tv.support.AppTest
import com.bellevio.syveria.tv.support.Host
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.annotation.Config

/** Forgot password: code sent once, verified, new password set; only the new one works. */
@Config(qualifiers = "w960dp-h540dp-land-television")
class ForgotPasswordTest : AppTest() {
    @Test
    fun resetsThePasswordWithTheCodeSentOnce() {
        val sent = requests()
        launch()
        assertTrue(reach("nav_login"))
        Host.idle(300)
        view<View>(R.id.btnForgotPassword).performClick()
        assertTrue(reach("nav_forgot_password"))
        Host.idle(300)
        view<TextView>(R.id.inputIdentifier).text = "alice@example.com"
        view<View>(R.id.btnSubmit).performClick()

        var otp: DialogFragment? = null
        assertTrue("code dialog", Host.until { otp = fragment?.childFragmentManager?.findFragmentByTag("OtpCodeDialogFragment") as? DialogFragment; otp?.view != null })
        // The path must be followed by a space or an opening parenthesis, so only lines where the
        // path ends there are counted. A longer path that starts the same way is not.
        assertEquals("one forgot-password request: $sent", 1, sent.count { it.contains("auth/forgot-password ") || it.contains("auth/forgot-password (") })
        // A view at least half the window's width counts here as a dialog.
        assertTrue("a dialog, not a strip", otp!!.requireView().width * 2 >= activity.window.decorView.width)
        val code = JSONObject(standIn.control("__stub/codes")).getString("alice@example.com")
        otp!!.requireView().findViewById<TextView>(R.id.inputOtpCode).text = code
        otp!!.requireView().findViewById<View>(R.id.btnSubmit).performClick()
        assertTrue("password form, at $destination", reach("nav_password_reset"))
        Host.idle(300)

        // The password field's bottom edge must lie above the confirmation's top edge, so it comes
        // first going down.
        assertTrue("Password before its confirmation", view<View>(R.id.inputPassword).bottom <= view<View>(R.id.inputConfirmPassword).top)
        view<TextView>(R.id.inputPassword).text = "alice456"
        view<TextView>(R.id.inputConfirmPassword).text = "alice456"
        view<View>(R.id.btnSubmit).performClick()
        assertTrue("login after the reset, at $destination", reach("nav_login"))

        signIn("alice", "alice123")
        assertTrue("old password refused", Host.until { view<TextView>(R.id.textError).text.toString() == "The customer ID or password is incorrect." })
        signIn("alice", "alice456")
        assertTrue("home with the new password, at $destination", reach("nav_home_fragment"))
    }
}
