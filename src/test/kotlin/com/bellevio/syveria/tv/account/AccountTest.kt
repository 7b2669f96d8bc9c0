package com.bellevio.syveria.tv.account

import androidx.recyclerview.widget.RecyclerView
import com.bellevio.syveria.tv.R
import com.bellevio.syveria.tv.support.Host
import com.bellevio.syveria.tv.support.ScreenTest
import com.syveria.android.sdk.SharedManager
import com.syveria.android.sdk.configuration.LocalConfiguration
import java.time.LocalDate
import java.time.ZoneOffset
import org.junit.Assert.assertTrue
import org.junit.Test

/** Account: header, devices, messages, packages entry, guest sign-up; expiry in the header behind the build's local property. */
class AccountTest : ScreenTest() {
    @Test
    fun accountShowsHeaderMessagesDevicesAndPackages() {
        signInTo("alice", "alice123", "account")
        assertTrue("at $destination", reach("home_accounts"))
        assertTrue(shows("Alice Moreau") && shows("Wallet balance: 12.00") && shows("Sign out"))
        // LEFT from the name opens the menu on this screen's item
        assertTrue(dpadTo("DOWN") { find("Alice Moreau") })
        Host.press(activity, "LEFT")
        assertTrue(Host.until { menuFocus() == "Account" })
        Host.press(activity, "BACK")

        click("Notifications")
        assertTrue(shows("Sports Plus") && shows("Thanks for joining."))

        // another device of the account is signed out on the stand-in and leaves the list
        click("Sub-accounts")
        click("Living room box")
        assertTrue(shows("Sign out device"))
        click("Yes")
        assertTrue(Host.until { find("Living room box") == null })
        assertTrue(shows("robolectric"))

        // a non-guest account with payments in the configuration gets the purchase entry, in view below: the cart
        click("Packages")
        assertTrue(shows("No packages found on this account."))
        assertTrue(Host.until { inView(find("À la carte channels")) })
        assertTrue("DOWN from the tabs", dpadTo("DOWN") { find("À la carte channels") })
        Host.press(activity, "ENTER")
        assertTrue(shows("Checkout") && shows("Sports Plus") && shows("Premium Films"))
    }

    @Test
    fun guestGetsSignUpAndNoPackagesEntry() {
        signInTo("guest", "guest", "account")
        assertTrue(shows("Sign up"))
        click("Packages")
        assertTrue(shows("No packages found on this account."))
        toEnd()
        Host.idle(300)
        assertTrue(find("À la carte channels") == null)
        click("Account")
        click("Sign up")
        assertTrue("at $destination", reach("nav_auth_mobile_email"))
    }

    @Test
    fun headerShowsExpiryOrExpiredOnlyBehindTheBuildsProperty() {
        signInTo("alice", "alice123", "account")
        assertTrue(shows("Wallet balance: 12.00"))
        assertTrue(find("Subscription Expired") == null)

        // the build's local property: the box's deactivation date from the stand-in (its window ends in 30 days)
        properties("account_stb_expiry")
        menu("home")
        menu("account")
        assertTrue(shows(activity.getString(com.syveria.resources.R.string.account_expires_on, LocalDate.now(ZoneOffset.UTC).plusDays(30).toString())))

        // with no package paid and the other property, the subscription shows as expired
        properties("home_account_subscription_expired")
        menu("home")
        menu("account")
        assertTrue(shows("Subscription Expired"))
    }

    private fun properties(vararg keys: String) {
        SharedManager.local = SharedManager.local.run {
            LocalConfiguration(authSignInMethod, build = build, channelConfiguration = channelConfiguration,
                properties = keys.associateWith { "" }, appDesignConfiguration = appDesignConfiguration)
        }
    }

    private fun toEnd() = view<RecyclerView>(R.id.recyclerView).let { it.scrollToPosition(it.adapter!!.itemCount - 1) }
}
