package com.bellevio.syveria.tv.support

import android.view.View
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.navigation.fragment.NavHostFragment
import com.bellevio.syveria.tv.R
import com.syveria.android.tv.HomeActivity
import com.syveria.android.tv.widget.navigation.NavigationMenuView
import org.junit.After
import org.junit.AfterClass
import org.junit.BeforeClass
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.android.controller.ActivityController

/**
 * A test through the real start: the stand-in and the broker run before Robolectric creates
 * SharedApplication from the manifest, and [launch] creates HomeActivity as the launcher would.
 * Every test class runs in a JVM of its own (pom.xml), so the app's singletons start fresh.
 */
@RunWith(RobolectricTestRunner::class)
abstract class AppTest {
    private var controller: ActivityController<HomeActivity>? = null
    val activity: HomeActivity get() = controller!!.get()

    /** Starts HomeActivity as the launcher does; an activity that an earlier launch started is closed first. */
    fun launch(): HomeActivity {
        controller?.pause()?.stop()?.destroy()
        Host.device()
        Host.androidCallbacks()
        controller = Robolectric.buildActivity(HomeActivity::class.java).setup()
        return activity
    }

    @After
    fun finish() {
        Host.stopServices()
    }

    val fragment: Fragment?
        get() = activity.supportFragmentManager.fragments.filterIsInstance<NavHostFragment>().firstOrNull()
            ?.childFragmentManager?.primaryNavigationFragment

    val destination: String?
        get() = activity.supportFragmentManager.fragments.filterIsInstance<NavHostFragment>().firstOrNull()
            ?.navController?.currentDestination?.let { activity.resources.getResourceEntryName(it.id) }

    fun reach(destination: String, millis: Long = 15_000): Boolean = Host.until(millis) { this.destination == destination }

    fun <T : View> view(id: Int): T = activity.findViewById(id)

    /** The title of the left menu's focused item while the menu is open. */
    fun menuFocus(): String? = view<NavigationMenuView>(R.id.navigation_menu).takeIf { it.isMenuOpen }
        ?.findFocus()?.findViewById<TextView>(R.id.menu_title)?.text?.toString()

    /** The view that has the focus, which the remote's keys go to. */
    val focus: View? get() = activity.window.decorView.findFocus()

    /** Every visible text on screen, for checks of what a person would read. */
    fun screenTexts(): List<String> {
        val texts = mutableListOf<String>()
        fun walk(view: View) {
            if (!view.isShown) return
            if (view is TextView && view.text.isNotBlank()) texts += view.text.toString()
            if (view is android.view.ViewGroup) for (i in 0 until view.childCount) walk(view.getChildAt(i))
        }
        walk(activity.window.decorView)
        return texts
    }

    /** Publishes until the app shows that it took the message (the broker keeps nothing for late subscribers). */
    fun publishUntil(json: String, condition: () -> Boolean): Boolean =
        (1..10).any { standIn.publish(json); Host.until(2_000, condition) }

    /** Signs in on the login screen as a person would: ID, password, then the sign-in button. */
    fun signIn(user: String, password: String) {
        check(reach("nav_login")) { "no login screen: $destination" }
        view<TextView>(R.id.inputCustomerID).text = user
        view<TextView>(R.id.inputPassword).text = password
        view<View>(R.id.btnLogin).performClick()
    }

    companion object {
        lateinit var standIn: StandIn

        @BeforeClass
        @JvmStatic
        fun startStandIn() {
            standIn = StandIn()
        }

        @AfterClass
        @JvmStatic
        fun stopStandIn() = standIn.close()
    }
}
