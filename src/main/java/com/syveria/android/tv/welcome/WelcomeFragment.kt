/*
 * Runs the first screen a TV device shows before sign-in. From it the user can sign the device in,
 * go to code redemption, pick the app language or open the system Wi-Fi settings. Pressing Get
 * Started builds a SignInRequest and sends it through OmsManager. A good reply stores the access
 * token, passes the auth data to SharedManager, waits for the initial synchronization and then
 * moves to home. Each failure path restores the buttons and shows a message through errorView. An
 * error body that holds an app_update object instead opens the app-update screen.
 */
package com.syveria.android.tv.welcome

import android.content.Intent
import android.os.Bundle
import android.provider.Settings
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.os.bundleOf
import androidx.navigation.NavOptions
import androidx.navigation.fragment.findNavController
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.load.model.GlideUrl
import com.syveria.analytics.sdk.Countly
import com.syveria.android.sdk.SharedManager
import com.syveria.android.sdk.listeners.ProgressListener
import com.syveria.android.sdk.model.toApiError
import com.syveria.android.sdk.network.OmsManager
import com.syveria.android.sdk.network.request.SignInRequest
import com.syveria.android.sdk.network.response.AuthResponse
import com.syveria.android.sdk.toSegmentation
import com.syveria.android.sdk.utils.StoreKey
import com.syveria.android.sdk.widget.setLoading
import com.syveria.android.tv.HomeActivity
import com.syveria.android.tv.R
import com.syveria.android.tv.databinding.WelcomeFragmentBinding
import com.syveria.android.tv.extension.deviceModel
import com.syveria.android.tv.fragment.BaseFragment
import com.syveria.android.tv.widget.dialog.OptionListItem
import org.json.JSONObject
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class WelcomeFragment : BaseFragment() {

    /**
     * Set in onCreateView. Every later access uses ?., so a callback that runs while it is null
     * skips the UI work instead of throwing.
     */
    private var binding: WelcomeFragmentBinding? = null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = WelcomeFragmentBinding.inflate(inflater, container, false)
        // Cannot be null here because it was assigned on the line above.
        return binding!!.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Runs before the listeners are attached, and moves the initial remote-control focus to
        // Get Started.
        setupUi()

        binding?.btnLocale?.setOnClickListener {
            localeSettingPressed()
        }
        binding?.btnNetworkSettings?.setOnClickListener {
            networkSettingPressed()
        }

        binding?.btnGetStarted?.setOnClickListener {
            onGetStartedPressed()
        }

        binding?.btnRedeemCode?.setOnClickListener {
            // The boolean argument lets the redeem destination tell that it was opened from this
            // sign-in screen.
            findNavController().navigate(R.id.nav_redeem_code, bundleOf("signin_voucher_redeem" to true))
        }
    }

    private fun setupUi() {
        binding?.btnGetStarted?.requestFocus()
        binding?.textVersion?.text =
            getString(com.syveria.resources.R.string.common_version_build, StoreKey.BUILD_VERSION.asString())

        val meta = SharedManager.safeAppConfiguration()?.meta
        val welcomeMessage = meta?.welcomeMessage?.getLocalizedName()
        // The layout's own text stays in place unless the configuration gives a localized welcome
        // message.
        if (welcomeMessage != null) {
            binding?.textWelcomeMessage?.text = welcomeMessage
        }

        // The signature line shows the stored Ethernet MAC string as it is.
        binding?.textSignature?.text = StoreKey.SYVERIA_ETH_MAC_ADDRESS.asString()

        // The image loads only when both the view and the welcome_background_url property exist.
        // The inner binding is the ImageView, not the view binding. DiskCacheStrategy.NONE keeps
        // the image out of Glide's disk cache.
        binding?.backgroundImageView?.let { binding ->
            SharedManager.local.properties["welcome_background_url"]?.let { url ->
                Glide.with(this)
                    .load(GlideUrl(url) {
                        // Sends the stored access token as the authorization header of the image
                        // request.
                        mapOf("authorization" to StoreKey.AUTH_ACCESS_TOKEN.asString())
                    })
                    .diskCacheStrategy(DiskCacheStrategy.NONE)
                    .into(binding)
            }
        }
    }

    private fun localeSettingPressed() {
        val languagesTitles = resources.getStringArray(com.syveria.resources.R.array.prefs_languages_title)
        val languagesValues = resources.getStringArray(com.syveria.resources.R.array.prefs_languages_values)

        val listItems: MutableList<OptionListItem> = mutableListOf()
        // Item positions follow languagesTitles, but the callback indexes languagesValues. The two
        // arrays must match in order and length: picking item 2 stores languagesValues[2].
        languagesTitles.indices.forEach {
            listItems.add(OptionListItem(languagesTitles[it], languagesTitles[it]))
        }

        // The callback stores the locale and clears SharedManager's cache. It then runs setupUi
        // again so its texts are read anew, and finally calls updateAppLocale.
        showDialog(
            title = getString(com.syveria.resources.R.string.prefs_location),
            message = "Choose app locale language.",
            items = listItems,
            callback = { index ->
                StoreKey.PREFS_LANGUAGE_LOCALE.putString(languagesValues[index])
                SharedManager.cache.resetCache()
                setupUi()
                updateAppLocale()
            }
        )
    }

    private fun openDateSettings() {
        val intentOpenLanguageSettings = Intent(Settings.ACTION_DATE_SETTINGS)
        startActivity(intentOpenLanguageSettings)
    }

    private fun networkSettingPressed() {
        // Opens the system Wi-Fi settings screen so the device can get online before signing in.
        val intentOpenLanguageSettings = Intent(Settings.ACTION_WIFI_SETTINGS)
        startActivity(intentOpenLanguageSettings)
    }

    /**
     * Reports that this screen has no navigation bar. onResume also hides the host activity's bar.
     */
    override fun hasNavigationBar(): Boolean = false

    override fun onResume() {
        super.onResume()
        (activity as? HomeActivity)?.hideNavigationBar()
        // Records the screen with analytics under the name "Welcome". Nothing is recorded when no
        // Countly instance is returned.
        Countly.sharedInstance()?.views()?.startAutoStoppedView("Welcome")
    }

    // Error View
    private fun errorView(message: String?) {
        // A null message hides the error text, so error paths that have no message clear any
        // earlier error.
        binding?.textError?.apply {
            if (message != null) {
                visibility = View.VISIBLE
                text = message
            } else {
                visibility = View.GONE
            }
        }
    }

    private fun onGetStartedPressed() {
        // While the request runs, redeem is disabled and Get Started shows a spinner. The failure,
        // sync-error, OTP and HTTP-error paths below restore both.
        binding?.btnRedeemCode?.isEnabled = false
        binding?.btnGetStarted?.setLoading(true)
        // toInt() throws if the stored build version code is not a whole number.
        val request = SignInRequest(
            x_syveria_id = StoreKey.SYVERIA_DEVICE_ID.asString(),
            appPlatform = "IPTV",
            appVersionCode = StoreKey.BUILD_VERSION_CODE.asString().toInt(),
            appVersion = StoreKey.BUILD_VERSION.asString(),
            device = requireContext().deviceModel(),
        )

        OmsManager.authSingleSignIn(request, object : Callback<AuthResponse> {
            override fun onFailure(call: Call<AuthResponse>, t: Throwable) {
                // Transport failure: the exception is reported to analytics with the call's
                // segmentation, then the generic internet error is shown.
                Countly.sharedInstance()?.crashes()?.recordHandledException(t, call.toSegmentation())
                t.printStackTrace()
                binding?.btnGetStarted?.setLoading(false)
                binding?.btnRedeemCode?.isEnabled = true
                errorView(context?.getString(com.syveria.resources.R.string.common_error_internet))
            }

            override fun onResponse(call: Call<AuthResponse>, response: Response<AuthResponse>) {
                val data = response.body()
                // isSuccessful means an HTTP status from 200 to 299. Any other status goes to the
                // else branch below.
                if (response.isSuccessful) {
                    val accessToken = data?.accessToken
                    if (accessToken != null) {
                        // 1. store access token
                        StoreKey.AUTH_ACCESS_TOKEN.putString(accessToken)
                        // 2. save authorization data
                        data.auth?.let {
                            // Only a reply that contains an auth block is handed over, together
                            // with its configuration.
                            SharedManager.onAuthorized(it, data.configuration)
                        }
                        // 3. sync data and navigate to home screen
                        SharedManager.initialSynchronization(object : ProgressListener {
                            // Popping nav_welcome inclusively means Back cannot return to this
                            // screen. initServices runs on the host only after navigation.
                            override fun onTaskComplete() {
                                // 4. navigate to home fragment after synchronization
                                findNavController().navigate(
                                    R.id.nav_home_fragment, null, NavOptions.Builder()
                                        .setLaunchSingleTop(true)
                                        .setPopUpTo(R.id.nav_welcome, inclusive = true)
                                        .build()
                                )
                                (activity as? HomeActivity)?.initServices()
                            }

                            // Progress is ignored, so Get Started keeps its loading state until
                            // completion or error.
                            override fun onTaskProgressUpdate(progress: Int) {}
                            // A sync error after a stored token shows the same recovery and
                            // message as a transport failure.
                            override fun onError(throwable: Throwable) {
                                throwable.printStackTrace()
                                binding?.btnGetStarted?.setLoading(false)
                                binding?.btnRedeemCode?.isEnabled = true
                                errorView(context?.getString(com.syveria.resources.R.string.common_error_internet))
                            }
                        })
                    }
                    else if (data?.otpCodeToken != null) {
                        binding?.btnRedeemCode?.isEnabled = true
                        binding?.btnGetStarted?.setLoading(false)
                        errorView(data.message)
                    }
                } else {
                    binding?.btnRedeemCode?.isEnabled = true
                    binding?.btnGetStarted?.setLoading(false)
                    // OkHttp's errorBody can be read only once, so the text is kept and used for
                    // both the error message and the JSON check.
                    val body = response.errorBody()?.string()
                    val error = body?.toApiError(response.code())
                    errorView(error?.message)
                    try {
                        // With no error body, body!! throws. The catch below swallows it, so only
                        // the error text is shown.
                        val jsonObject = JSONObject(body!!)
                        // For example,
                        // {"app_update":{"download_url":"…"},"title":"…","message":"…"} opens the
                        // update screen and pops nav_loading. A missing title or message throws a
                        // JSONException, which is caught, and no navigation happens.
                        if (jsonObject.has("app_update")) {
                            findNavController().navigate(R.id.nav_app_update, bundleOf(
                                "download_url" to jsonObject.getJSONObject("app_update").getString("download_url"),
                                "title" to jsonObject.getString("title"),
                                "description" to jsonObject.getString("message")
                            ), NavOptions.Builder()
                                .setLaunchSingleTop(true)
                                .setPopUpTo(R.id.nav_loading, inclusive = true)
                                .build())
                        }
                    } catch (ex: Exception) {
                        ex.printStackTrace()
                    }

                    // Focus returns to Get Started so a remote-control user can retry at once.
                    binding?.btnGetStarted?.requestFocus()
                }
            }
        })

    }

}
