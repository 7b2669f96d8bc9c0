/*
 * Checks three widget rules. The PIN dialog's create, confirm and verify steps are driven through
 * its on-screen keyboard, the D-pad types into the search field, and the navigation menu shrinks
 * to the configured items. key finds a key's position in the keyboard list, scrolls to it and
 * clicks its row. The menu check swaps SharedManager.local and always puts it back.
 */
package com.bellevio.syveria.tv.ui

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.bellevio.syveria.tv.R
import com.bellevio.syveria.tv.support.AppTest
import com.bellevio.syveria.tv.support.Host
import com.syveria.android.sdk.SharedManager
import com.syveria.android.sdk.configuration.LocalConfiguration
import com.syveria.android.sdk.model.AppDesignConfiguration
import com.syveria.android.tv.fragment.LockFragment
import com.syveria.android.tv.widget.KeyboardView
import com.syveria.android.tv.widget.navigation.NavigationMenuItem
import com.syveria.android.tv.widget.navigation.NavigationMenuView
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test

/** The rules that the tv widgets add: the PIN lock, the on-screen keyboard, the configured menu. */
class WidgetRulesTest : AppTest() {
    /** A key of the on-screen keyboard, brought into view and chosen (as the remote's ENTER on it does). */
    private fun key(root: View, key: String) {
        val keys = root.findViewById<KeyboardView>(R.id.search_keyboard_view).findRecyclerView()
        // Keys are looked up by their text. A key missing from the list gives -1, then no view
        // holder, then a NullPointerException below.
        val position = (keys.adapter as ListAdapter<*, *>).currentList.indexOf(key)
        keys.scrollToPosition(position)
        // The idle lets the scrolled list lay out the row before its holder is looked up.
        Host.idle(40)
        keys.findViewHolderForAdapterPosition(position)!!.itemView.performClick()
    }

    @Test
    fun pinIsCreatedThenRightPinOpensAndWrongPinRefuses() {
        launch()
        val opened = mutableListOf<Boolean>()
        // Each call shows a new dialog whose callback appends to the shared opened list, so that
        // list counts the unlocks across both dialogs.
        fun lock() = LockFragment().apply { callbackListener { opened += it } }.also {
            it.show(activity.supportFragmentManager, "lock")
            Host.idle(600)
        }
        fun message(lock: LockFragment) = lock.requireView().findViewById<TextView>(R.id.textMessage).text.toString()

        val create = lock()
        assertEquals("Create PIN", message(create))
        "1234".forEach { key(create.requireView(), "$it") }
        assertEquals(activity.getString(R.string.pin_enter_confirmation), message(create))
        "1234".forEach { key(create.requireView(), "$it") }
        assertEquals(listOf(true), opened)
        create.dismiss()

        // The PIN made above is now stored, so this dialog verifies it. Entering the same digits
        // in a wrong order shows the error, adds nothing to opened and leaves the dialog visible.
        val verify = lock()
        "1243".forEach { key(verify.requireView(), "$it") }
        assertEquals(activity.getString(R.string.pin_error_incorrect), message(verify))
        assertEquals(listOf(true), opened)
        assertEquals(View.VISIBLE, verify.requireView().visibility)
        "1234".forEach { key(verify.requireView(), "$it") }
        assertEquals(listOf(true, true), opened)
        assertEquals(View.GONE, verify.requireView().visibility)
    }

    @Test
    fun remoteKeyboardTypesTheSearchQuery() {
        launch()
        signIn("alice", "alice123")
        assertTrue(reach("nav_home_fragment"))
        // BACK opens the menu on home; UP to search, RIGHT chooses it.
        listOf("BACK", "UP", "RIGHT").forEach { Host.press(activity, it); Host.idle(200) }
        assertTrue("at $destination", reach("nav_search"))
        Host.idle(400)
        // ENTER types the focused key, RIGHT moves to the next key, and ENTER types that one.
        listOf("ENTER", "RIGHT", "ENTER").forEach { Host.press(activity, it); Host.idle(100) }
        assertEquals("AB_", view<TextView>(R.id.input_search).text.toString())
    }

    @Test
    fun menuShowsOnlyTheItemsThatTheConfigurationNames() {
        launch()
        fun menu() = view<NavigationMenuView>(R.id.navigation_menu).findViewById<RecyclerView>(R.id.recyclerView)
        val named = JSONObject(activity.assets.open("configuration.json").reader().readText()).getJSONArray("navigationItems")
        assertEquals(named.length(), menu().adapter!!.itemCount)

        val local = SharedManager.local
        // Every field is copied except the design configuration, which names settings, live and
        // none. The expected menu is TV then Settings, so a name with no item adds nothing and the
        // menu does not follow the list's order.
        SharedManager.local = with(local) {
            LocalConfiguration(authSignInMethod, authMacAddressSignIn, build, isTestRelease, isSandboxRelease, ecoModeEnable,
                uiHomeMenuScreen, channelConfiguration, properties, blackListDecoders, AppDesignConfiguration(listOf("settings", "live", "none")))
        }
        // The original is restored in finally, so a failing assertion does not leave the changed
        // configuration for later tests.
        try {
            launch()
            assertEquals(listOf(R.string.home_tv, R.string.home_settings).map(activity::getString),
                (menu().adapter as ListAdapter<*, *>).currentList.map { (it as NavigationMenuItem).title })
        } finally {
            SharedManager.local = local
        }
    }
}
