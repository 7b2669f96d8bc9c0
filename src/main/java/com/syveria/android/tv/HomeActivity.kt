/*
 * Hosts the TV home screen: a side navigation menu, a navigation host, and overlays for
 * notifications, loading, connection state and a fingerprint view. Menu callbacks and the back
 * callback drive the navigation controller, and fragments register RemoteKeyListener objects that
 * receive each key press unless the fingerprint view is locked. initServices connects to the MQTT
 * broker and routes each payload through CasPushMessageHandler into broadcastCallback, which
 * updates the fingerprint view, forwards ads, shows notifications or logs out. A main-thread
 * timer, reset on each user interaction and on resume, opens the ECO-Mode dialog after a long idle
 * period, and a local broadcast receiver registered only between onResume and onPause turns
 * reminders into dialogs.
 */
package com.syveria.android.tv

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.Process
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import androidx.activity.OnBackPressedCallback
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.lifecycleScope
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.navigation.findNavController
import androidx.navigation.navOptions
import com.google.gson.Gson
import com.syveria.analytics.sdk.Countly
import com.syveria.android.sdk.SharedManager
import com.syveria.android.sdk.listeners.SharedCallback
import com.syveria.android.sdk.locale.LocaleAwareCompatActivity
import com.syveria.android.sdk.model.AdDataModel
import com.syveria.android.sdk.model.CasPushMessage
import com.syveria.android.sdk.model.EpgChannel
import com.syveria.android.sdk.mqtt.CasPushMessageCallback
import com.syveria.android.sdk.mqtt.CasPushMessageHandler
import com.syveria.android.sdk.mqtt.MQTTServiceCommand
import com.syveria.android.sdk.mqtt.MQTTServiceReceiver
import com.syveria.android.sdk.utils.StoreKey
import com.syveria.android.tv.databinding.HomeActivityBinding
import com.syveria.android.tv.extension.tvApplication
import com.syveria.android.tv.fragment.BaseFragment
import com.syveria.android.tv.fragment.ChannelPlayFragment
import com.syveria.android.tv.listeners.MenuFocusOutListener
import com.syveria.android.tv.listeners.RemoteKeyListener
import com.syveria.android.tv.widget.dialog.OptionDialogFragment
import com.syveria.android.tv.widget.dialog.OptionDialogType
import com.syveria.android.tv.widget.dialog.OptionListItem
import com.syveria.android.tv.widget.navigation.NavigationItemListener
import com.syveria.android.tv.widget.navigation.NavigationMenuItem
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import timber.log.Timber
import com.syveria.resources.R as ResR

/**
 * In this activity, application main menu and feature are places.
 */
class HomeActivity : LocaleAwareCompatActivity() {

    /**
     * Set once in setupUi; every later access goes through safe calls, so any call made before
     * onCreate does nothing.
     */
    var binding: HomeActivityBinding? = null

    /**
     * Fragments add and remove themselves here; onKeyDown and the back callback walk this list in
     * insertion order.
     */
    private val remoteKeyListeners by lazy { ArrayList<RemoteKeyListener>() }

    /**
     * Kept as a field so the exit item, hideNavigationBar and showNavigationBar can disable,
     * re-enable or remove it later.
     */
    private var onBackPressedCallback: OnBackPressedCallback? = null

    /**
     * Created in initServices and unregistered in onDestroy; it stays null if initServices never
     * runs or no MQTT configuration exists.
     */
    private var receiver: MQTTServiceReceiver? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // setupUi must run first, because the padding step below reads the binding it creates.
        setupUi()

        // Padding for home root view.
        if (SharedManager.local.properties.containsKey("settings_safe_padding")) {
            // The padding is only applied when the local properties declare the key, and the
            // stored preference then picks the full padding dimension or a zero one.
            val paddingValue =
                if (StoreKey.PREFS_SAFE_PADDING.asBoolean()) resources.getDimension(ResR.dimen.home_root_padding)
                else resources.getDimension(ResR.dimen.dimen0dp)
            // The same value goes on all four sides; toInt truncates, so a dimension of 24.7px
            // becomes 24px.
            binding?.homeRootContainer?.setPadding(
                paddingValue.toInt(), paddingValue.toInt(),
                paddingValue.toInt(), paddingValue.toInt()
            )
        }
    }

    private fun setupUi() {
        binding = HomeActivityBinding.inflate(LayoutInflater.from(this))
        setContentView(binding?.root)

        // Opening the menu dims the content to half opacity, and closing it restores full opacity.
        binding?.navigationMenu?.navigationItemListener = object : NavigationItemListener {
            override fun onNavigationMenuOpen() {
                binding?.homeContainer?.alpha = 0.5f
                binding?.homeHeroIcon?.setImageResource(ResR.drawable.app_launch_icon_full)
            }

            override fun onNavigationItemClick(menuItem: NavigationMenuItem) {
                if (menuItem.tag == "exit") {
                    // The callback is disabled and removed first, so the dispatched back press
                    // skips handleOnBackPressed and reaches the default handling before the
                    // process is killed.
                    onBackPressedCallback?.isEnabled = false
                    onBackPressedCallback?.remove()
                    onBackPressedDispatcher.onBackPressed()
                    Process.killProcess(Process.myPid())
                    return
                }

                val current = navigationController().currentDestination
                // Nothing happens when the item points at the destination already shown, so
                // repeated clicks do not record duplicate events or rebuild the screen.
                if (current == null || current.id != menuItem.redirectTo) {
                    Countly.sharedInstance()?.events()?.recordEvent("Menu Pressed", mapOf("name" to menuItem.title))

                    val bundle = Bundle()
                    // Each meta entry is copied as a string argument for the destination.
                    menuItem.meta?.forEach { (key, value) ->
                        bundle.putString(key, value)
                    }
                    navigationController().navigationRoot(menuItem.redirectTo, bundle)
                }
            }

            // Unlike a click, this sends no analytics event, ignores the exit and 18+ items, and
            // marks the arguments with NAVIGATION_HOT_RELOAD so the destination can tell a reload
            // from a user selection.
            override fun onNavigationHotReload(menuItem: NavigationMenuItem) {
                if (menuItem.tag == "exit") return
                if (menuItem.tag == "18+") return

                val current = navigationController().currentDestination
                if (current == null || current.id != menuItem.redirectTo) {
                    val bundle = Bundle()
                    bundle.putBoolean("NAVIGATION_HOT_RELOAD", true)
                    menuItem.meta?.forEach { (key, value) ->
                        bundle.putString(key, value)
                    }
                    navigationController().navigationRoot(menuItem.redirectTo, bundle)
                }
            }

            override fun onNavigationClosed() {
                binding?.homeContainer?.alpha = 1.0f

                // Focus is handed back to the visible fragment once the menu collapses.
                val current = currentFragment(supportFragmentManager)
                (current as? BaseFragment)?.fragmentFocusRedirect()

                // A zero icon height in the resources means the layout has no resizable hero icon,
                // so the width change and icon swap are skipped. The same check guards every hero
                // icon change in this class.
                if (resources.getDimension(ResR.dimen.navigation_menu_icon_height) != 0f) {
                    binding?.homeHeroIcon?.layoutParams?.let { params ->
                        params.width = resources.getDimension(ResR.dimen.navigation_icon_size_collapse).toInt()
                        binding?.homeHeroIcon?.layoutParams = params
                    }
                    binding?.homeHeroIcon?.setImageResource(ResR.drawable.app_launch_icon)
                }
            }
        }

        onBackPressedCallback = object : OnBackPressedCallback(true) {
            override fun handleOnBackPressed() {

                // With a landing page, back always pops the navigation stack and never toggles the
                // menu.
                if (SharedManager.local.hasLandingPage()) {
                    navigationController().popBackStack()
                    return
                }

                // A null binding counts as true and takes the widening branch. A false result
                // instead tells each MenuFocusOutListener to take focus back.
                if (binding?.navigationMenu?.toggleMenu() ?: true) {
                    if (resources.getDimension(ResR.dimen.navigation_menu_icon_height) != 0f) {
                        binding?.homeHeroIcon?.layoutParams?.width =
                            resources.getDimension(ResR.dimen.dimen150dp).toInt()
                    }
                } else {
                    remoteKeyListeners.forEach { (it as? MenuFocusOutListener)?.fragmentFocusEnter() }
                }
            }
        }
        onBackPressedDispatcher.addCallback(this, onBackPressedCallback!!)
    }

    fun initServices() {
        // The indicator starts in its disconnected image and only turns green once
        // onConnectionStatus reports true.
        binding?.connectionIndicator?.setImageResource(R.drawable.live_dot)
        // Everything below, including fingerprint setup, is skipped when there is no MQTT
        // configuration.
        SharedManager.safeOmsConfiguration()?.mqttConfiguration?.let { mqtt ->
            val broker = "ssl://${mqtt.host}:${mqtt.port}"
            // This may be null when the account has no device.
            val contentTopic = SharedManager.authAccount()?.stbDevice?.casSerialNo
            MQTTServiceCommand.connectAndSubscribe(
                this,
                broker, StoreKey.SYVERIA_DEVICE_ID.asString(),
                mqtt.username,
                mqtt.password,
                0, true,
                "androidbox", "/emmg/ads", contentTopic
            )

            // Messages and connection changes arrive through this receiver. Payload bytes are
            // decoded with the platform default charset before being handed to
            // CasPushMessageHandler with broadcastCallback.
            receiver = object : MQTTServiceReceiver() {
                override fun onMessageArrived(context: Context?, topic: String?, payload: ByteArray?) {
                    super.onMessageArrived(context, topic, payload)
                    CasPushMessageHandler().onMessageReceived(
                        this@HomeActivity,
                        topic, payload?.let { String(it) }, broadcastCallback
                    )
                }

                override fun onConnectionStatus(context: Context?, status: Boolean) {
                    Timber.tag("MQTT").v(if (status) "Connected" else "Disconnected.")
                    binding?.connectionIndicator?.setImageResource(
                        if (status) R.drawable.green_dot else R.drawable.live_dot
                    )
                }
            }
            receiver?.register(this)

            binding?.fingerPrintView?.initFingerPrint()
            // A stored operator message is parsed again and handed to the fingerprint view. The
            // current channel is set before the message, in the same order that channelMessage
            // uses.
            if (StoreKey.OPERATOR_COMMAND_MESSAGE.exists()) {
                val data = StoreKey.OPERATOR_COMMAND_MESSAGE.asString()
                Gson().fromJson<CasPushMessage>(data, CasPushMessageTypeToken().type)?.let {
                    val current = currentFragment(supportFragmentManager)
                    val channel = (current as? ChannelPlayFragment)?.currentChannel
                    binding?.fingerPrintView?.onChannelChanged(channel)
                    binding?.fingerPrintView?.restoreOperatorMessage(it)
                }
            }
        }
    }

    /**
     * Every key or touch restarts the idle countdown.
     */
    override fun onUserInteraction() {
        super.onUserInteraction()
        resetEcoModeTimer()
    }

    override fun onResume() {
        super.onResume()
        resetEcoModeTimer()
        // The receiver is registered only while the activity is resumed, so reminders arriving in
        // the background are not shown.
        LocalBroadcastManager.getInstance(this).registerReceiver(localBroadcastReceiver, IntentFilter("LocalBroadcast"))
    }

    override fun onPause() {
        super.onPause()
        LocalBroadcastManager.getInstance(this).unregisterReceiver(localBroadcastReceiver)
    }

    override fun onStop() {
        super.onStop()
        // onResume restarts the timer, so no ECO dialog can fire while the activity is stopped.
        stopEcoModeTimber()
    }

    override fun onDestroy() {
        super.onDestroy()
        receiver?.unregister(this)
    }

    fun addRemoteKeyListener(listener: RemoteKeyListener) {
        // The duplicate check keeps a listener from receiving the same key twice.
        if (remoteKeyListeners.contains(listener).not()) {
            remoteKeyListeners.add(listener)
        }
    }

    fun removeRemoteKeyListener(listener: RemoteKeyListener) {
        remoteKeyListeners.remove(listener)
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        // While the fingerprint view is locked, every key is consumed here, so neither the
        // listeners nor the default handling see it.
        if (isFingerLocked()) return true

        // Each listener is notified and its result ignored, and the event then continues to the
        // superclass.
        for (listener in remoteKeyListeners) {
            listener.onKeyDown(keyCode, event)
        }
        return super.onKeyDown(keyCode, event)
    }

    /**
     * 1000 × 60 × 60 × 4 = 14,400,000 ms, which is four hours.
     */
    private val screenIdealTimeout: Long = 1000 * 60 * 60 * 4 // Idle time before ECO-Mode, in milliseconds.
    private val echoHandler = Handler(Looper.getMainLooper())
    /**
     * The current fragment is captured when the timer fires, and the dialog callback later acts on
     * that same fragment.
     */
    private val echoCallback = Runnable {
        val options = Bundle().apply {
            putSerializable("type", OptionDialogType.CONFIRM)
            putString("title", "ECO-Mode is now active.")
            putString("message", "Choose PLAY to resume or EXIT:")
            putParcelableArrayList(
                "options", ArrayList(
                    listOf(
                        OptionListItem("continue", "PLAY"),
                        OptionListItem("dismiss", "EXIT")
                    )
                )
            )
        }

        val current = currentFragment(supportFragmentManager)
        val optionDialogFragment = OptionDialogFragment()
        optionDialogFragment.arguments = options
        optionDialogFragment.selectionListener = SharedCallback {
            optionDialogFragment.dismiss()
            // A selection of 0 takes the fragment out of ECO mode and restarts the countdown, and
            // any other value kills the process.
            if (it == 0) {
                (current as? BaseFragment)?.let { fragment ->
                    fragment.ecoModeExit()
                }
                resetEcoModeTimer()
            } else {
                Process.killProcess(Process.myPid()) // -- Exit from application.
            }
        }
        optionDialogFragment.show(supportFragmentManager, "OptionDialogFragment")

        (current as? BaseFragment)?.let { fragment ->
            fragment.ecoModeEnter()
        }
    }

    private fun resetEcoModeTimer() {
        // Removing the pending callback first keeps at most one countdown queued. When eco mode is
        // disabled, a reset only cancels the countdown.
        echoHandler.removeCallbacks(echoCallback)
        if (SharedManager.local.ecoModeEnable) {
            echoHandler.postDelayed(echoCallback, screenIdealTimeout)
        }
    }

    private fun stopEcoModeTimber() {
        echoHandler.removeCallbacks(echoCallback)
    }

    private fun currentFragment(fragmentManager: FragmentManager) =
        fragmentManager.primaryNavigationFragment?.childFragmentManager?.fragments?.first()

    fun onEpgChannelChanged(channel: EpgChannel?) {
        binding?.fingerPrintView?.onChannelChanged(channel)
    }

    /**
     * Receives the messages that CasPushMessageHandler decodes from MQTT payloads.
     */
    private val broadcastCallback = object : CasPushMessageCallback {
        override fun channelMessage(message: CasPushMessage) {
            val current = currentFragment(supportFragmentManager)
            val channel = (current as? ChannelPlayFragment)?.currentChannel
            binding?.fingerPrintView?.onChannelChanged(channel)
            binding?.fingerPrintView?.onOperatorCommandReceived(message)
        }

        override fun channelAdBroadcast(data: AdDataModel) {
        }

        override fun adBroadcast(data: AdDataModel) {
            // Ads are passed on as a local broadcast with the AD_BANNER action, and whatever
            // registers for that action receives the data extra.
            LocalBroadcastManager.getInstance(this@HomeActivity)
                .sendBroadcast(Intent("AD_BANNER").apply { putExtra("data", data) })
        }

        override fun pushNotification(message: String) {
            showNotification(message)
        }

        override fun subscriptionUpdated() {
            // Every registered CAS/OMS listener on the application is told to refresh its
            // subscription.
            tvApplication()?.casOmsListeners()?.forEach {
                it.onCasOmsSubscriptionRefresh()
            }
        }

        override fun logout(message: String) {
            // The access token is removed before navigating, so the loading screen starts without
            // it.
            StoreKey.AUTH_ACCESS_TOKEN.removeStoreKey()
            navigationController().navigate(
                R.id.nav_loading,
                Bundle().apply { putString("logout_message", message) },
                navOptions = navOptions {
                    launchSingleTop = true
                    // Popping up to and including the navigation root clears the whole back stack,
                    // so back cannot return to a signed-in screen, and launchSingleTop avoids
                    // stacking a second loading screen.
                    popUpTo(R.id.tv_navigation_root) {
                        inclusive = true
                    }
                })
        }
    }

    fun isFingerLocked(): Boolean = binding?.fingerPrintView?.isFingerLocked() ?: false

    private val localBroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {

            // Only extras whose keys start with an underscore are logged.
            intent.extras?.let { bundle ->
                bundle.keySet()?.filter { it.startsWith("_") }?.forEach { key ->
                    Timber.v("==>Alert: $key and value ${bundle.getString(key)}")
                }
            }

            // Only the two reminder types open a dialog; any other intent on this action is only
            // logged.
            if (intent.getStringExtra("_type") == "SOCCER_REMINDER" ||
                intent.getStringExtra("_type") == "PROGRAM_REMINDER") {
                val options = Bundle().apply {
                    putSerializable("type", OptionDialogType.CONFIRM)
                    putString("title", "Reminder")
                    putString("message", intent.getStringExtra("_title"))
                    putString("description", intent.getStringExtra("_message"))
                    putParcelableArrayList(
                        "options", ArrayList(
                            listOf(
                                OptionListItem("continue", "Play"),
                                OptionListItem("dismiss", "Dismiss")
                            )
                        )
                    )
                }

                val optionDialogFragment = OptionDialogFragment()
                optionDialogFragment.arguments = options
                optionDialogFragment.selectionListener = SharedCallback {
                    optionDialogFragment.dismiss()
                    if (it == 0) {
                        // A missing or non-numeric _channel_id becomes null, matches no channel,
                        // and leads to no navigation.
                        val channelId = intent.getStringExtra("_channel_id")?.toLongOrNull()
                        val channel = SharedManager.safeChannels().firstOrNull { it.id == channelId }
                        if (channel != null) {
                            // The channel id is passed back as a string argument.
                            navigationController().navigate(R.id.nav_channel_play,
                                Bundle().apply { putString("channel_id", channel.id.toString()) },
                            )
                        }
                    }
                }
                optionDialogFragment.show(supportFragmentManager, "OptionDialogFragment")
            }


        }
    }

    fun hideNavigationBar() {
        binding?.connectionIndicator?.visibility = View.GONE
        binding?.navigationMenu?.visibility = View.GONE
        // With the callback disabled, back presses skip the menu toggling and go to other
        // callbacks or the default handling.
        onBackPressedCallback?.isEnabled = false
        binding?.homeHeroIcon?.visibility = View.GONE
    }

    fun showNavigationBar() {
        binding?.connectionIndicator?.visibility = View.VISIBLE
        // The hero icon reappears only when the resources give it a non-zero height, matching the
        // check used elsewhere.
        if (resources.getDimension(ResR.dimen.navigation_menu_icon_height) != 0f) {
            binding?.homeHeroIcon?.visibility = View.VISIBLE
        }
        binding?.navigationMenu?.visibility = View.VISIBLE
        onBackPressedCallback?.isEnabled = true
    }

    fun openNavigationBar() {
        binding?.navigationMenu?.toggleMenu()
        if (resources.getDimension(ResR.dimen.navigation_menu_icon_height) != 0f) {
            binding?.homeHeroIcon?.layoutParams?.width =
                resources.getDimension(ResR.dimen.dimen150dp).toInt()
        }
    }

    fun closeNavigationMenu(clearSelection: Boolean = false) {
        binding?.navigationMenu?.closeMenu(clearSelection)
    }

    fun navigationController() = findNavController(R.id.home_navigation_controller)

    /**
     * Each call launches its own coroutine in lifecycleScope, which is cancelled with the
     * activity. The window hides after the given duration, or 7000 ms when duration is null.
     */
    fun showNotification(message: String?, duration: Long? = null) {
        binding?.notificationMessage?.text = message
        binding?.notificationWindow?.visibility = View.VISIBLE

        lifecycleScope.launch {
            delay(duration ?: 7000L)
            binding?.notificationMessage?.text = null
            binding?.notificationWindow?.visibility = View.GONE
        }
    }

    fun blockLoader(visible: Boolean) {
        binding?.appLoading?.apply {
            // Making the loader focusable and requesting focus moves remote focus onto it while it
            // is shown.
            if (visible) {
                visibility = View.VISIBLE
                isFocusable = true
                isFocusableInTouchMode = true
                requestFocus()
            } else {
                visibility = View.GONE
                isFocusable = false
                isFocusableInTouchMode = false
            }
        }
    }
}
