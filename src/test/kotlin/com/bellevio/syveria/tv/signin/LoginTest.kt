/*
 * Checks the login form's rules, the refused and accepted passwords, and the devices dialog shown
 * at the account's device limit. That dialog is checked both at sign-in and at the token refresh
 * of a later launch. The file-level helpers record the app's logged requests, collect visible
 * texts and click a text's clickable ancestor.
 */
package com.bellevio.syveria.tv.signin

import android.text.method.PasswordTransformationMethod
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import com.bellevio.syveria.tv.R
import com.bellevio.syveria.tv.support.ScreenTest
import com.bellevio.syveria.tv.support.Host
import com.syveria.android.tv.fragment.cas.DevicesDialogFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.json.JSONArray
import org.junit.Test
import org.robolectric.annotation.Config
import timber.log.Timber

/** Login with ID and password. */
class LoginTest : ScreenTest() {
    @Test
    @Config(qualifiers = "w960dp-h540dp-land-television")
    fun checksTheFormThenSignsInWithTheRightPasswordOnly() {
        val sent = requests()
        launch()
        signIn("", "alice123")
        assertEquals(activity.getString(R.string.auth_customer_id_required), error())
        signIn("alice", "")
        assertEquals(activity.getString(R.string.auth_password_required), error())
        Host.idle(300)
        // The idle gives any request started by the two submits time to reach the log before it is
        // checked.
        assertTrue("no request for an empty field: $sent", sent.none { "auth/login" in it })

        signIn("alice", "wrong")
        assertTrue(Host.until { error() == "The customer ID or password is incorrect." })
        assertTrue("Sign up and the error in view", listOf(R.id.btn_sign_up, R.id.textError).all { inView(view(it)) })
        assertEquals("nav_login", destination)
        assertTrue("the password hidden", view<TextView>(R.id.inputPassword).transformationMethod is PasswordTransformationMethod)

        signIn("alice", "alice123")
        assertTrue("home after sign-in, at $destination", reach("nav_home_fragment"))
    }

    @Test
    fun deviceLimitOffersTheDevicesAndLoggingOneOutLetsTheLoginThrough() {
        launch()
        signIn("bob", "bob123")
        val dialog = dialog()
        assertTrue(Host.until { texts(dialog.requireView()).contains("Bedroom box") })
        // a row's background tells its focus from the others'
        val row = find(dialog.requireView()) { it is TextView && it.text.toString() == "Bedroom box" }!!.parent as View
        val look = { focused: Boolean -> row.background!!.apply { state = if (focused) intArrayOf(android.R.attr.state_focused) else intArrayOf() }.current }
        assertTrue(look(true) !== look(false))
        click(dialog.requireView(), "Bedroom box")
        assertTrue("home after the other device's logout, at $destination", reach("nav_home_fragment"))
        assertTrue(dialog.isRemoving || !dialog.isAdded)

        // The bedroom box logs this one out in its own devices dialog and signs in again; this box's
        // token refresh at the next start meets the limit and offers the devices once more.
        val box = JSONArray(standIn.control("api/v8/auth/account/bob/devices")).getJSONObject(0)
        standIn.control("api/v8/auth/account/bob/devices/${box.getLong("id")}/logout")
        standIn.control("api/v8/auth/login", """{"username":"bob","password":"bob123","x_syveria_id":"bob-box-1"}""")
        launch()
        val again = dialog()
        assertTrue(Host.until { texts(again.requireView()).contains("Bedroom box") })
        // The dialog appears while the start destination is still current, before any move to
        // home.
        assertEquals("nav_loading", destination)
        click(again.requireView(), "Bedroom box")
        assertTrue("home by token after the logout, at $destination", reach("nav_home_fragment"))
    }

    /**
     * Returns null while the error view is hidden, so comparing it with an expected message fails
     * rather than matching old text.
     */
    private fun error() = view<TextView>(R.id.textError).takeIf { it.isShown }?.text?.toString()

    private fun dialog(): DialogFragment {
        var dialog: DialogFragment? = null
        Host.until { dialog = fragment?.childFragmentManager?.fragments?.filterIsInstance<DevicesDialogFragment>()?.firstOrNull(); dialog != null }
        // With an argument, this call resolves to the standard library's error, not the member
        // above. It throws with the screen's texts in the message.
        return dialog ?: error("no devices dialog at $destination: ${screenTexts()}")
    }
}

/** The requests that the app sends from now on ("--> POST http://…"), as its HTTP log writes them. */
internal fun requests(): List<String> {
    // Synchronized because the tree is called from OkHttp's threads while the test reads the list
    // on its own thread.
    val sent = java.util.Collections.synchronizedList(mutableListOf<String>())
    // The tree is never removed, so the list keeps collecting for the rest of the test JVM.
    Timber.plant(object : Timber.Tree() {
        override fun log(priority: Int, tag: String?, message: String, t: Throwable?) {
            // Only request lines, which start with --> under the OkHttp tag, are kept. Response
            // lines are left out.
            if (tag == "OkHttp" && message.startsWith("--> ")) sent += message
        }
    })
    return sent
}

/** Every visible text under [root]. */
internal fun texts(root: View): List<String> = when {
    // A hidden view hides its whole subtree. Unlike screenTexts, blank texts are kept.
    !root.isShown -> emptyList()
    root is ViewGroup -> (0 until root.childCount).flatMap { texts(root.getChildAt(it)) }
    root is TextView -> listOf(root.text.toString())
    else -> emptyList()
}

/** Clicks the row or button that shows [text], as ENTER on it would. */
internal fun click(root: View, text: String) {
    fun find(view: View): View? = when {
        view is TextView && view.text.toString() == text && view.isShown -> view
        view is ViewGroup -> (0 until view.childCount).firstNotNullOfOrNull { find(view.getChildAt(it)) }
        else -> null
    }
    var view = find(root) ?: error("no \"$text\" in ${texts(root)}")
    // Climbs from the text to the nearest ancestor that has a click listener, such as a list row.
    // Reaching a parent that is not a View throws.
    while (!view.hasOnClickListeners()) view = view.parent as? View ?: error("\"$text\" is not clickable")
    view.performClick()
}
