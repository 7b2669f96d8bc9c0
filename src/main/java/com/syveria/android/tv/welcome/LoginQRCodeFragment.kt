/*
 * Shows a sign-in dialog with a QR code image loaded from the OMS server and waits for a single
 * sign-in token pushed over MQTT. onResume registers the receiver and connects and subscribes, and
 * onPause unregisters and disconnects, so messages are handled only while the dialog is resumed. A
 * message meant for this device has its token exchanged through OmsManager.authSingleSignIn. On
 * success the access token is stored, SharedManager is authorized and synchronized, and navigation
 * replaces the login destination with one of three home screens.
 */
package com.syveria.android.tv.welcome

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.DialogFragment
import androidx.navigation.NavOptions
import androidx.navigation.fragment.findNavController
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.load.model.GlideUrl
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.syveria.android.sdk.SharedManager
import com.syveria.android.sdk.extentions.apiErrorMessage
import com.syveria.android.sdk.listeners.ProgressListener
import com.syveria.android.sdk.model.NetworkRequestError
import com.syveria.android.sdk.model.toApiError
import com.syveria.android.sdk.mqtt.MQTTServiceCommand
import com.syveria.android.sdk.mqtt.MQTTServiceReceiver
import com.syveria.android.sdk.network.OmsManager
import com.syveria.android.sdk.network.request.SignInRequest
import com.syveria.android.sdk.network.response.AuthResponse
import com.syveria.android.sdk.utils.StoreKey
import com.syveria.android.sdk.utils.toUtcDate
import com.syveria.android.sdk.widget.setLoading
import com.syveria.android.tv.HomeActivity
import com.syveria.android.tv.databinding.LoginScanFragmentBinding
import com.syveria.android.tv.extension.deviceModel
import com.syveria.resources.R
import com.syveria.android.tv.R as TvR
import org.json.JSONObject
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import timber.log.Timber
import java.util.Date

class LoginQRCodeFragment : DialogFragment() {

    /**
     * Set in onCreateView. The asynchronous MQTT and network callbacks read it only through safe
     * calls, so they do nothing if it is null.
     */
    private var _binding: LoginScanFragmentBinding? = null
    /**
     * Throws if read while _binding is null, so it is used only in onCreateView and onViewCreated.
     */
    private val binding get() = _binding!!

    override fun getTheme(): Int {
        return R.style.Theme_SyveRia_Dialog
    }

    override fun onResume() {
        super.onResume()
        // Any failure while registering or connecting is only printed, and the dialog still shows
        // its QR code.
        try {
            receiver.register(requireContext())
            val properties = SharedManager.local.properties
            val url = "ssl://" + properties["mqtt_host"] + ":" + properties["mqtt_port"]
            Timber.tag("MQTT").v(url)
            // The client id is the device id, the same value the receiver compares against
            // incoming messages. The two trailing strings are passed as the topics to subscribe.
            MQTTServiceCommand.connectAndSubscribe(
                context = requireContext(),
                serverURI = url,
                clientId = StoreKey.SYVERIA_DEVICE_ID.asString(),
                username = properties["mqtt_username"] as String?,
                password = properties["mqtt_password"] as String?,
                qos = 0, cleanSession = true,
                "androidbox", "/emmg/ads"
            )
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun onPause() {
        super.onPause()
        try {
            // Mirrors onResume, so the receiver and the connection exist only between resume and
            // pause.
            receiver.unregister(requireContext())
            MQTTServiceCommand.disconnect(requireContext())
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    // Listens for the sign-in token pushed over MQTT once the QR code has been scanned
    private val receiver = object : MQTTServiceReceiver() {
        override fun onMessageArrived(context: Context?, topic: String?, payload: ByteArray?) {
            super.onMessageArrived(context, topic, payload)
            Timber.tag("MQTT").v("Message arrived on $topic")
            try {
                // A null payload is ignored.
                payload?.toString(Charsets.UTF_8)?.let { dataString ->
                    JSONObject(dataString)
                    val commands: JsonObject = JsonParser.parseString(dataString).asJsonObject
                    // Both the token and a matching device_id are required, so tokens for other
                    // devices are dropped. A message without device_id throws here, and the catch
                    // below only prints it.
                    if (commands.has("single_signin_token") && commands["device_id"].asString == StoreKey.SYVERIA_DEVICE_ID.asString()) {
                        _binding?.btnLogin?.setLoading(true)
                        val token = commands["single_signin_token"].asString
                        // A BUILD_VERSION_CODE that is not numeric makes toInt throw, which the
                        // outer catch also handles.
                        val request = SignInRequest(
                            StoreKey.SYVERIA_DEVICE_ID.asString(),
                            "IPTV",
                            StoreKey.BUILD_VERSION_CODE.asString().toInt(),
                            StoreKey.BUILD_VERSION.asString(),
                            token,
                            requireContext().deviceModel()
                        )

                        OmsManager.authSingleSignIn(request = request, object : Callback<AuthResponse> {
                            override fun onFailure(call: Call<AuthResponse>, t: Throwable) {
                                // Shows the transport error and stops the button's loading state.
                                _binding?.textError?.apiErrorMessage(NetworkRequestError(t).message)
                                _binding?.btnLogin?.setLoading(false)
                            }

                            override fun onResponse(call: Call<AuthResponse>, response: Response<AuthResponse>) {
                                val authResponse = response.body()
                                // Success needs a 2xx status and a parsed body. A body without an
                                // access token falls through and only clears the loading state at
                                // the end.
                                if (response.isSuccessful && authResponse != null) {
                                    response.body()?.accessToken?.let { accessToken ->
                                        StoreKey.AUTH_ACCESS_TOKEN.putString(accessToken)
                                        // auth and configuration are asserted non-null with !!, so
                                        // a body missing either throws inside the callback.
                                        SharedManager.onAuthorized(authResponse.auth!!, authResponse.configuration!!)
                                        SharedManager.initialSynchronization(object : ProgressListener {
                                            override fun onTaskComplete() {
                                                // Synchronization can finish after the fragment is
                                                // detached. findNavController and requireContext
                                                // would throw then, so the callback returns early.
                                                if (!isAdded) return
                                                // uiHomeMenuScreen takes priority. Otherwise
                                                // tvLandingPageMso chooses the launcher over the
                                                // plain home fragment.
                                                val navigationID: Int = if (SharedManager.local.uiHomeMenuScreen) {
                                                    TvR.id.nav_home_menu
                                                } else {
                                                    if (SharedManager.properties.tvLandingPageMso) {
                                                        TvR.id.nav_home_launcher
                                                    } else {
                                                        TvR.id.nav_home_fragment
                                                    }
                                                }
                                                // Popping up to nav_login inclusively removes the
                                                // login screen from the back stack, so Back cannot
                                                // return to it.
                                                findNavController().navigate(
                                                    navigationID, null, NavOptions.Builder().setLaunchSingleTop(true)
                                                        .setPopUpTo(TvR.id.nav_login, true).build()
                                                )
                                                // The connection is closed as soon as navigation
                                                // starts. onPause will later call disconnect again.
                                                MQTTServiceCommand.disconnect(requireContext())
                                                (activity as? HomeActivity)?.initServices()
                                            }

                                            override fun onTaskProgressUpdate(progress: Int) {}
                                            override fun onError(throwable: Throwable) {
                                                // Shows the synchronization error, but navigation
                                                // does not happen.
                                                _binding?.textError?.apiErrorMessage(NetworkRequestError(throwable).message)
                                            }

                                        })
                                    }
                                } else {
                                    // Parses the error body together with the HTTP status code. A
                                    // missing error body leaves the message null.
                                    val apiError = response.errorBody()?.string()?.toApiError(response.code())
                                    _binding?.textError?.apiErrorMessage(apiError?.message ?: null)
                                }
                                // Runs on both branches. After a success the spinner stops while
                                // synchronization continues in the background.
                                _binding?.btnLogin?.setLoading(false)
                            }
                        })
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

        // Only logs the status and takes no other action.
        override fun onConnectionStatus(context: Context?, connected: Boolean) {
            Timber.tag("MQTT").d("Connection Status : $connected")
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        _binding = LoginScanFragmentBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Shows the build version in the dialog.
        binding.textVersion.text = getString(R.string.common_version_build, StoreKey.BUILD_VERSION.asString())
        // Shows the same value that is sent in the X-Signature header below.
        binding.textSignature.text = StoreKey.SYVERIA_ETH_MAC_ADDRESS.asString()
        val endPoint = if (StoreKey.OMS_BASE_URL.asString().endsWith("/")) {
            "${StoreKey.OMS_BASE_URL.asString()}api/v7/auth/signin-qrcode?version=${1}&time=${Date().toUtcDate().time}"
        } else {
            "${StoreKey.OMS_BASE_URL.asString()}/api/v7/auth/signin-qrcode?version=${1}&time=${Date().toUtcDate().time}"
        }
        Timber.v(endPoint)
        // The headers identify the device and tenant to the server. With DiskCacheStrategy.NONE,
        // each time the dialog opens the image is fetched again rather than reused from disk.
        Glide.with(this).load(
            GlideUrl(endPoint) {
                mapOf(
                    "X-SyveRia-Id" to StoreKey.SYVERIA_DEVICE_ID.asString(),
                    "X-Tenant-Id" to StoreKey.AUTH_TENANT_ID.asString(),
                    "X-Signature" to StoreKey.SYVERIA_ETH_MAC_ADDRESS.asString(),
                    "X-Client-Identifier" to StoreKey.OMS_CLIENT_IDENTIFIER.asString()
                )
            }
        ).diskCacheStrategy(DiskCacheStrategy.NONE).into(binding.imageViewCode)
        // The button only closes the dialog. It is the same view that shows the loading state
        // while sign-in runs.
        binding.btnLogin.setOnClickListener {
            dismiss()
        }
    }
}
