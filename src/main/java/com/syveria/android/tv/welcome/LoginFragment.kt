/*
 * Shows the TV sign-in screen, checks the typed identifier and password, and sends a login request
 * built from stored device and build values together with those fields. onViewCreated fills the
 * labels and, in test releases, shows an editable server address and fills in stored credentials.
 * onLoginPressed validates the input, may rewrite and reapply the base URL, and then passes the
 * request to performDeviceLogin. That method calls OmsManager.authLogin. On success it stores the
 * token, authorizes the shared session, runs the initial synchronization and then moves to a home
 * destination. On an error it shows the server message, opens a device list dialog that can retry
 * the same request, or routes to an app update screen.
 */
package com.syveria.android.tv.welcome

import android.content.Intent
import android.os.Bundle
import android.provider.Settings
import android.util.Patterns
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.os.bundleOf
import androidx.lifecycle.lifecycleScope
import androidx.navigation.NavOptions
import androidx.navigation.fragment.findNavController
import com.google.gson.JsonObject
import com.syveria.analytics.sdk.Countly
import com.syveria.android.sdk.SharedManager
import com.syveria.android.sdk.configuration.AppLoginMethod
import com.syveria.android.sdk.extentions.apiErrorMessage
import com.syveria.android.sdk.extentions.textString
import com.syveria.android.sdk.listeners.ProgressListener
import com.syveria.android.sdk.model.NetworkRequestError
import com.syveria.android.sdk.model.toApiError
import com.syveria.android.sdk.network.OmsManager
import com.syveria.android.sdk.network.request.LoginRequest
import com.syveria.android.sdk.network.response.AuthResponse
import com.syveria.android.sdk.toGson
import com.syveria.android.sdk.utils.CasHelper
import com.syveria.android.sdk.utils.ErrorCodes
import com.syveria.android.sdk.utils.StoreKey
import com.syveria.android.sdk.widget.setLoading
import com.syveria.android.tv.HomeActivity
import com.syveria.android.tv.R
import com.syveria.android.tv.databinding.LoginFragmentBinding
import com.syveria.android.tv.extension.deviceModel
import com.syveria.android.tv.fragment.BaseFragment
import com.syveria.android.tv.fragment.cas.DevicesDialogFragment
import com.syveria.resources.R as ResourcesR
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class LoginFragment : BaseFragment() {
    /**
     * Holds the binding inflated in onCreateView. Network and synchronization callbacks can arrive
     * after the view is gone, so they reach it through safe calls on this field rather than
     * through binding.
     */
    private var _binding: LoginFragmentBinding? = null
    /**
     * This non-null accessor throws if it is read while _binding is null. Use it only while the
     * view exists.
     */
    private val binding get() = _binding!!

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // attachToRoot is false because the fragment framework adds the returned root to the
        // container itself.
        _binding = LoginFragmentBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // When the local properties contain the login_qrcode key, the QR code dialog is shown and
        // the form is hidden for 2000 ms. The form becomes visible again after that time whether
        // or not the dialog is still open.
        if (SharedManager.local.properties.containsKey("login_qrcode")) {
            binding.root.visibility = View.GONE
            lifecycleScope.launch {
                delay(2000)
                binding.root.visibility = View.VISIBLE
            }
            // The dialog goes on childFragmentManager, so it belongs to this fragment. Its tag is
            // the class's simple name.
            LoginQRCodeFragment().show(childFragmentManager, LoginQRCodeFragment::class.java.simpleName)
        }
        binding.textVersion.text = getString(
            ResourcesR.string.common_version_build,
            StoreKey.BUILD_VERSION.asString()
        )
        binding.textSignature.text = StoreKey.SYVERIA_ETH_MAC_ADDRESS.asString()
        binding.btnNetworkSettings.setOnClickListener {
            // Opens the system Wi-Fi settings screen on top of this one.
            startActivity(Intent(Settings.ACTION_WIFI_SETTINGS))
        }

        // output the server address label
        if (SharedManager.local.isTestRelease) {
            // Only test releases expose the server field, filled with the current base URL.
            // onLoginPressed saves whatever the field holds at press time.
            binding.inputServer.setText(StoreKey.OMS_BASE_URL.asString())
            binding.authServerAddressLayout.visibility = View.VISIBLE
            if (SharedManager.local.properties.containsKey("login_id")) {
                // The as? casts give null when the stored login_id or login_password value is not
                // a CharSequence.
                binding.inputCustomerID.setText(SharedManager.local.properties["login_id"] as? CharSequence)
                binding.inputPassword.setText(SharedManager.local.properties["login_password"] as? CharSequence)
            }
        }
        // The label text depends on the sign-in method. For any other method, the layout's own
        // texts stay as they are.
        if (SharedManager.local.authSignInMethod == AppLoginMethod.LOGIN_MOBILE_PASSWORD) {
            binding.textCustomer.setText(ResourcesR.string.auth_customer_mobile_no)
        } else if (SharedManager.local.authSignInMethod == AppLoginMethod.LOGIN_USERNAME_PASSWORD) {
            binding.loginHi.setText(ResourcesR.string.auth_login_hint)
            binding.textCustomer.setText(ResourcesR.string.auth_customer_id)
        }
        binding.btnLogin.setOnClickListener {
            onLoginPressed()
        }
        binding.btnForgotPassword.setOnClickListener {
            findNavController().navigate(R.id.nav_forgot_password)
        }
        binding.btnSignUp.setOnClickListener {
        }
        // Shows a logout message passed in the arguments. When the argument is absent, null is
        // passed, which is the same value performDeviceLogin uses to clear the error.
        binding.textError.apiErrorMessage(arguments?.getString("logout_message"))
    }

    override fun onResume() {
        super.onResume()
        // Records a "Login" view on every resume. If the Countly instance or its views object is
        // null, the safe calls skip the recording.
        Countly.sharedInstance()?.views()?.startAutoStoppedView("Login")
    }

    /**
     * Checks run in this order: server address (test releases only), then identifier, then
     * password. The first check that fails shows its message and returns without sending a
     * request.
     */
    private fun onLoginPressed() {
        if (SharedManager.local.isTestRelease) {
            // matches() requires the whole field text to fit Patterns.WEB_URL; a URL found only
            // inside the text does not count.
            val serverAddressHasUrl =
                Patterns.WEB_URL.matcher(binding.inputServer.text.toString()).matches()
            if (!serverAddressHasUrl) {
                _binding?.textError?.apiErrorMessage(getString(ResourcesR.string.auth_server_address_incorrect))
                return
            } else {
                var url = binding.inputServer.text.toString().trim()
                if (!url.endsWith("/")) {
                    url += "/"
                }
                // The URL is saved before reinitService, so it is already stored when the service
                // is rebuilt. The URL is saved even if the identifier or password check below then
                // stops the login.
                StoreKey.putString(StoreKey.OMS_BASE_URL, url)
                OmsManager.reinitService()
            }
        }
        if (binding.inputCustomerID.textString().isEmpty()) {
            // The wording of the message follows the sign-in method. Any method other than the two
            // named ones gets the email-or-mobile message.
            when (SharedManager.local.authSignInMethod) {
                AppLoginMethod.LOGIN_MOBILE_PASSWORD -> _binding?.textError?.apiErrorMessage(
                    getString(ResourcesR.string.auth_mobile_required)
                )
                AppLoginMethod.LOGIN_USERNAME_PASSWORD -> _binding?.textError?.apiErrorMessage(
                    getString(ResourcesR.string.auth_customer_id_required)
                )
                else -> _binding?.textError?.apiErrorMessage(
                    getString(ResourcesR.string.auth_customer_email_or_mobile_required)
                )
            }
            return
        }
        if (binding.inputPassword.textString().isEmpty()) {
            _binding?.textError?.apiErrorMessage(getString(ResourcesR.string.auth_password_required))
            return
        }
        // Combines stored device and build values with the typed fields, and sets the platform to
        // "IPTV". toInt() throws NumberFormatException if the stored build version code is not
        // numeric.
        val request = LoginRequest(
            x_syveria_id = StoreKey.SYVERIA_DEVICE_ID.asString(),
            appPlatform = "IPTV",
            appVersionCode = StoreKey.BUILD_VERSION_CODE.asString().toInt(),
            appVersion = StoreKey.BUILD_VERSION.asString(),
            identifier = binding.inputCustomerID.textString(),
            password = binding.inputPassword.textString(),
            device = requireContext().deviceModel(),
        )
        performDeviceLogin(request)
    }

    private fun performDeviceLogin(request: LoginRequest) {
        // The button enters its loading state and the old error is cleared before each attempt,
        // including retries from the device dialog. The failure and error branches below turn the
        // loading state off again.
        binding.btnLogin.setLoading(true)
        binding.textError.apiErrorMessage(null)
        OmsManager.authLogin(
            request,
            object : Callback<AuthResponse> {
                override fun onResponse(call: Call<AuthResponse>, response: Response<AuthResponse>) {
                    // For an unsuccessful response, body() is null, so the error branch reads
                    // errorBody() instead.
                    val body: AuthResponse? = response.body()
                    if (response.isSuccessful) {
                        Countly.sharedInstance()?.events()?.recordEvent("Login", mapOf("method" to "email", "result" to "success"))
                        val accessToken = body?.accessToken
                        // The token is stored only when both the body and the token exist.
                        // Synchronization runs even when the body has no auth, and in that case
                        // onAuthorized is skipped.
                        if (body != null && accessToken != null) {
                            StoreKey.putString(StoreKey.AUTH_ACCESS_TOKEN, accessToken)
                            body.auth?.let {
                                SharedManager.onAuthorized(
                                    auth = it,
                                    omsConfiguration = body.configuration
                                )
                            }
                            // Navigation waits for the initial synchronization. If synchronization
                            // fails, the user stays here, the button leaves its loading state and
                            // the internet error message is shown.
                            SharedManager.initialSynchronization(object : ProgressListener {
                                override fun onError(throwable: Throwable) {
                                    throwable.printStackTrace()
                                    _binding?.btnLogin?.setLoading(false)
                                    _binding?.textError?.apiErrorMessage(context?.getString(ResourcesR.string.common_error_internet))
                                }

                                override fun onTaskComplete() {
                                    // Destinations are chosen in this order: the home menu flag
                                    // first, then the tvLandingPageMso property, and otherwise the
                                    // plain home fragment.
                                    val nav_path = when {
                                        SharedManager.local.uiHomeMenuScreen -> R.id.nav_home_menu
                                        SharedManager.properties.tvLandingPageMso ->  R.id.nav_home_launcher
                                        else -> R.id.nav_home_fragment
                                    }
                                    // Popping up to nav_login inclusively removes the login screen
                                    // from the back stack, so Back from home does not return here.
                                    // setLaunchSingleTop avoids stacking a second copy of the
                                    // target.
                                    findNavController().navigate(
                                        nav_path,
                                        null,
                                        NavOptions.Builder()
                                            .setLaunchSingleTop(true)
                                            .setPopUpTo(R.id.nav_login, inclusive = true, saveState = false)
                                            .build()
                                    )
                                    (activity as? HomeActivity)?.initServices()
                                }

                                override fun onTaskProgressUpdate(i: Int) {
                                }
                            })

                        }else if(body?.otpCodeToken!= null){
                            // A successful response with no access token but with an OTP code
                            // token ends loading and shows the server's message.
                            _binding?.btnLogin?.setLoading(false)
                            _binding?.textError?.apiErrorMessage(body.message)
                        }
                    } else {
                        // A failed response is recorded with method "email" whatever sign-in
                        // method is configured.
                        Countly.sharedInstance()?.events()?.recordEvent("Login", mapOf("method" to "email", "result" to "fail"))
                        _binding?.btnLogin?.setLoading(false)
                        // This local body shadows the AuthResponse body above. It holds the error
                        // text, which is read once and then reused by both parsing paths below.
                        val body = response.errorBody()?.string()
                        val error: NetworkRequestError? =
                            body?.toApiError(response.code())
                        _binding?.textError?.apiErrorMessage(error?.message)
                        // For the device-limit error code, the error data supplies the linked
                        // devices array and the username for the dialog.
                        if (error != null && error.errorCode == ErrorCodes.MAX_DEVICE_LIMIT_ACTIVE.code) {
                            val devices =
                                CasHelper().toLinkDevices(
                                    error.data?.getAsJsonArray("devices")?.toString()
                                )
                            // If the devices array is missing or cannot be converted, only the
                            // error text is shown.
                            if (devices != null) {
                                val alert = DevicesDialogFragment()
                                // The dialog reports a Boolean. When it is true, the same request
                                // is sent again through performDeviceLogin.
                                alert.callbackListener {
                                    if (it) {
                                        performDeviceLogin(request)
                                    }
                                }
                                val bundle = Bundle()
                                bundle.putString(
                                    "username",
                                    error.data?.get("username")?.asString
                                )
                                bundle.putString("title", "Device Limit")
                                bundle.putString("message", error.message)
                                // Copied into an ArrayList because putParcelableArrayList requires
                                // one.
                                bundle.putParcelableArrayList("devices", ArrayList(devices))
                                alert.arguments = bundle
                                alert.show(childFragmentManager, DevicesDialogFragment::class.java.simpleName)
                            }
                        } else {
                            // Any other error body is parsed as JSON. If it carries an app_update
                            // object, the user goes to the update screen with its download_url and
                            // the top-level title and message.
                            val responseObject: JsonObject? = body?.toGson()
                            if (responseObject != null) {
                                // Popping up to nav_loading inclusively removes that destination,
                                // and anything above it, from the back stack, if it is there.
                                responseObject.get("app_update")?.asJsonObject?.let { app_update ->
                                    findNavController().navigate(
                                        R.id.nav_app_update,
                                        bundleOf(
                                            "download_url" to app_update["download_url"].asString,
                                            "title" to responseObject["title"].asString,
                                            "description" to responseObject["message"].asString
                                        ),
                                        NavOptions.Builder()
                                            .setLaunchSingleTop(true)
                                            .setPopUpTo(R.id.nav_loading, inclusive = true, false)
                                            .build()
                                    )
                                }
                            }
                        }
                    }
                }

                // Called when no HTTP response arrives. It shows the generic internet error, and
                // context?.let skips the message once the fragment is detached.
                override fun onFailure(call: Call<AuthResponse>, t: Throwable) {
                    t.printStackTrace();
                    _binding?.btnLogin?.setLoading(false)
                    context?.let { _binding?.textError?.apiErrorMessage(it.getString(ResourcesR.string.common_error_internet)) }
                }
            }
        )
    }

    /**
     * Answers false to BaseFragment's hasNavigationBar query for this screen.
     */
    override fun hasNavigationBar() = false
}
