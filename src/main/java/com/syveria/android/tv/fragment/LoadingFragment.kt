/*
 * Runs the launch screen: it optionally plays an intro video, waits for the app configuration
 * sync, then picks one auth path: refresh a stored token, sign in with the device MAC address, or
 * go to login. A successful auth starts the initial synchronization, which drives the progress bar
 * and leads to a home route when done. Network failures show the block view with Wi-Fi settings
 * and retry actions. Server errors can lead to a device-limit dialog, the app-update screen or
 * login. Every navigation pops nav_loading, so back never returns here.
 */
package com.syveria.android.tv.fragment

import android.content.Intent
import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.provider.Settings
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import androidx.media3.common.MediaItem
import androidx.media3.exoplayer.ExoPlayer
import androidx.navigation.NavOptions
import androidx.navigation.fragment.findNavController
import com.syveria.analytics.sdk.Countly
import com.syveria.android.sdk.SharedManager
import com.syveria.android.sdk.configuration.AppLoginMethod
import com.syveria.android.sdk.listeners.ProgressListener
import com.syveria.android.sdk.model.toApiError
import com.syveria.android.sdk.network.OmsManager
import com.syveria.android.sdk.network.request.AuthRequest
import com.syveria.android.sdk.network.request.SignInRequest
import com.syveria.android.sdk.network.response.AuthResponse
import com.syveria.android.sdk.player.model.BlockMessage
import com.syveria.android.sdk.toGson
import com.syveria.android.sdk.toSegmentation
import com.syveria.android.sdk.utils.CasHelper
import com.syveria.android.sdk.utils.ErrorCodes
import com.syveria.android.sdk.utils.StoreKey
import com.syveria.android.tv.HomeActivity
import com.syveria.android.tv.R
import com.syveria.android.tv.databinding.LoadingFragmentBinding
import com.syveria.android.tv.extension.deviceModel
import com.syveria.android.tv.fragment.cas.DevicesDialogFragment
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class LoadingFragment : Fragment() {

    /**
     * Set in onCreateView and read only through safe calls, because network and sync callbacks can
     * arrive when the view is not there.
     */
    private var binding: LoadingFragmentBinding? = null
    /**
     * Built only when an intro video is configured. It is paused in onPause, and stopped and
     * released in onDestroy.
     */
    private var player: ExoPlayer? = null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        binding = LoadingFragmentBinding.inflate(inflater, container, false)
        return binding?.root
    }

    override fun onResume() {
        super.onResume()
        (activity as? HomeActivity)?.hideNavigationBar()
        Countly.sharedInstance()?.views()?.startAutoStoppedView("Launcher")
    }

    override fun onPause() {
        super.onPause()
        player?.pause()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // INVISIBLE rather than GONE keeps the label's layout space when it is not a sandbox
        // build.
        binding?.sandboxRelease?.visibility = if(SharedManager.local.isSandboxRelease) View.VISIBLE else View.INVISIBLE
        // The overlay starts hidden, so it appears only after a failure path calls show.
        binding?.blockView?.hide()

        // Both branches wait for the configuration sync before initLoading runs. The 5000 ms delay
        // lets the intro play before navigation can replace this screen.
        if (StoreKey.UI_INTRO_VIDEO.exists()) {
            playIntroVideo(view)
            SharedManager.syncAppConfiguration(requireContext().packageName) {
                initLoading(5000) //player animation intro duration
            }
        } else {
            // With no video, the static icon is shown and the player view is removed from the
            // layout.
            view.findViewById<View>(R.id.hero_icon).visibility = View.VISIBLE
            view.findViewById<View>(R.id.playerView).visibility = View.GONE
            SharedManager.syncAppConfiguration(requireContext().packageName) {
                initLoading(0) // No intro video, continue without delay
            }
        }
    }

    private fun playIntroVideo(view: View) {
        binding?.playerView?.visibility = View.VISIBLE
        // playWhenReady is set before prepare, so playback starts as soon as the media is
        // buffered, with no separate play call.
        player = ExoPlayer.Builder(requireContext()).build().apply {
            playWhenReady = true
        }
        binding?.playerView?.setPlayer(player)
        player?.setMediaItem(MediaItem.fromUri(StoreKey.UI_INTRO_VIDEO.asString()))
        player?.prepare()
    }

    /**
     * Chooses the auth path in priority order. A stored access token wins. Next comes MAC sign-in,
     * which needs both the config flag and a non-empty MAC. Otherwise the user goes to login. Each
     * path waits the same delay first, e.g. 5000 ms after the sync callback when the intro plays.
     */
    private fun initLoading(delay: Long) {

        Countly.sharedInstance()?.events()?.recordEvent("Refresh Token", mapOf(Pair("result", "success")))

        // lifecycleScope cancels this coroutine if the fragment is destroyed during the delay, so
        // no request or navigation starts afterwards.
        lifecycleScope.launch {
            if (StoreKey.AUTH_ACCESS_TOKEN.exists()) {
                // check current session token exists and then call refresh token api.
                delay(delay)
                authRefreshToken()
            } else {
                if(SharedManager.local.authMacAddressSignIn && StoreKey.SYVERIA_ETH_MAC_ADDRESS.asString().isNotEmpty()) {
                    // authenticate with the device mac address
                    delay(delay)
                    authLoginMacAddress()
                } else {
                    delay(delay)
                    redirectLogin()
                }
            }
        }
    }

    /**
     * Hides the overlay first, so a retry from the block view clears the previous error. toInt
     * throws if the stored build version code is not numeric.
     */
    internal fun authRefreshToken() {
        binding?.blockView?.hide()
        val request = SignInRequest(
            StoreKey.SYVERIA_DEVICE_ID.asString(),
            "IPTV", StoreKey.BUILD_VERSION_CODE.asString().toInt(),
            StoreKey.BUILD_VERSION.asString(),
            device = requireContext().deviceModel()
        )
        OmsManager.authTokenRefresh(request, object : Callback<AuthResponse> {
            override fun onResponse(call: Call<AuthResponse>, response: Response<AuthResponse>) {
                // On success the bar is set to 10. The session is stored only when the body
                // carries auth data, but refreshCasOms runs in either case.
                if (response.isSuccessful) {
                    // The animated setProgress overload needs API 24 (N). Older devices set the
                    // value without animation.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        view?.findViewById<ProgressBar>(R.id.progressBar)?.setProgress(10, true)
                    } else {
                        view?.findViewById<ProgressBar>(R.id.progressBar)?.progress = 10
                    }
                    val result = response.body()
                    result?.auth?.let {
                        SharedManager.onAuthorized(it, result.configuration)
                    }
                    refreshCasOms()
                } else {
                    val errorBody = response.errorBody()?.string()
                    val apiError = errorBody?.toApiError(response.code())
                    // The device-limit error carries the active devices in its data. The dialog
                    // lists them, and a true result from its callback retries the refresh. If the
                    // list can't be built, nothing is shown.
                    if (apiError != null && apiError.errorCode == ErrorCodes.MAX_DEVICE_LIMIT_ACTIVE.code) {
                        val links = CasHelper().toLinkDevices(apiError.data?.getAsJsonArray("devices")?.toString())

                        links?.let { devices ->
                            val dialog = DevicesDialogFragment().apply {
                                callbackListener {
                                    if (it as? Boolean == true) {
                                        authRefreshToken()
                                    }
                                }
                            }

                            val args = Bundle().apply {
                                putString("username", apiError.data?.get("username")?.asString)
                                putString("title", "Device Limit")
                                putString("message", apiError.message)
                                putParcelableArrayList("devices", ArrayList(devices))
                            }
                            dialog.arguments = args
                            dialog.show(childFragmentManager, "DevicesDialogFragment")
                        }

                    } else if (apiError?.isUnauthorised(response.code()) == true) {
                        // An unauthorised response means the stored session can't be refreshed, so
                        // the user goes back to login.
                        redirectLogin()
                        return
                    } else {
                        // Any other error navigates only when the error body is JSON with an
                        // app_update object. Its download_url, title and message feed the update
                        // screen.
                        errorBody?.toGson()?.let { json ->
                            json.get("app_update")?.asJsonObject?.let { updateMeta ->
                                findNavController().navigate(
                                    R.id.nav_app_update, bundleOf(
                                        Pair("download_url", updateMeta.get("download_url").asString),
                                        Pair("title", json["title"].asString),
                                        Pair("description", json["message"].asString)
                                    ), NavOptions.Builder()
                                        .setLaunchSingleTop(true)
                                        .setPopUpTo(R.id.nav_loading, true)
                                        .build()
                                )
                            }
                        }
                    }
                }


            }


            override fun onFailure(call: Call<AuthResponse>, t: Throwable) {
                t.printStackTrace()
                // getString and the overlay need an attached fragment, so a failure that arrives
                // after detach is ignored.
                if (!isAdded) return
                binding?.blockView?.show(
                    BlockMessage(
                        icon = com.syveria.resources.R.drawable.wifi_off,
                        title = getString(com.syveria.resources.R.string.common_error_internet_title),
                        message = getString(com.syveria.resources.R.string.common_error_internet),
                        primaryTitle = getString(com.syveria.resources.R.string.loading_network_Settings),
                        primaryClickListener = View.OnClickListener {
                            // Opens the system Wi-Fi settings so the user can fix connectivity and
                            // then press retry.
                            startActivity(Intent(Settings.ACTION_WIFI_SETTINGS))
                        },
                        secondaryTitle = getString(com.syveria.resources.R.string.common_retry),
                        secondaryClickListener = View.OnClickListener {
                            authRefreshToken()
                        }
                    )
                )
            }

        })
    }

    /**
     * Stores the returned access token, so the next launch takes the refresh path in initLoading
     * instead of MAC sign-in.
     */
    internal fun authLoginMacAddress() {
        val request = AuthRequest(
            StoreKey.SYVERIA_ETH_MAC_ADDRESS.asString(),
            StoreKey.SYVERIA_DEVICE_ID.asString(),
            "IPTV", StoreKey.BUILD_VERSION_CODE.asString().toInt(),
            StoreKey.BUILD_VERSION.asString(),
            device = requireContext().deviceModel()
        )
        OmsManager.authRedirect(request, object : Callback<AuthResponse> {
            override fun onResponse(call: Call<AuthResponse>, response: Response<AuthResponse>) {
                if (response.isSuccessful) {
                    val result = response.body()
                    result?.accessToken?.let {
                        StoreKey.AUTH_ACCESS_TOKEN.putString(it)
                    }
                    result?.auth?.let {
                        SharedManager.onAuthorized(it, result.configuration)
                    }
                    refreshCasOms()
                } else {
                    // Navigate to app update when requested, otherwise fall back to login
                    response.errorBody()?.string()?.toGson()?.let {
                        it.get("app_update")?.asJsonObject?.let { updateMeta ->
                            findNavController().navigate(
                                R.id.nav_app_update, bundleOf(
                                    Pair(
                                        "download_url",
                                        updateMeta.get("download_url").asString
                                    ),
                                    Pair("title", it["title"].asString),
                                    Pair("description", it["message"].asString)
                                ), NavOptions.Builder().setLaunchSingleTop(true)
                                    .setPopUpTo(R.id.nav_loading, true)
                                    .build()
                            )
                        }
                    } ?: redirectLogin()
                }
            }

            override fun onFailure(call: Call<AuthResponse>, t: Throwable) {
                t.printStackTrace()
                // Unlike the refresh path, a transport failure here is recorded as a handled
                // exception and goes straight to login, with no retry overlay.
                Countly.sharedInstance()?.crashes()
                    ?.recordHandledException(t, call.toSegmentation())
                redirectLogin()
            }
        })
    }

    /**
     * Runs the shared initial synchronization. Its listener maps start, progress, error and
     * completion onto this screen's progress bar, block view and navigation.
     */
    private fun refreshCasOms() {
        SharedManager.initialSynchronization(object : ProgressListener {
            override fun onTaskStart() {
                view?.findViewById<ProgressBar>(R.id.progressBar)?.visibility = View.VISIBLE
            }

            override fun onError(throwable: Throwable) {
                super.onError(throwable)
                throwable.printStackTrace()
                // Skips the overlay if the fragment is no longer attached, since getString would
                // fail.
                if (!isAdded) return
                binding?.blockView?.show(
                    BlockMessage(
                        icon = com.syveria.resources.R.drawable.wifi_off,
                        title = getString(com.syveria.resources.R.string.common_error_internet_title),
                        message = getString(com.syveria.resources.R.string.common_error_internet),
                        primaryTitle = getString(com.syveria.resources.R.string.loading_network_Settings),
                        primaryClickListener = View.OnClickListener {
                            startActivity(Intent(Settings.ACTION_WIFI_SETTINGS))
                        },
                        secondaryTitle = getString(com.syveria.resources.R.string.common_retry),
                        secondaryClickListener = View.OnClickListener {
                            // Retry restarts the whole synchronization, not just the step that
                            // failed.
                            refreshCasOms()
                        }
                    )
                )
            }

            // Progress values go straight to the bar, with the same API 24 split as the refresh
            // path.
            override fun onTaskProgressUpdate(progress: Int) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    view?.findViewById<ProgressBar>(R.id.progressBar)?.setProgress(progress, true)
                } else {
                    view?.findViewById<ProgressBar>(R.id.progressBar)?.progress = progress
                }
            }

            override fun onTaskComplete() {
                lifecycleScope.launch {
                    // The 500 ms pause leaves the finished bar visible briefly. Then home is shown
                    // and the activity's services start, in that order.
                    delay(500)
                    redirectHome()
                    (activity as? HomeActivity)?.initServices()
                }
            }
        })
    }

    /**
     * Releasing frees the decoder and player resources. onPause alone only pauses playback.
     */
    override fun onDestroy() {
        super.onDestroy()
        player?.stop()
        player?.release()
    }

    /**
     * Forwards any logout_message argument to the login route. The value is null when this screen
     * was opened without one.
     */
    internal fun redirectLogin() {
        findNavController().navigate(
            findLoginRoute(), bundleOf(
                "logout_message" to arguments?.getString("logout_message")
            ),
            NavOptions.Builder().setLaunchSingleTop(true)
                .setPopUpTo(R.id.nav_loading, true)
                .build()
        )
    }

    /**
     * Single sign-in apps start at the welcome screen. All other sign-in methods use the regular
     * login screen.
     */
    private fun findLoginRoute() = if (SharedManager.local.authSignInMethod == AppLoginMethod.SINGLE_SIGN_IN) R.id.nav_welcome else R.id.nav_login

    internal fun redirectHome() {

        val navOptions =
            NavOptions.Builder().setLaunchSingleTop(true)
                .setPopUpTo(R.id.nav_loading, true)
                .build()

        // The home menu flag takes precedence over the MSO landing-page property. The default home
        // fragment is used when neither is set.
        val routeId = when {
            SharedManager.local.uiHomeMenuScreen -> R.id.nav_home_menu
            SharedManager.properties.tvLandingPageMso -> R.id.nav_home_launcher
            else -> R.id.nav_home_fragment
        }

        findNavController().navigate(routeId, null, navOptions)
    }

}
