/*
 * Lets the user enter a voucher code and submit it either as a plain redemption or, when the
 * argument "signin_voucher_redeem" is true, as a voucher-based sign-in. Both paths clear the old
 * messages, put the submit button into a loading state and send the request through OmsManager.
 * The callbacks then show a success or error text. A successful sign-in stores the access token,
 * authorizes the shared session and starts synchronization, whose listener navigates home.
 * Callbacks reach views only through the nullable binding, so they do nothing once it is null.
 */
package com.syveria.android.tv.fragment

import android.os.Bundle
import android.text.InputFilter
import android.text.InputType
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.setFragmentResult
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.load.model.GlideUrl
import com.syveria.analytics.sdk.Countly
import com.syveria.android.sdk.SharedManager
import com.syveria.android.sdk.model.NetworkRequestError
import com.syveria.android.sdk.model.VoucherData
import com.syveria.android.sdk.model.toApiError
import com.syveria.android.sdk.network.OmsManager
import com.syveria.android.sdk.network.request.SignInVoucherRequest
import com.syveria.android.sdk.network.request.VoucherRedeemRequest
import com.syveria.android.sdk.network.response.AuthResponse
import com.syveria.android.sdk.toSegmentation
import com.syveria.android.sdk.utils.StoreKey
import com.syveria.android.sdk.widget.setLoading
import com.syveria.android.tv.HomeActivity
import com.syveria.android.tv.databinding.VoucherRedeemFragmentBinding
import com.syveria.android.tv.extension.deviceModel
import com.syveria.resources.R
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import timber.log.Timber

class VoucherRedeemFragment : BaseFragment() {
    override fun hasNavigationBar(): Boolean = false

    private var _binding: VoucherRedeemFragmentBinding? = null

    /**
     * Throws if read while _binding is null. It is used only during view setup and in the click
     * handler; the network callbacks use _binding with safe calls instead.
     */
    private val binding get() = _binding!!

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View? {
        _binding = VoucherRedeemFragmentBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Only the presence of the key matters; its value is never inspected.
        if (SharedManager.local.properties.containsKey("voucher_pin_enabled")) {
            // numeric
            binding.inputVoucherCode.setInputType(InputType.TYPE_CLASS_NUMBER)

            // only digits are accepted
            val filter = InputFilter { source, start, end, dest, dstart, dend ->
                val regexPin = "[0-9]+".toRegex()
                if (!regexPin.matches(source)) "" else source
            }

            // Assigning a new array replaces any filters set on the field before, such as a length
            // limit.
            binding.inputVoucherCode.filters = arrayOf(filter)
        }

        binding.btnSubmit.setOnClickListener {
            // Missing arguments or a missing key give null or false, which falls back to plain
            // redemption.
            val isSignInVoucher = arguments?.getBoolean("signin_voucher_redeem")
            if (isSignInVoucher == true) {
                signinVoucherRedeem()
            } else {
                redeemVoucher()
            }
        }

        val bgUrl = SharedManager.local.properties["voucher_redeem_bg_url"] as String?
        if (bgUrl != null) {
            val accountInfo = SharedManager.authAccount()
            // The username is appended with "&", so bgUrl is expected to carry a query already.
            // With no account the value becomes the text "null".
            val url = "$bgUrl&username=${accountInfo?.username}"
            Timber.v("voucher image: $url")
            Glide.with(this)
                .load(GlideUrl(url) {
                    // The token is read from the store each time Glide asks for headers. With no
                    // disk cache, the image is downloaded again on each load.
                    mapOf("authorization" to StoreKey.AUTH_ACCESS_TOKEN.asString())
                })
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .into(binding.backgroundImageView)
        }
    }

    override fun onResume() {
        super.onResume()
        (activity as? HomeActivity)?.hideNavigationBar()
        // A view named "Redeem Voucher" is recorded on each resume, including returns from the
        // background.
        Countly.sharedInstance()?.views()?.startAutoStoppedView("Redeem Voucher")
    }

    private fun redeemVoucher() {
        // Hiding both messages first keeps an earlier result from staying visible next to the new
        // one.
        successView(null)
        errorView(null)
        binding.btnSubmit.setLoading(true)

        val voucherCode = binding.inputVoucherCode.text.toString()
        val body = VoucherRedeemRequest(
            voucherCode,
            "iptv",
            context?.deviceModel()?.model
        )
        OmsManager.voucherRedeem(body, object : Callback<VoucherData> {
            override fun onFailure(call: Call<VoucherData>, t: Throwable) {
                // Failure here means no HTTP response at all. It is logged as a handled exception
                // with the call's segmentation. If the fragment is detached, context is null, so
                // errorView gets null and hides the text.
                Countly.sharedInstance()?.crashes()
                    ?.recordHandledException(t, call.toSegmentation())
                _binding?.btnSubmit?.setLoading(false)
                errorView(context?.getString(R.string.common_error_internet))
            }

            override fun onResponse(call: Call<VoucherData>, response: Response<VoucherData>) {
                _binding?.btnSubmit?.setLoading(false)

                if (response.isSuccessful) {
                    _binding?.inputVoucherCode?.setText("")
                    val voucherData = response.body()
                    successView(voucherData?.message)
                    // An empty bundle under "AccountProfile" serves only as a signal to any
                    // listener registered for that key.
                    setFragmentResult("AccountProfile", Bundle())
                } else {
                    _binding?.btnSubmit?.setLoading(false)

                    // parse error
                    val errorBody = response.errorBody()

                    // The error body can be read only once. The HTTP status is passed along, and
                    // with no body the message is null, which hides the error text.
                    val apiError: NetworkRequestError? = errorBody?.string()?.toApiError(
                        response.code()
                    )

                    errorView(apiError?.message)
                }
            }
        })
    }

    private fun signinVoucherRedeem() {
        successView(null)
        errorView(null)
        _binding?.btnSubmit?.setLoading(true)

        val deviceId = StoreKey.SYVERIA_DEVICE_ID.asString()
        val build = StoreKey.BUILD_VERSION.asString()
        // Throws NumberFormatException if the stored build code is not an integer.
        val buildCode = StoreKey.BUILD_VERSION_CODE.asString().toInt()
        val voucherCode = binding.inputVoucherCode.text.toString()

        val body = SignInVoucherRequest(
            deviceId,
            "IPTV",
            buildCode,
            build,
            voucherCode,
            requireContext().deviceModel()
        )

        OmsManager.authSingleSignInVoucher(body, object : Callback<AuthResponse> {
            override fun onFailure(call: Call<AuthResponse>, t: Throwable) {
                Countly.sharedInstance()?.crashes()
                    ?.recordHandledException(t, call.toSegmentation())
                _binding?.btnSubmit?.setLoading(false)
                errorView(context?.getString(R.string.common_error_internet))
            }

            override fun onResponse(call: Call<AuthResponse>, response: Response<AuthResponse>) {
                // The body is read before the status check, since only the success branch uses it.
                val body = response.body()
                if (response.isSuccessful) {
                    val accessToken = body?.accessToken
                    // Continues only when both the body and a token exist. The token is stored
                    // first, auth is applied only when present, and the button stays loading while
                    // synchronization runs.
                    if (body != null && accessToken != null) {
                        StoreKey.AUTH_ACCESS_TOKEN.putString(accessToken)
                        body.auth?.let {
                            SharedManager.onAuthorized(it, body.configuration)
                        }

                        // init sync
                        SharedManager.initialSynchronization(SignInProgressListener(this@VoucherRedeemFragment))
                    } else {
                        // No token, as when a verification step is asked for: the server's message ends the flow.
                        _binding?.btnSubmit?.setLoading(false)
                        errorView(body?.message)
                    }
                } else {
                    _binding?.btnSubmit?.setLoading(false)

                    val errorBody = response.errorBody()

                    // Unlike plain redemption, no status code is passed to the error parser here.
                    val apiError: NetworkRequestError? = errorBody?.string()?.toApiError()

                    errorView(apiError?.message)
                }
            }
        })
    }

    /**
     * Public so SignInProgressListener can call it. Null hides the text, and once the binding is
     * null the call does nothing.
     */
    fun errorView(message: String?) {
        if (message != null) {
            _binding?.textError?.visibility = View.VISIBLE
            _binding?.textError?.text = message
        } else {
            _binding?.textError?.visibility = View.GONE
        }
    }

    /**
     * Mirrors errorView: null hides the success text, and the safe calls skip it when the view is
     * gone.
     */
    private fun successView(message: String?) {
        if (message != null) {
            _binding?.textSuccess?.visibility = View.VISIBLE
            _binding?.textSuccess?.text = message
        } else {
            _binding?.textSuccess?.visibility = View.GONE
        }
    }
}
