/*
 * Shows the TV landing screen: it greets the signed-in user, wires the navigation buttons, fills
 * up to six launcher app buttons from the server's menu contents, and plays a preview of the
 * configured home channel. The preview is rebuilt on every onResume through initPlayer and
 * loadChannel, stopped in onPause and released in onDestroyView. An app button either launches the
 * app or checks its subscription and, when not subscribed, starts a purchase chain: cart creation,
 * adding the product, picking a payment driver, checkout and a web payment dialog. All network
 * work is asynchronous and reaches the view only through the nullable _binding, so callbacks that
 * arrive after the view is destroyed do nothing.
 */
package com.syveria.android.tv.welcome

import android.content.ActivityNotFoundException
import android.content.Intent
import android.graphics.Color
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.lifecycleScope
import androidx.navigation.fragment.findNavController
import com.syveria.analytics.sdk.Countly
import com.syveria.android.sdk.SharedManager
import com.syveria.android.sdk.listeners.SharedCallback
import com.syveria.android.sdk.model.CasPaymentModel
import com.syveria.android.sdk.model.MenuContentModel
import com.syveria.android.sdk.model.toApiError
import com.syveria.android.sdk.network.OmsManager
import com.syveria.android.sdk.network.omsStorageUrl
import com.syveria.android.sdk.network.request.CartCheckoutRequest
import com.syveria.android.sdk.network.request.CartPaymentResponse
import com.syveria.android.sdk.network.request.CartProductRequest
import com.syveria.android.sdk.network.request.CartResponse
import com.syveria.android.sdk.network.response.AuthResponse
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
import com.syveria.android.sdk.toSegmentation
import com.syveria.android.sdk.utils.ErrorCodes
import com.syveria.android.sdk.utils.StoreKey
import com.syveria.android.tv.HomeActivity
import com.syveria.android.tv.R
import com.syveria.android.tv.databinding.LandingFragmentBinding
import com.syveria.android.tv.extension.launchApplication
import com.syveria.android.tv.extension.loadNetworkImage
import com.syveria.android.tv.extension.tvApplication
import com.syveria.android.tv.fragment.BaseFragment
import com.syveria.android.tv.fragment.payment.WebPaymentFragment
import com.syveria.android.tv.widget.dialog.OptionDialogFragment
import com.syveria.android.tv.widget.dialog.OptionDialogType
import com.syveria.android.tv.widget.dialog.OptionListItem
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import timber.log.Timber

/**
 * Implements the player listener interfaces so the video view set up in initPlayer reports state
 * changes, block view changes and errors back to this fragment.
 */
class LandingFragment : BaseFragment(), PlayerEngineListener, PlayerEngineErrorListener {
    /**
     * Set in onCreateView and cleared in onDestroyView; every access uses safe calls so late
     * network callbacks become no-ops once the view is gone.
     */
    private var _binding: LandingFragmentBinding? = null
    /**
     * Holds the pending delayed job that shows the loading indicator; it is replaced on each
     * BUFFERING or LOADING state and cancelled on READY.
     */
    private var bufferQueue: Job? = null

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // attachToParent is false because the fragment manager attaches the returned root itself.
        _binding = LandingFragmentBinding.inflate(inflater, container, false)
        return _binding?.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        parentActivity()?.closeNavigationMenu(true)

        // The greeting is set only when an account is present; otherwise the text keeps its layout
        // value.
        val user = SharedManager.authAccount()
        if (user != null) {
            _binding?.textName?.text = getString(com.syveria.resources.R.string.launcher_hi, user.name)
        }

        // Initial focus goes to the primary button so D-pad navigation starts there.
        _binding?.btnPrimaryLayout?.requestFocus()
        _binding?.btnPrimaryLayout?.setOnClickListener {
            findNavController().navigate(R.id.nav_home_fragment)
        }
        _binding?.btnNotifications?.setOnClickListener {
            // Both settings buttons pass the same two arguments and differ only in the destination
            // id.
            findNavController().navigate(R.id.home_accounts, Bundle().apply {
                putString("navigation", "SETTINGS")
                putBoolean("optionNavigationBar", false)
            })
        }

        _binding?.btnSettings?.setOnClickListener {
            findNavController().navigate(R.id.home_settings_root, Bundle().apply {
                putString("navigation", "SETTINGS")
                putBoolean("optionNavigationBar", false)
            })
        }

        _binding?.bannerImageView?.fetchBannerAds()

        // Fixed slot order: the first matching menu entry fills btnOne, the second btnTwo, and so
        // on up to six.
        val buttonList = listOf(
            R.id.btnOne, R.id.btnTwo, R.id.btnThree,
            R.id.btnFour, R.id.btnFive, R.id.btnSix
        )
        val callback = object : Callback<List<MenuContentModel>> {
            override fun onFailure(call: Call<List<MenuContentModel>>, t: Throwable) {
                t.printStackTrace()
            }

            override fun onResponse(
                call: Call<List<MenuContentModel>>, response: Response<List<MenuContentModel>>
            ) {
                // Entries are kept when the uppercased platform is IPTV and the placement is
                // exactly LAUNCHER, then sorted by ascending priority. With eight matches, the
                // first six fill the slots and the remaining two are dropped. With three matches,
                // btnFour to btnSix are left untouched.
                response.body()?.filter { result ->
                    result.platform?.uppercase() == "IPTV" && result.meta?.placement == "LAUNCHER"
                }?.sortedBy { it.priority }?.forEachIndexed { i, model ->
                    if (i < buttonList.count()) {
                        val id = buttonList.elementAt(i)
                        // If the binding is already null, view is null and loadApplication then
                        // neither loads an icon nor sets a click listener.
                        val view = _binding?.root?.findViewById<View>(id)
                        loadApplication(model, view)
                    }
                }
            }
        }
        // The request is asynchronous; the buttons are filled when the callback above runs.
        OmsManager.menuContents(callback)
    }

    /**
     * Runs on every onResume, so each resume builds a new engine with options read fresh from
     * stored preferences and configuration.
     */
    private fun initPlayer() {
        // Clears a block message left over from a previous resume before deciding what to show.
        _binding?.videoView?.hideBlockView()

        val context = requireContext()
        val playerEngine = SharedManager.preparePlayerEngine(context)
        // The UDPXY latency profile is used only when the property equals exactly "UDPXY"; any
        // other value passes null to loadControl.
        val playerLatency = if (SharedManager.local.properties["PLAYER_LATENCY"] == "UDPXY") {
            PlayerLatency.UDPXY
        } else null

        _binding?.videoView?.initVideoView(
            playerEngine, PlayerInitOption(
                contentType = PlayerContentType.CHANNEL,
                aspectRatio = StoreKey.VIDEO_ASPECT_RATIO.asString(),
                preferAudioLanguage = StoreKey.PLAYER_PREFER_AUDIO_LANGUAGE.asString(),
                preferSubTitleLanguage = StoreKey.PLAYER_SUB_TITLE_DEFAULT_LANGUAGE.asString(),
                playerWaterMark = SharedManager.safeOmsConfiguration()?.watermarks?.toWaterMark(),
                requestUserAgent = StoreKey.SYVERIA_USER_AGENT.asString(),
                exoLoadController = ExoHelper().loadControl(playerLatency),
                playerEngineListener = this,
                onPlayerErrorListener = this,
                forceHighestSupportedBitrate = SharedManager.properties.playerConfiguration?.forceHighestSupportedBitrate ?: false
            )
        )

        // A missing or non-numeric home channel number gives null, which leads to the not-found
        // block below.
        val channelNo = SharedManager.safeOmsConfiguration()?.appHomeChannelNumber?.toIntOrNull()
        // run yields null when channelNo is null; otherwise this is the first cached channel whose
        // number matches.
        val channelContent = channelNo?.run {
            SharedManager.safeChannels().firstOrNull { it.channelNo == channelNo }
        }
        // With no matching channel, a not-found block is shown and no playback request is made.
        if (channelContent == null) {
            val titleText = getString(com.syveria.resources.R.string.common_not_found_title)
            val detailText = getString(com.syveria.resources.R.string.common_channel_not_found)
            _binding?.videoView?.showBlockView(BlockMessage(
                title = titleText,
                message = detailText,
                textSize = context.resources.getDimension(com.syveria.resources.R.dimen.font_sm)
            ))
        } else {
            // The playback request uses the channel's id, not its number.
            loadChannel(channelContent.id.toString())
        }
    }

    override fun onResume() {
        super.onResume()
        _binding?.dateTimeView?.resumeTimer()
        // Records a "Home Menu" view with the analytics SDK on each resume.
        Countly.sharedInstance()?.views()?.startAutoStoppedView("Home Menu")
        // Called after the timer and view tracking so playback starts last.
        initPlayer()
    }

    override fun onPause() {
        super.onPause()
        _binding?.dateTimeView?.pauseTimer()
        // Playback is stopped on every pause; onResume restarts it through initPlayer.
        _binding?.videoView?.pause()
        _binding?.videoView?.stop(true)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // The video view is destroyed before the binding is cleared, while the reference is still
        // available.
        _binding?.videoView?.destroy()
        _binding = null
    }

    private fun loadChannel(channelId: String) {
        val queryMap = emptyMap<String, String>()
        val callback = object : Callback<ChannelPlayResponse> {
            override fun onFailure(call: Call<ChannelPlayResponse>, t: Throwable) {
                t.printStackTrace()
            }

            override fun onResponse(
                call: Call<ChannelPlayResponse>, response: Response<ChannelPlayResponse>
            ) {
                // Any current stream is stopped before the response decides between a block
                // message and new playback, so the old stream does not keep running.
                _binding?.videoView?.stop(true)
                if (response.isSuccessful) {
                    val result = response.body()
                    val channelContent = result?.data

                    // The parent activity is notified even when the response carries no channel
                    // data.
                    parentActivity()?.onEpgChannelChanged(channelContent)

                    // The block is shown only when both channelUrl and the deep link are null. A
                    // channel with only a deep link goes to the else branch, where nothing may
                    // play but the container click is still set.
                    if (channelContent?.channelUrl == null && channelContent?.meta?.deepLinkUrl == null) {
                        // The subscription-expired code selects localized text. Otherwise the
                        // server title is used when non-empty, else a fallback; for channel 12
                        // named News this is "Error ( 12 : News )".
                        val titleText = if (result?.errorCode == ErrorCodes.SUBSCRIPTION_EXPIRED.code) {
                            getString(com.syveria.resources.R.string.subscription_expire_title)
                        } else {
                            result?.title?.takeIf { it.isNotEmpty() }
                                ?: ("Error ( ${channelContent?.channelNo} : ${channelContent?.getLocalizedName()} )")
                        }
                        val detailText = if (result?.errorCode == ErrorCodes.SUBSCRIPTION_EXPIRED.code) {
                            getString(com.syveria.resources.R.string.subscription_expire_message)
                        } else {
                            result?.message?.takeIf { it.isNotEmpty() }
                                ?: "This channel is temporarily unavailable due to technical failure."
                        }
                        // The icon depends on a local property matching one resource name; any
                        // other value uses the generic playback failure icon.
                        val errorCodeIcon = if (SharedManager.local.properties["package_subscription_error"] == "dynamic_resource_drawable_99") {
                            R.drawable.dynamic_resource_drawable_99
                        } else {
                            com.syveria.resources.R.drawable.playback_failure
                        }
                        _binding?.videoView?.showBlockView(
                            BlockMessage(
                                footerEnabled = false, backgroundColor = Color.BLACK,
                                icon = errorCodeIcon,
                                title = titleText, message = detailText,
                            )
                        )
                    } else {
                        // Playback is skipped when the active profile is restricted for this content rating
                        val isRestricted =
                            SharedManager.authProfileRestricted(channelContent?.contentRating ?: 0)
                        // If there is no URL, or the profile is restricted, play is not called and
                        // the video view stays stopped.
                        val playUrl = channelContent?.channelUrl()
                        if (playUrl != null && !isRestricted) {
                            _binding?.videoView?.hideBlockView()
                            _binding?.videoView?.loading(true)
                            // The DRM and subscriber values may be null; mapValues with orEmpty
                            // turns each null into an empty string so the properties map holds
                            // only strings.
                            _binding?.videoView?.play(
                                SecureMediaItem(
                                    url = playUrl,
                                    isLiveStream = true,
                                    properties = mapOf(
                                        "drm_content_id" to channelContent?.meta?.drmContentId,
                                        "drm_license_url" to channelContent?.meta?.drmLicenseUrl,
                                        "scope" to "IPTV",
                                        "subscriber_id" to SharedManager.authAccount()?.username
                                    ).mapValues { it.value.orEmpty() }
                                )
                            )
                        }
                        // Page Navigation
                        _binding?.playerContainerView?.setOnClickListener {
                            // The click handler is set whether or not playback started, and
                            // receives the full channel content.
                            openChannelPlay(channelContent)
                        }
                    }
                } else {
                    // Unsuccessful responses only convert the error body with the HTTP code; the
                    // video view stays stopped and no block is shown.
                    response.errorBody()?.string()?.toApiError(response.code())
                }
            }
        }
        // Asynchronous; the callback above handles both the block and the playback path.
        OmsManager.channelPlayContent(channelId, queryMap, callback)
    }

    /**
     * The icon ImageView is found inside the button by its "appModel" tag; a null button makes
     * this method do nothing.
     */
    private fun loadApplication(model: MenuContentModel, botton: View?) {
        botton?.findViewWithTag<ImageView>("appModel")?.run {
            loadNetworkImage(model.icon?.omsStorageUrl())
        }
        botton?.setOnClickListener {
            // Without an app link the click does nothing.
            val appSchema = (model.meta?.androidAppLink) ?: return@setOnClickListener
            // Entries without packages skip the subscription check. When launchApplication returns
            // true, the Play Store page is opened through the market scheme, falling back to the
            // https store URL if no activity handles it.
            val productCode = (model.meta?.packages) ?: run {
                context?.run {
                    if (launchApplication(appSchema)) {
                        try {
                            startActivity(Intent(Intent.ACTION_VIEW,
                                Uri.parse("market://details?id=$appSchema")).apply {
                                setPackage("com.android.vending")
                            })
                        } catch (error: ActivityNotFoundException) {
                            startActivity(Intent(Intent.ACTION_VIEW,
                                Uri.parse("https://play.google.com/store/apps/details?id=$appSchema")))
                        }
                    }
                }
                // Returning here means the subscription check below runs only for entries that
                // list packages.
                return@setOnClickListener
            }

            // The button is disabled while the subscription request is in flight and enabled again
            // when the response callback reports.
            botton.isEnabled = false
            applicationSubscription(productCode) { subscribed ->
                botton.isEnabled = true

                // Subscribed users take the same launch and store path as entries without
                // packages.
                if (subscribed) {
                    context?.run {
                        if (launchApplication(appSchema)) {
                            try {
                                startActivity(Intent(Intent.ACTION_VIEW,
                                    Uri.parse("market://details?id=$appSchema")).apply {
                                    setPackage("com.android.vending")
                                })
                            } catch (error: ActivityNotFoundException) {
                                startActivity(Intent(Intent.ACTION_VIEW,
                                    Uri.parse("https://play.google.com/store/apps/details?id=$appSchema")))
                            }
                        }
                    }
                } else {
                    // The dialog arguments carry the fixed "PRODUCT_BASE_PACKAGE" code, while the
                    // cart purchase in the lambda uses the entry's own packages value.
                    val args = Bundle().apply {
                        putString("type", "AppDialog")
                        putString("packageName", appSchema)
                        putString("productCode", "PRODUCT_BASE_PACKAGE")
                        putParcelable("model", model)
                    }
                    // processRequest receives the arguments and a lambda that starts the cart
                    // purchase for productCode.
                    context?.tvApplication()?.processRequest(parentActivity() as AppCompatActivity?, args) {
                        this@LandingFragment.createCartWithProduct(productCode)
                    }
                }
            }
        }
    }

    /**
     * Any successful HTTP status counts as subscribed: 200 gives true, 404 gives false. A
     * transport failure is recorded and logged, and the callback is not invoked.
     */
    private fun applicationSubscription(productCode: String, callback: SharedCallback<Boolean>) {
        val query = mapOf("type" to "PRODUCT_PACKAGE_ADDON", "packages" to productCode)
        val subscribeListener = object : Callback<AuthResponse> {
            override fun onFailure(call: Call<AuthResponse>, t: Throwable) {
                Countly.sharedInstance()?.crashes()?.recordHandledException(t, call.toSegmentation())
                t.printStackTrace()
            }

            override fun onResponse(call: Call<AuthResponse>, response: Response<AuthResponse>) {
                callback.onCallback(response.isSuccessful)
            }
        }
        OmsManager.authAccountSubscription(query, subscribeListener)
    }

    /**
     * Chains four asynchronous calls: cart creation, adding products, checkout and the payment
     * dialog. Each step starts only from the previous step's successful response. The loader shown
     * here is hidden only after a successful checkout.
     */
    private fun createCartWithProduct(productCode: String) {
        parentActivity()?.blockLoader(true)
        val cartListener = object : Callback<CartResponse> {
            override fun onFailure(call: Call<CartResponse>, t: Throwable) {
                Countly.sharedInstance()?.crashes()?.recordHandledException(t, call.toSegmentation())
                t.printStackTrace()
            }

            override fun onResponse(call: Call<CartResponse>, response: Response<CartResponse>) {
                if (response.isSuccessful) {
                    // Missing fields default to empty lists and an empty token, so the chain
                    // continues with empty data.
                    val payments = response.body()?.payments ?: listOf()
                    val products = response.body()?.products ?: listOf()
                    val token = response.body()?.cartToken ?: ""
                    // Keeps only the cart products whose code equals productCode. With products A
                    // and B and code B, only B is sent; with no match, an empty list is sent.
                    val subProducts = products.filter { it.code == productCode }
                    val subProductReq = CartProductRequest(
                        cartToken = token, products = subProducts
                    )
                    val addListener = object : Callback<CartResponse> {
                        override fun onFailure(call: Call<CartResponse>, t: Throwable) {
                            Countly.sharedInstance()?.crashes()?.recordHandledException(t, call.toSegmentation())
                            t.printStackTrace()
                        }

                        override fun onResponse(
                            call: Call<CartResponse>, response: Response<CartResponse>
                        ) {
                            if (response.isSuccessful) {
                                // Checkout uses the token returned by the add-products call, not
                                // the one from cart creation.
                                val cartToken = response.body()?.cartToken
                                // The payment options come from the created cart's response,
                                // captured before the add call.
                                getPaymentDriver(payments) { paymentDriver ->
                                    if (paymentDriver != null) {
                                        val checkoutReq = CartCheckoutRequest(
                                            cartToken ?: "", paymentDriver.code
                                        )
                                        val checkoutListener = object : Callback<CartPaymentResponse> {
                                            override fun onFailure(
                                                call: Call<CartPaymentResponse>, t: Throwable
                                            ) {
                                                Countly.sharedInstance()?.crashes()?.recordHandledException(t, call.toSegmentation())
                                                t.printStackTrace()
                                            }

                                            override fun onResponse(
                                                call: Call<CartPaymentResponse>,
                                                response: Response<CartPaymentResponse>
                                            ) {
                                                if (response.isSuccessful) {
                                                    // The loader is hidden before the payment dialog
                                                    // appears.
                                                    parentActivity()?.blockLoader(false)

                                                    // The dialog opens only when a payment URL is
                                                    // returned, and it receives the driver's
                                                    // callbackResults.
                                                    response.body()?.paymentUrl?.let {
                                                        val webPayment = WebPaymentFragment().apply {
                                                            Timber.v("Payment: $it")
                                                            arguments = Bundle().apply {
                                                                putString("url", it)
                                                                putString("callback_results", paymentDriver.callbackResults)
                                                            }
                                                        }
                                                        // Shown through childFragmentManager, so the dialog
                                                        // belongs to this fragment.
                                                        webPayment.show(childFragmentManager, "WebPaymentFragment")
                                                    }
                                                } else response.errorBody()?.string()?.toApiError(response.code())
                                            }
                                        }
                                        OmsManager.cartCheckout(checkoutReq, checkoutListener)
                                    }
                                }
                            }
                        }
                    }
                    OmsManager.cartProducts(subProductReq, addListener)
                }
            }
        }
        OmsManager.cartCreate(cartListener)
    }

    /**
     * With no drivers, a notification is shown and null is returned. A single driver is returned
     * without asking. Two or more open a dialog whose options keep the list order, so the selected
     * index maps back directly: with three drivers, picking the second gives index 1 and
     * paymentDrivers[1].
     */
    fun getPaymentDriver(paymentDrivers: List<CasPaymentModel>, callback: SharedCallback<CasPaymentModel?>) {
        if (paymentDrivers.isEmpty()) {
            val message = "Payment services unavailable. Please try again later."
            (activity as? HomeActivity)?.showNotification(message)
            callback.onCallback(null)
            return
        }

        if (paymentDrivers.size == 1) {
            // If you have only one payment option, go ahead. Unless, show a list.
            callback.onCallback(paymentDrivers.first())
        } else {
            val paymentItems = paymentDrivers.map { driver ->
                OptionListItem(driver.code, driver.title)
            }
            val dialogHandle = OptionDialogFragment().apply {
                arguments = Bundle().apply {
                    putSerializable("type", OptionDialogType.CONFIRM)
                    putString("title", "Choose Payment Method")
                    putString("message", "On selecting payment method, You will be redirect to payment screen.")
                    putParcelableArrayList("options", ArrayList(paymentItems))
                }
                // The dialog dismisses itself before returning the chosen driver.
                selectionListener = SharedCallback { index ->
                    this.dismiss()
                    val selectedItem = paymentDrivers[index]
                    callback.onCallback(selectedItem)
                }
            }
            dialogHandle.show(childFragmentManager, "OptionDialog")
        }
    }

    // Player Engine Events
    override fun onPlayerError(error: PlayerEngineError, videoView: SecureVideoView?) {
        // Forwards the error to the SDK-wide listener, passing this fragment's video view instead
        // of the one received.
        SharedManager.listeners?.onPlayerEngineErrorListener?.onPlayerError(
            error, _binding?.videoView
        )
    }

    /**
     * When blocking ends, the temporary black view is removed. When blocking starts, the black
     * view is added only if the real block view is not already showing.
     */
    override fun onPlayerBlockViewUpdate(visible: Boolean) {
        if (!visible) {
            _binding?.videoView?.tempBlockBlackView(false)
        } else {
            val isVisible = _binding?.videoView?.blockView()?.isShowing()
            if (isVisible == true) return
            _binding?.videoView?.tempBlockBlackView(true)
        }
    }

    override fun onPlayerStateChanged(oldState: PlayerState, newState: PlayerState) {
        Timber.v("PlayerEvent: State from ${oldState.name} TO ${newState.name}")

        // BUFFERING and LOADING cancel any pending job and schedule the indicator after 2000 ms.
        // If READY arrives within 2000 ms, the job is cancelled and no indicator appears. With 1.5
        // s of buffering there is no indicator; with 3 s it appears at 2 s and is hidden on READY.
        // Other states leave a pending job running.
        when (newState) {
            PlayerState.BUFFERING -> {
                bufferQueue?.cancel()
                // lifecycleScope cancels the job when the fragment is destroyed;
                // showLoadingProgressbar is a no-op if the binding is already null.
                bufferQueue = lifecycleScope.launch {
                    delay(2000)
                    showLoadingProgressbar(true)
                }
            }
            PlayerState.LOADING -> {
                bufferQueue?.cancel()
                bufferQueue = lifecycleScope.launch {
                    delay(2000)
                    showLoadingProgressbar(true)
                }
            }
            PlayerState.READY -> {
                // Hides the indicator and cancels any indicator still scheduled.
                showLoadingProgressbar(false)
                bufferQueue?.cancel()
            }
            else -> {}
        }
    }

    private fun showLoadingProgressbar(isShowing: Boolean) {
        _binding?.videoView?.loading(isShowing)
    }

    /**
     * The landing screen never shows the navigation bar.
     */
    override fun hasNavigationBar(): Boolean = false

    override fun logDecoders(mimeType: String, codec: String) {
        // Ignorable function.
    }
}
