/*
 * Starts the app under different login methods by replacing the local configuration before launch.
 * It then signs in without a password in three ways: by the welcome button, by voucher over a
 * loaded backdrop, and by a token published over MQTT to the QR login dialog. The last test also
 * opens the mobile-connect screen from the menu and waits for its account QR image.
 */
package com.bellevio.syveria.tv.signin

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.bellevio.syveria.tv.R
import com.bellevio.syveria.tv.support.ScreenTest
import com.bellevio.syveria.tv.support.Host
import com.syveria.android.sdk.SharedManager
import com.syveria.android.sdk.configuration.AppLoginMethod
import com.syveria.android.sdk.configuration.LocalConfiguration
import com.syveria.android.sdk.utils.StoreKey
import com.syveria.android.tv.welcome.LoginQRCodeFragment
import com.syveria.android.tv.widget.navigation.NavigationMenuItem
import com.syveria.android.tv.widget.navigation.NavigationMenuView
import org.json.JSONObject
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.annotation.Config

/**
 * Sign-in without a password: the welcome screen of the SINGLE_SIGN_IN method,
 * voucher sign-in from it, and the QR code whose token comes over MQTT (local property login_qrcode);
 * then the mobile-connect QR of the signed-in account.
 */
class SingleSignInTest : ScreenTest() {
    @Test
    fun welcomeGetStartedSignsIn() {
        configure(AppLoginMethod.SINGLE_SIGN_IN)
        launch()
        assertTrue("welcome, at $destination", reach("nav_welcome"))
        Host.idle(300)
        view<View>(R.id.btn_get_started).performClick()
        assertTrue("home, at $destination", reach("nav_home_fragment"))
    }

    @Test
    @Config(qualifiers = "w960dp-h540dp-land-television")
    fun welcomeRedeemSignsInByVoucher() {
        val background = standIn.url + "media/backdrop.png?v=1" // the voucher screen adds "&username=..."
        configure(AppLoginMethod.SINGLE_SIGN_IN, mapOf("welcome_background_url" to background, "voucher_redeem_bg_url" to background))
        launch()
        assertTrue(reach("nav_welcome"))
        // Waits until the backdrop image has a drawable and the given view is within the screen,
        // so each check covers both the image load and the layout.
        val overBackdrop = { id: Int -> Host.until { activity.findViewById<ImageView?>(R.id.backgroundImageView)?.drawable != null && inView(activity.findViewById(id)) } }
        assertTrue(overBackdrop(R.id.btn_redeem_code))
        view<View>(R.id.btn_redeem_code).performClick()
        assertTrue(reach("nav_redeem_code"))
        assertTrue(overBackdrop(R.id.btnSubmit))
        view<TextView>(R.id.input_voucher_code).text = "OLD2020"
        view<View>(R.id.btnSubmit).performClick()
        assertTrue(Host.until { "This voucher code is not valid." in screenTexts() })
        view<TextView>(R.id.input_voucher_code).text = "GUESTPASS"
        view<View>(R.id.btnSubmit).performClick()
        assertTrue("home by voucher, at $destination", reach("nav_home_fragment"))
    }

    @Test
    @Config(qualifiers = "w960dp-h540dp-land-television")
    fun qrCodeSignsInByTheTokenSentOverMqttThenMobileConnectShowsTheAccountCode() {
        // Username-and-password login with login_qrcode on brings up the QR dialog on the login
        // screen. The MQTT settings point the app at the broker on standIn's port.
        configure(AppLoginMethod.LOGIN_USERNAME_PASSWORD,
            mapOf("login_qrcode" to "on", "mqtt_host" to "127.0.0.1", "mqtt_port" to "${standIn.mqttPort}"))
        launch()
        assertTrue(reach("nav_login"))
        var qr: DialogFragment? = null
        // The dialog is looked up among the login fragment's child fragments and kept once its
        // view exists.
        assertTrue("QR dialog", Host.until { qr = fragment?.childFragmentManager?.fragments?.filterIsInstance<LoginQRCodeFragment>()?.firstOrNull(); qr?.view != null })
        assertTrue("QR image", Host.until { qr!!.requireView().findViewById<ImageView>(R.id.imageViewCode).drawable != null })
        assertTrue("below the QR code", inView(qr!!.requireView().findViewById(R.id.btnLogin)))

        // The phone that scanned the code is signed in; the server hands its token to this box.
        val token = JSONObject(standIn.control("api/v8/auth/login",
            """{"username":"guest","password":"guest","x_syveria_id":"guest-phone"}""")).getString("access_token")
        // The message pairs that token with this box's stored device ID.
        val message = """{"single_signin_token":"$token","device_id":"${StoreKey.SYVERIA_DEVICE_ID.asString()}"}"""
        // Republishes up to ten times, waiting 2 s each time, until home is reached. The result is
        // ignored here because reach below checks the same thing.
        publishUntil(message) { destination == "nav_home_fragment" }
        assertTrue("home by QR, at $destination", reach("nav_home_fragment"))

        val list = view<NavigationMenuView>(R.id.navigation_menu).findViewById<RecyclerView>(R.id.recyclerView)
        @Suppress("UNCHECKED_CAST")
        val index = (list.adapter as ListAdapter<NavigationMenuItem, *>).currentList.indexOfFirst { it.tag == "app_connect" }
        list.scrollToPosition(index)
        Host.until { list.findViewHolderForAdapterPosition(index) != null }
        list.findViewHolderForAdapterPosition(index)!!.itemView.performClick()
        assertTrue(reach("nav_mobile_connect"))
        // The image must get a drawable within the wait, and then the second text line must be in
        // view.
        assertTrue("account QR image", Host.until { activity.findViewById<ImageView?>(R.id.accountImageView)?.drawable != null } && inView(view(R.id.textLine2)))
    }

    /** The login method and local properties that the app's configuration offers, set before the first screen. */
    private fun configure(method: AppLoginMethod, properties: Map<String, String> = emptyMap()) = with(SharedManager.local) {
        // Copies every field of the current configuration except the method, and adds the given
        // properties. On a duplicate key the given value wins, because Map.plus keeps the
        // right-hand entry.
        SharedManager.local = LocalConfiguration(method, authMacAddressSignIn, build, isTestRelease, isSandboxRelease,
            ecoModeEnable, uiHomeMenuScreen, channelConfiguration, this.properties + properties, blackListDecoders, appDesignConfiguration)
    }
}
