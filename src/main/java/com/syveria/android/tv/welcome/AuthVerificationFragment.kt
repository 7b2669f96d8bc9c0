/*
 * Verifies the typed OTP code by sending it with the device model, the token from the arguments
 * and the fixed category "IPTV" to authSignupCodeVerification. A successful reply has two paths: a
 * non-empty access token is stored and SharedManager.onAuthorized is called, or else an
 * otp_code_token is forwarded to the sign-up screen. Any failure is written into the error view,
 * and the button shows loading only while the request is in flight.
 */
package com.syveria.android.tv.welcome

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.os.bundleOf
import androidx.navigation.fragment.findNavController
import com.syveria.android.sdk.SharedManager
import com.syveria.android.sdk.extentions.apiErrorMessage
import com.syveria.android.sdk.model.NetworkRequestError
import com.syveria.android.sdk.model.toApiError
import com.syveria.android.sdk.network.OmsManager
import com.syveria.android.sdk.network.request.OtpCodeRequest
import com.syveria.android.sdk.network.response.AuthResponse
import com.syveria.android.sdk.utils.StoreKey
import com.syveria.android.sdk.widget.setLoading
import com.syveria.android.tv.R
import com.syveria.android.tv.databinding.AuthVerificationFragmentBinding
import com.syveria.android.tv.extension.deviceModel
import com.syveria.android.tv.fragment.BaseFragment
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class AuthVerificationFragment : BaseFragment() {
    private var _binding: AuthVerificationFragmentBinding? = null

    override fun hasNavigationBar(): Boolean {
        return false
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        _binding = AuthVerificationFragmentBinding.inflate(inflater, container, false)
        return _binding?.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        _binding?.btnSubmit?.setOnClickListener {
            // Unlike the email screen, the code is not trimmed, and a missing value is sent as an
            // empty string.
            val code = _binding?.inputOtpCode?.text?.toString() ?: ""
            val bundle = arguments
            // The token is null when the arguments or the key are absent, and it is sent as null
            // in the request.
            val token = bundle?.getString("token")
            // device, otp token, product category, entered code
            val request = OtpCodeRequest(
                requireContext().deviceModel(),
                token,
                "IPTV",
                code
            )
            _binding?.btnSubmit?.setLoading(true)
            OmsManager.authSignupCodeVerification(request, object: Callback<AuthResponse> {
                override fun onFailure(call: Call<AuthResponse>, t: Throwable) {
                    _binding?.btnSubmit?.setLoading(false)
                    _binding?.textError?.apiErrorMessage(NetworkRequestError(t).message)
                }
                override fun onResponse(call: Call<AuthResponse>, response: Response<AuthResponse>) {
                    val body = response.body()
                    _binding?.btnSubmit?.setLoading(false)
                    // Both a 2xx status and a parsed body are required; a 2xx with no body falls
                    // to the else branch, where the missing error body yields a null message.
                    if (response.isSuccessful && body != null) {
                        // A null access token and an empty one are treated alike: for example, ""
                        // has length 0 and takes the otpCodeToken path.
                        if ((body.accessToken?.length ?: 0) > 0 ) {
                            // The token is stored before onAuthorized runs; if auth is null, the
                            // token is still saved but onAuthorized is not called.
                            StoreKey.AUTH_ACCESS_TOKEN.putString(body.accessToken ?: "")
                            body.auth?.let {
                                SharedManager.onAuthorized(it, body.configuration)
                            }
                        }
                        else body.otpCodeToken?.let {
                            // The token is forwarded under the key "otp_code_token" for the
                            // sign-up destination to read.
                            findNavController().navigate(R.id.nav_sign_up, bundleOf("otp_code_token" to it))
                        }
                    }
                    else _binding?.textError?.apiErrorMessage(
                        response.errorBody()?.string()?.toApiError()?.message)

                }
            })
        }
    }
}
