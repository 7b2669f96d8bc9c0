package com.bellevio.syveria.tv.account

import android.view.View
import android.widget.TextView
import com.bellevio.syveria.tv.R
import com.bellevio.syveria.tv.support.Host
import com.bellevio.syveria.tv.support.ScreenTest
import com.syveria.android.sdk.SharedManager
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.annotation.Config

/** Profiles: switching behind the PIN; creating and editing on the stand-in. */
class ProfilesTest : ScreenTest() {
    @Test
    fun switchingProfileNeedsThePin() {
        signInTo("alice", "alice123", "account")
        // no PIN yet: the first choice only creates one
        click("Kids")
        assertTrue(shows("Create PIN"))
        pin("1234")
        assertTrue(shows("Enter the PIN again to confirm."))
        pin("1234")
        assertTrue(SharedManager.authContentProfile()?.name != "Kids")

        click("Kids")
        pin("9999")
        assertTrue(shows("Incorrect PIN."))
        assertTrue(SharedManager.authContentProfile()?.name != "Kids")
        pin("1234")
        assertTrue(shows("Profile changed successfully."))
        assertEquals("Kids", SharedManager.authContentProfile()?.name)
    }

    @Test
    @Config(qualifiers = "w960dp-h540dp-land-television")
    fun profileIsCreatedAndEditedOnTheStandIn() {
        signInTo("alice", "alice123", "account")
        click("Create profile")
        assertTrue(reach("nav_profile_create"))
        view<TextView>(R.id.input_customer_name).text = "Teen"
        // the choices are in view and reached by the remote; the new profile keeps the app's defaults (kids, PIN, rating U)
        for (id in listOf(R.id.layoutContentRating, R.id.layoutKidsOption, R.id.layoutPinOption))
            assertTrue(dpadTo("DOWN") { view(id) } && inView(view(id)))
        click("Create")
        assertTrue(reach("home_accounts"))
        assertTrue(shows("Teen"))

        var tile = find("Teen")!!
        while (!tile.isLongClickable) tile = tile.parent as View
        tile.performLongClick()
        assertTrue(reach("nav_profile_create") && Host.until { activity.findViewById<View>(R.id.input_customer_name) != null })
        assertEquals("Teen", view<TextView>(R.id.input_customer_name).text.toString())
        view<TextView>(R.id.input_customer_name).text = "Teenager"
        view<View>(R.id.layoutKidsOption).performClick()   // no longer a kids profile: a rating may be chosen
        view<View>(R.id.layoutContentRating).performClick()
        click("Teens")
        click("Update profile")
        assertTrue(reach("home_accounts"))
        assertTrue(shows("Teenager"))
    }

    private fun pin(code: String) = code.forEach { click(it.toString()) }
}
