/*
 * Drives a TV home screen that shows a grid of menu tiles and a live-channel preview, and locks
 * every tile except Settings behind a subscriber check. On each resume it rebuilds the player,
 * then sends a customer-lookup request through the application's processRequest. Only a "success"
 * result sets smsSubscriptionEnabled, picks a channel via findHomeChannel and starts playback
 * through loadChannel. Tile listeners read that flag when clicked, so tiles stay inert until the
 * check returns. The back handler first closes an open channel guide, then wants a second press
 * within two seconds before it finishes the activity and arms a one-shot flag that findHomeChannel
 * later consumes.
 */
package com.syveria.android.tv.fragment

import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import androidx.activity.OnBackPressedCallback
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.lifecycle.lifecycleScope
import androidx.navigation.fragment.findNavController

import com.syveria.analytics.sdk.Countly
import com.syveria.android.sdk.SharedManager
import com.syveria.android.sdk.model.EpgChannel
import com.syveria.android.sdk.model.EpgChannelProgram
import com.syveria.android.sdk.model.toApiError
import com.syveria.android.sdk.network.OmsManager
import com.syveria.android.sdk.network.response.ChannelPlayResponse
import com.syveria.android.sdk.player.PlayerEngineError
import com.syveria.android.sdk.player.PlayerEngineErrorListener
import com.syveria.android.sdk.player.PlayerEngineListener
import com.syveria.android.sdk.player.PlayerState
import com.syveria.android.sdk.player.SecureMediaItem
import com.syveria.android.sdk.player.engine.PlayerInitOption
import com.syveria.android.sdk.player.exo.ExoHelper
import com.syveria.android.sdk.player.exo.PlayerContentType
import com.syveria.android.sdk.player.exo.PlayerLatency
import com.syveria.android.sdk.player.model.BlockMessage
import com.syveria.android.sdk.player.ui.SecureVideoView
import com.syveria.android.sdk.utils.StoreKey
import com.syveria.android.sdk.utils.format
import com.syveria.android.tv.R
import com.syveria.android.tv.databinding.HomeMenuFragmentBinding
import com.syveria.android.tv.extension.tvApplication
import com.syveria.android.tv.widget.ChannelGuideItemListener

import java.util.Date

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

import org.json.JSONObject

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

import timber.log.Timber

/**
 * Keeps one view binding per view lifecycle and shares two flags between the lookup callback, the
 * tile listeners and the lifecycle methods.
 */
class HomeMenuFragment : BaseFragment() {

    /**
     * Created in onCreateView when null and cleared in onDestroyView; every access uses ?. so
     * callbacks that arrive after the view is gone do nothing.
     */
    private var _binding: HomeMenuFragmentBinding? = null

    /**
     * Only the lookup callback sets this to true, on "success". onResume and onPause both reset it
     * to false, so the tiles lock again until a fresh check succeeds.
     */
    private var smsSubscriptionEnabled: Boolean = false
    /**
     * Set before a lookup is sent and cleared only inside its callback, so an onResume while a
     * request is still pending skips the check entirely.
     */
    private var loading: Boolean = false

    override fun hasNavigationBar(): Boolean {
        return false
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflates only when no binding exists; since onDestroyView resets it to null, each new
        // view lifecycle gets a fresh inflation.
        if (_binding == null){
            _binding = HomeMenuFragmentBinding.inflate(inflater, container, false)
        }
        return _binding?.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Tiles are wired before the back callback is registered; their listeners read
        // smsSubscriptionEnabled at click time, not now.
        initLayouts()

        // Captured by the callback below; it is true only during the two-second window after a
        // first back press.
        var isBackConfirmation = false
        val onBackPressedCallback = object : OnBackPressedCallback(true) {
            override fun handleOnBackPressed() {
                // Highest priority: an open channel guide is hidden and the press is consumed
                // without arming the exit confirmation.
                if (_binding?.stubChannelGuideView?.visibility == View.VISIBLE) {
                    _binding?.stubChannelGuideView?.visibility = View.GONE
                    return
                }
                if (isBackConfirmation) {
                    // Disabling the callback before popping lets any later back events fall
                    // through to other handlers instead of re-entering this one.
                    isEnabled = false
                    // Enable navigation channel reset
                    StoreKey.HOME_MENU_CHANNEL_RESET.putBoolean(true)
                    // Pops the navigation stack and then finishes the hosting activity; the flag
                    // stored above makes the next findHomeChannel use the configured home channel
                    // number.
                    findNavController().popBackStack()
                    val activity = parentActivity()
                    activity?.finish()
                } else {
                    isBackConfirmation = true

                    val activity = parentActivity()
                    activity?.apply {
                        showNotification("Press back again to exit from app.")
                    }

                    // The delay runs in the view lifecycle scope, so it is cancelled if the view
                    // is destroyed within the window, and the flag is written back on the main
                    // thread where the handler reads it. Example: presses at 0 s and 1.5 s exit
                    // the app, while presses at 0 s and 2.5 s only show the notice twice.
                    viewLifecycleOwner.lifecycleScope.launch(Dispatchers.IO) {
                        delay(2000)
                        withContext(Dispatchers.Main) {
                            isBackConfirmation = false
                        }
                    }
                }
            }
        }
        activity?.apply {
            // Bound to viewLifecycleOwner, so the callback is removed when the view is destroyed
            // and registered again in the next onViewCreated.
            onBackPressedDispatcher.addCallback(viewLifecycleOwner, onBackPressedCallback)
        }
    }

    /**
     * Called from every onResume after onPause has stopped the player, so the engine and its
     * options are rebuilt each time the screen returns.
     */
    private fun initPlayer() {
        val videoView = _binding?.videoView
        videoView?.hideBlockView()

        val mContext = requireContext()
        val playerEngine = SharedManager.preparePlayerEngine(mContext)
        // Latency is chosen in this order: a PLAYER_LATENCY property equal to "UDPXY" gives UDPXY;
        // otherwise the turbo-speed preference gives LOWEST_LATENCY; otherwise null is passed to
        // loadControl.
        val lowLatency = (SharedManager.local.properties["PLAYER_LATENCY"] == "UDPXY")
        val playerLatency = if (lowLatency) PlayerLatency.UDPXY else if (StoreKey.PREFS_SPORT_TURBO_SPEED.asBoolean()) PlayerLatency.LOWEST_LATENCY else null
        // This is null when the binding is gone, and initVideoView is then skipped below.
        val playerInitOption = _binding?.videoView?.let {
            PlayerInitOption(
                contentType = PlayerContentType.CHANNEL,
                requestUserAgent = StoreKey.SYVERIA_USER_AGENT.asString(),
                aspectRatio = StoreKey.VIDEO_ASPECT_RATIO.asString(),
                preferAudioLanguage = StoreKey.PLAYER_PREFER_AUDIO_LANGUAGE.asString(),
                preferSubTitleLanguage = StoreKey.PLAYER_SUB_TITLE_DEFAULT_LANGUAGE.asString(),
                playerWaterMark = SharedManager.safeOmsConfiguration()?.watermarks?.toWaterMark(),
                exoLoadController = ExoHelper().loadControl(playerLatency),
                playerEngineListener = object : PlayerEngineListener {
                    // When the block view is hidden, the temporary black cover is removed. When it
                    // is shown and a real block view is already on screen, that view wins and no
                    // black cover is added.
                    override fun onPlayerBlockViewUpdate(visible: Boolean) {
                        if (!visible) _binding?.videoView?.tempBlockBlackView(false)
                        else {
                            // Do nothing, already visible
                            if (_binding?.videoView?.blockView()?.isShowing() == true) return
                            // Show block black view
                            _binding?.videoView?.tempBlockBlackView(true)
                        }
                    }

                    override fun onPlayerStateChanged(
                        oldState: PlayerState,
                        newState: PlayerState
                    ) {
                        // Only a change into READY clears any block message and reveals the video
                        // surface; every other state leaves the view unchanged.
                        if (newState == PlayerState.READY) {
                            _binding?.videoView?.hideBlockView()
                            _binding?.videoView?.videoView(true)
                        }
                    }
                },
                onPlayerErrorListener = object : PlayerEngineErrorListener {
                    override fun onPlayerError(
                        error: PlayerEngineError,
                        videoView: SecureVideoView?
                    ) {
                        // Forwards to the app-wide error listener and passes the fragment's
                        // current video view instead of the one supplied by the engine.
                        SharedManager.listeners?.onPlayerEngineErrorListener?.onPlayerError(error, _binding?.videoView)
                    }
                },
            )
        }
        if(playerInitOption!=null) {
            videoView?.initVideoView(playerEngine, playerInitOption)
        }

        //fetch offers
        _binding?.bannerImageView?.fetchBannerAds()
    }

    override fun onResume() {
        super.onResume()
        // Records this screen as an analytics view that is stopped automatically when the next
        // view starts.
        Countly.sharedInstance()?.views()?.startAutoStoppedView("Home Menu")
        parentActivity()?.closeNavigationMenu()

        initPlayer()

        // Cleared before the lookup so the tiles stay locked while the new check is pending, and a
        // result from an earlier visit cannot unlock them.
        smsSubscriptionEnabled = false

        val account = SharedManager.authAccount()
        // Without a signed-in account no lookup runs and the flag stays false, so every gated tile
        // stays inactive. A null username is sent as an empty string.
        account?.let {
            _binding?.textName?.text = getString(com.syveria.resources.R.string.auth_hello_username, it.name)
            smsExternalValidation(account.username ?: "")
        }

        _binding?.dateTimeView?.resumeTimer()

        _binding?.bannerImageView?.fetchBannerAds()
    }

    /**
     * Eco mode only pauses the current stream; ecoModeExit resumes it rather than reloading the
     * channel.
     */
    override fun ecoModeEnter() {
        _binding?.videoView?.pause()
    }

    override fun ecoModeExit() {
        _binding?.videoView?.resume(true)
    }

    /**
     * Besides clearing the flag, this pauses and stops the player and cancels the banner refresh.
     * Playback starts again only after onResume rebuilds the player and another lookup succeeds.
     */
    override fun onPause() {
        super.onPause()
        smsSubscriptionEnabled = false

        _binding?.dateTimeView?.resumeTimer()

        _binding?.bannerImageView?.cancelScheduleRefresh()

        _binding?.videoView?.pause()
        _binding?.videoView?.stop(true)
    }

    /**
     * The player is stopped and destroyed before the binding is dropped, because once it is null
     * the later calls can no longer reach the view.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        _binding?.videoView?.stop(true)
        _binding?.videoView?.destroy()
        _binding = null
    }

    /***
     * SMS SUBSCRIPTION VALIDATIONS
     */

    private fun smsExternalValidation(userId: String) {
        if (loading) return
        loading = true

        // Needs the TV application object, whose processRequest performs the request and reports a
        // string result to the lambda below.
        val application = context?.tvApplication() ?: return
        val activity = parentActivity() as AppCompatActivity?
        val bundleParams = Bundle()
        // The body has two sections: a Request header carrying the current time formatted as
        // yyyy-MM-dd'T'HH:mm:ss plus fixed identification fields, and a GetCustomerList section
        // keyed by the account username with an empty mobile number.
        val jsonBody = JSONObject().apply {
            val obj1 = JSONObject().apply {
                put("requestDate", Date().format("yyyy-MM-dd'T'HH:mm:ss"))
                put("extTransactionId", "-99999")
                put("systemId", "YOUR_SYSTEM_ID")
                put("password", "YOUR_PASSWORD")
            }
            this.put("Request", obj1)
            val obj2 = JSONObject().apply {
                put("Mobile", "")
                put("UserId", userId)
            }
            this.put("GetCustomerList", obj2)
        }
        //Body JSON
        bundleParams.putBoolean("homeMenuSubscriberValidation", true)
        // Sent to processRequest with the JSON, which travels as a string under "body": one flag
        // marks this as the home-menu subscriber check and the other asks for retries.
        bundleParams.putBoolean("api_retry", true)
        bundleParams.putString("body", jsonBody.toString())

        // Both flags are set directly in the callback, and all view work is posted with
        // runOnUiThread. Any value other than the three handled strings leaves the flag false and
        // the view untouched.
        application.processRequest(activity, bundleParams) { callbackValue ->
            smsSubscriptionEnabled = (callbackValue == "success")
            loading = false
            val parent = this@HomeMenuFragment.parentActivity()
            parent?.runOnUiThread {
                when (callbackValue) {
                    "success" -> {
                        Timber.v("Recent: ${StoreKey.CHANNEL_HISTORY_LIST.asString()}")
                        // If no channel resolves, the tiles are already unlocked, but nothing
                        // plays and the preview gets no click action.
                        val mChannel = findHomeChannel() ?: return@runOnUiThread
                        _binding?.bannerImageView?.setChannelId(mChannel.id)
                        loadChannel(mChannel.id.toString())
                        // The preview opens full-screen playback of the same channel; the flag is
                        // checked again at click time because onPause may have cleared it since.
                        _binding?.playerContainerView?.setOnClickListener {
                            if (smsSubscriptionEnabled) {
                                findNavController().navigate(
                                    R.id.nav_channel_play,
                                    Bundle().apply {
                                        putString("channel_id", mChannel.id.toString())
                                    }
                                )
                            }
                        }
                    }
                    "failed" -> {
                        // Focus moves to the preview container before the inactive-user message is
                        // drawn over the player.
                        _binding?.playerContainerView?.requestFocus()
                        _binding?.videoView?.showBlockView(
                            data = BlockMessage(
                                title = "401",
                                message = "User is not active.",
                                textSize = context?.resources?.getDimension(com.syveria.resources.R.dimen.font_sm),
                            )
                        )
                    }
                    "network_failed" -> {
                        // Unlike the "failed" case, focus is left where it was.
                        _binding?.videoView?.showBlockView(
                            data = BlockMessage(
                                title = "Error",
                                message = getString(com.syveria.resources.R.string.common_error_internet),
                                textSize = context?.resources?.getDimension(com.syveria.resources.R.dimen.font_sm),
                            )
                        )
                    }
                }
            }
        }
    }

    /**
     * Normally returns the channel whose id is the first entry of the semicolon-separated history.
     * For example, "42;7;15" gives id 42, which is then matched against
     * SharedManager.channelAll(). An empty or non-numeric first entry gives a null id and no
     * match.
     */
    private fun findHomeChannel(): EpgChannel? {
        val channelHistory = StoreKey.CHANNEL_HISTORY_LIST.asString()
        val channelHistoryList = channelHistory.split(";")
        val id = channelHistoryList.firstOrNull()?.toLongOrNull()
        var mChannel = SharedManager.channelAll().firstOrNull {
            it.id == id
        }
        // Home menu should always open with specific channel once
        if (StoreKey.HOME_MENU_CHANNEL_RESET.asBoolean()) {
            // The reset is one-shot because it is cleared right here. If the configured number is
            // missing or not an integer, the result is null even when the history had a match.
            StoreKey.HOME_MENU_CHANNEL_RESET.putBoolean(false)
            val channelNo = SharedManager.safeOmsConfiguration()?.appHomeChannelNumber?.toIntOrNull()
            mChannel = channelNo?.let { SharedManager.channelAll().firstOrNull { it.channelNo == channelNo } }
        }
        return mChannel
    }

    private fun loadChannel(channelId: String) {
        // Requests playback data for one channel with no extra parameters; Retrofit on Android
        // delivers this callback on the main thread.
        OmsManager.channelPlayContent(channelId, mapOf<String, String>(), object: Callback<ChannelPlayResponse> {
            override fun onResponse(call: Call<ChannelPlayResponse>, response: Response<ChannelPlayResponse>) {
                // Any current stream is stopped before the response is examined, so both error
                // paths and the early return below leave a stopped player.
                _binding?.videoView?.stop(true)
                if (response.isSuccessful) {
                    val channelPlayData = response.body()?.data
                    // The parent is told about the channel data even when that data is null or
                    // cannot be played.
                    parentActivity()?.onEpgChannelChanged(channelPlayData)
                    if (channelPlayData?.channelUrl == null && channelPlayData?.meta?.deepLinkUrl == null) {
                        // With neither a direct URL nor a deep link, the server's title and
                        // message are shown, with the channel number and name appended, e.g. "msg
                        // ( 12 : News )".
                        _binding?.videoView?.showBlockView(BlockMessage(backgroundColor = Color.BLACK, title = response.body()?.title, message = "${response.body()?.message} ( ${channelPlayData?.channelNo} : ${channelPlayData?.getLocalizedName()} )"))
                    } else {
                        // To get here, the URL or the deep link is non-null, so the data itself is
                        // non-null. A missing content rating counts as 0 for the profile
                        // restriction check.
                        val isRestricted = SharedManager.authProfileRestricted(channelPlayData!!.contentRating ?: 0)
                        val channelUrl = channelPlayData.channelUrl()
                        // A channel with only a deep link, or a restricted profile, returns
                        // without playing and without a block message.
                        if (channelUrl == null || isRestricted) {
                            return
                        }
                        _binding?.videoView?.hideBlockView()
                        _binding?.videoView?.loading(true)
                        // The audio language comes from a saved per-channel entry whose name
                        // equals the channel id. DRM properties drop null values, so {a=1, b=null}
                        // becomes {a=1}.
                        _binding?.videoView?.play(
                            media = SecureMediaItem(
                                url = channelUrl,
                                audioTrackLanguage = SharedManager.channelAudioTracks.firstOrNull { it.name == channelId }?.value,
                                audioTracks = channelPlayData.meta?.audioTracks?.joinToString(separator = ","),
                                properties = channelPlayData.channelDrmMetaMap().mapNotNull { (key, value) -> value?.let { key to it } }.toMap(),
                                drmToken = response.body()?.drmLicenseToken,
                                isLiveStream = true
                            )
                        )
                    }
                } else {
                    response.errorBody()?.string()?.let {
                        it.toApiError(response.code())
                    }
                }
            }
            // Network failures are only logged; the player is not stopped and no block message
            // appears.
            override fun onFailure(call: Call<ChannelPlayResponse>, t: Throwable) {
                t.printStackTrace()
            }
        })
    }

    /***
     * LAYOUTS
     */

    private fun initLayouts() {
        // Each tile gets a label, an icon and a gradient, plus a listener that does nothing unless
        // smsSubscriptionEnabled is true at click time.
        _binding?.homeMenuLive?.menuName?.text = getString(com.syveria.resources.R.string.home_tv)
        _binding?.homeMenuLive?.menuIcon?.setImageResource(R.drawable.ic_menu_tv)
        _binding?.homeMenuLive?.menuContainer?.background = context?.let { ContextCompat.getDrawable(it, R.drawable.menu_gradient_1) }
        _binding?.homeMenuLive?.root?.setOnClickListener {
            if (smsSubscriptionEnabled) {
                findNavController().navigate(
                    R.id.home_channels,
                    Bundle().apply {
                        putString("navigation", "LIVE_TV")
                    }
                )
            }
        }

        _binding?.homeMenuOnDemand?.menuName?.text = getString(com.syveria.resources.R.string.home_movies)
        _binding?.homeMenuOnDemand?.menuIcon?.setImageResource(R.drawable.ic_menu_video)
        _binding?.homeMenuOnDemand?.menuContainer?.background = context?.let { ContextCompat.getDrawable(it, R.drawable.menu_gradient_2) }
        _binding?.homeMenuOnDemand?.root?.setOnClickListener {
            if (smsSubscriptionEnabled) {
                findNavController().navigate(
                    R.id.home_movies,
                    Bundle().apply {
                        putString("navigation", "VOD")
                    }
                )
            }
        }

        // The Favorites tile opens the home fragment with the same LIVE_TV navigation argument as
        // the Live tile.
        _binding?.homeMenuReminder?.menuName?.text = "Favorites"
        _binding?.homeMenuReminder?.menuIcon?.setImageResource(com.syveria.resources.R.drawable.ic_bookmark_outline)
        _binding?.homeMenuReminder?.menuContainer?.background = context?.let { ContextCompat.getDrawable(it, R.drawable.menu_gradient_3) }
        _binding?.homeMenuReminder?.root?.setOnClickListener {
            if (smsSubscriptionEnabled) {
                findNavController().navigate(
                    R.id.nav_home_fragment,
                    Bundle().apply {
                        putString("navigation", "LIVE_TV")
                    }
                )
            }
        }

        // Image-only tile: the picture fills menuContainer, and the label and icon are hidden.
        _binding?.homeMenuMart?.menuName?.text = ""
        _binding?.homeMenuMart?.menuContainer?.setBackgroundColor(Color.WHITE)
        _binding?.homeMenuMart?.menuContainer?.setImageResource(R.drawable.mb_menu_mart)
        _binding?.homeMenuMart?.menuContainer?.scaleType = ImageView.ScaleType.FIT_CENTER
        _binding?.homeMenuMart?.menuIcon?.visibility = View.GONE
        _binding?.homeMenuMart?.menuName?.visibility = View.GONE
        _binding?.homeMenuMart?.root?.setOnClickListener {
            if (smsSubscriptionEnabled) {
                // Launch the mart app if it is installed
                val packageManager = activity?.packageManager
                val appPackageName = "com.example.mart"
                // getLaunchIntentForPackage returns null when the package is not installed, so the
                // click then does nothing.
                var launchIntent = packageManager?.getLaunchIntentForPackage(appPackageName)
                launchIntent?.let { startActivity(it) }
            }
        }

        _binding?.homeMenuCatchup?.menuName?.text = "Catchup"
        _binding?.homeMenuCatchup?.menuIcon?.setImageResource(R.drawable.ic_menu_recordings)
        _binding?.homeMenuCatchup?.menuContainer?.background = context?.let { ContextCompat.getDrawable(it, R.drawable.menu_gradient_5) }
        _binding?.homeMenuCatchup?.root?.setOnClickListener {
            if (smsSubscriptionEnabled) {
                findNavController().navigate(
                    R.id.home_catchup,
                    Bundle().apply {
                        putString("navigation", "CATCHUP_TV")
                        // Unlike the other tiles, Catchup also tells its destination to hide the
                        // navigation bar.
                        putBoolean("hasNavigationBar", false)
                    }
                )
            }
        }

        _binding?.homeMenuPVR?.menuName?.text = "EPG Guide"
        _binding?.homeMenuPVR?.menuIcon?.setImageResource(com.syveria.resources.R.drawable.ic_device_tv_old)
        _binding?.homeMenuPVR?.menuContainer?.background = context?.let { ContextCompat.getDrawable(it, R.drawable.menu_gradient_6) }
        _binding?.homeMenuPVR?.root?.setOnClickListener {
            if (smsSubscriptionEnabled) {
                // The listener is replaced on every click before the guide is shown. A program
                // click opens that program's channel and closes the guide.
                _binding?.stubChannelGuideView?.setChannelGuideItemListener(object :
                    ChannelGuideItemListener {
                    override fun onChannelGuideFocused(guide: EpgChannelProgram) {
                        // No impl.
                    }
                    override fun onChannelGuideClicked(guide: EpgChannelProgram) {
                        // Programs without a channel id are ignored, and the guide stays open.
                        val channelId = guide?.channelId ?: return
                        findNavController().navigate(
                            R.id.nav_channel_play,
                            Bundle().apply {
                                putString("channel_id", channelId.toString())
                            }
                        )
                        _binding?.stubChannelGuideView?.visibility = View.GONE
                    }
                    override fun onGuideDismissed() {
                        // No impl.
                    }
                })
                _binding?.stubChannelGuideView?.visibility = View.VISIBLE
                // The guide starts at the home channel. This call also consumes a pending one-shot
                // reset flag, just like the lookup callback would.
                val channelId = findHomeChannel()?.id
                _binding?.stubChannelGuideView?.fetchRemoteChannelGuide(channelId)
            }
        }

        _binding?.homeMenuStore?.menuName?.text = "Apps"
        _binding?.homeMenuStore?.menuIcon?.setImageResource(R.drawable.ic_menu_store)
        _binding?.homeMenuStore?.menuContainer?.background = context?.let { ContextCompat.getDrawable(it, R.drawable.menu_gradient_7) }
        _binding?.homeMenuStore?.root?.setOnClickListener {
            if (smsSubscriptionEnabled) {
                findNavController().navigate(R.id.nav_applications)
            }
        }

        _binding?.homeMenuSettings?.menuName?.text = getString(com.syveria.resources.R.string.settings)
        _binding?.homeMenuSettings?.menuIcon?.setImageResource(com.syveria.resources.R.drawable.prefs_settings)
        _binding?.homeMenuSettings?.menuContainer?.background = context?.let { ContextCompat.getDrawable(it, R.drawable.menu_gradient_8) }
        _binding?.homeMenuSettings?.root?.setOnClickListener {
            // Settings is the only tile that is not gated; it passes the current subscription
            // state as optionNavigationBar.
            findNavController().navigate(
                R.id.home_settings_root,
                Bundle().apply {
                    putString("navigation", "SETTINGS")
                    putBoolean("optionNavigationBar", smsSubscriptionEnabled)
                }
            )
        }

        _binding?.homeMenuEye?.menuName?.text = "Home"
        // Image-only tile laid out like the Mart tile, but the picture is center-cropped instead
        // of fitted.
        _binding?.homeMenuEye?.menuContainer?.setImageResource(R.drawable.mb_menu_eye)
        _binding?.homeMenuEye?.menuContainer?.scaleType = ImageView.ScaleType.CENTER_CROP
        _binding?.homeMenuEye?.menuIcon?.visibility = View.GONE
        _binding?.homeMenuEye?.menuName?.visibility = View.GONE
        _binding?.homeMenuEye?.root?.setOnClickListener {
            if (smsSubscriptionEnabled) {
                // Launch the camera view app if it is installed
                val packageManager = activity?.packageManager
                // Does nothing when the target package is not installed, because the launch intent
                // is then null.
                val launchIntent = packageManager?.getLaunchIntentForPackage("com.kapron.ap.aicamview.tv")
                launchIntent?.let { startActivity(it) }
            }
        }

        _binding?.homeMenuAccount?.menuName?.text = getString(com.syveria.resources.R.string.account)
        _binding?.homeMenuAccount?.menuIcon?.setImageResource(com.syveria.resources.R.drawable.navigation_account)
        _binding?.homeMenuAccount?.menuContainer?.background = context?.let { ContextCompat.getDrawable(it, R.drawable.menu_gradient_10) }
        _binding?.homeMenuAccount?.root?.setOnClickListener {
            if (smsSubscriptionEnabled) {
                findNavController().navigate(R.id.home_accounts)
            }
        }

        _binding?.homeMenuSmartHome?.menuName?.text = getString(com.syveria.resources.R.string.account)
        _binding?.homeMenuSmartHome?.menuContainer?.setImageResource(R.drawable.mb_menu_smart_home)

        _binding?.homeMenuSmartHome?.menuContainer?.scaleType = ImageView.ScaleType.CENTER_CROP
        _binding?.homeMenuSmartHome?.menuIcon?.visibility = View.GONE
        _binding?.homeMenuSmartHome?.menuName?.visibility = View.GONE
        // Shares the nav_games destination with the Games tile; the title and type arguments tell
        // the two apart.
        _binding?.homeMenuSmartHome?.root?.setOnClickListener {
            if (smsSubscriptionEnabled) {
                findNavController().navigate(
                    R.id.nav_games,
                    Bundle().apply {
                        putString("title", "MB SmartHomes")
                        putString("type", "mb-smart-homes")
                    }
                )
            }
        }

        _binding?.homeMenuGames?.menuName?.text = "Games"
        _binding?.homeMenuGames?.menuIcon?.setImageResource(R.drawable.ic_menu_video_call)
        _binding?.homeMenuGames?.menuContainer?.background = context?.let { ContextCompat.getDrawable(it, R.drawable.menu_gradient_12) }
        _binding?.homeMenuGames?.root?.setOnClickListener {
            if (smsSubscriptionEnabled) {
                findNavController().navigate(
                    R.id.nav_games,
                    Bundle().apply {
                        putString("title", "Games")
                        putString("type", "games")
                    }
                )
            }
        }
    }
}
