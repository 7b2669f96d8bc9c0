/*
 * Runs the TV sign-up screen: a submit click checks the name, password and confirmation fields,
 * shows the first failed check in the error text and stops there. Only when every check passes
 * does it build a sign-up request and send it through OmsManager.authSignUp, with the submit
 * button in a loading state while the call is pending. A successful reply that carries neither an
 * access token nor an OTP token, but does carry a message, shows that message as a notification
 * and opens the home screen with the whole back stack cleared. Network failures and unsuccessful
 * replies are reported in the same error text.
 */
package com.syveria.android.tv.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.view.isVisible
import androidx.navigation.NavOptions
import androidx.navigation.fragment.findNavController
import com.syveria.analytics.sdk.Countly
import com.syveria.android.sdk.extentions.apiErrorMessage
import com.syveria.android.sdk.extentions.textString
import com.syveria.android.sdk.model.NetworkRequestError
import com.syveria.android.sdk.network.OmsManager
import com.syveria.android.sdk.network.request.SignUpDataRequest
import com.syveria.android.sdk.network.response.AuthResponse
import com.syveria.android.sdk.toApiError
import com.syveria.android.sdk.widget.setLoading
import com.syveria.android.tv.databinding.SignupFragmentBinding
import com.syveria.android.tv.extension.deviceModel
import com.syveria.resources.R
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class SignUpFragment : BaseFragment() {

    /**
     * Set in onCreateView. The asynchronous callbacks read this nullable field with safe calls, so
     * they skip view updates whenever it is null.
     */
    private var _binding: SignupFragmentBinding? = null
    /**
     * Throws a NullPointerException if it is read while _binding is null.
     */
    private val binding: SignupFragmentBinding
        get() = _binding!!

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        _binding = SignupFragmentBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The checks run in a fixed order and each one returns early, so only one message is shown
        // at a time.
        binding.btnSubmit.setOnClickListener {
            _binding?.textError?.apiErrorMessage(null)

            if (binding.inputCustomerName.textString().isEmpty()){
                _binding?.textError?.apiErrorMessage(message = getString(R.string.auth_name_required))
                return@setOnClickListener
            }
            if (binding.inputPassword.textString().isEmpty()){
                _binding?.textError?.apiErrorMessage(message = getString(R.string.auth_password_required))
                return@setOnClickListener
            }
            if (binding.inputPasswordConfirmed.textString().isEmpty()){
                _binding?.textError?.apiErrorMessage(message = getString(R.string.auth_password_confirmed_required))
                return@setOnClickListener
            }
            // Runs only after both password fields are known to be non-empty. For example, "abc"
            // and "abd" reach this check and show the not-matched message.
            if (binding.inputPasswordConfirmed.textString() != binding.inputPassword.textString()){
                _binding?.textError?.apiErrorMessage(message = getString(R.string.auth_password_confirmed_not_matched))
                return@setOnClickListener
            }
            // The error text is hidden only after every check has passed.
            binding.textError.isVisible = false
            submitRegistrationData()
        }
    }

    override fun onResume() {
        super.onResume()
        Countly.sharedInstance()?.views()?.startAutoStoppedView("SignUp")
    }


    override fun hasNavigationBar(): Boolean = false

    private fun submitRegistrationData() {
        val customerName = binding.inputCustomerName.textString()
        val password = binding.inputPassword.textString()
        val passwordConfirmed = binding.inputPasswordConfirmed.textString()
        // Null when the fragment has no arguments or has no "otp_code_token" entry.
        val otpCode = arguments?.getString("otp_code_token")
        val device = requireContext().deviceModel()
        // The arguments are positional, so their order must match the SignUpDataRequest
        // constructor.
        val signUpRequest = SignUpDataRequest(
            customerName,
            password,
            passwordConfirmed,
            "IPTV",
            device,
            otpCode
        )

        // Cleared again in onFailure and in both branches of onResponse, but not when onResponse
        // returns early.
        binding.btnSubmit.setLoading(true)

        OmsManager.authSignUp(signUpRequest, object : Callback<AuthResponse> {

            override fun onFailure(call: Call<AuthResponse>, t: Throwable) {
                t.printStackTrace()
                _binding?.btnSubmit?.setLoading(false)
                _binding?.textError?.apiErrorMessage(NetworkRequestError(t).message)
            }

            override fun onResponse(call: Call<AuthResponse>, response: Response<AuthResponse>) {
                // Once the fragment is detached, this returns before any view or the nav
                // controller is touched.
                if (!isAdded) {
                    return
                }
                val data = response.body()
                if (response.isSuccessful && data != null) {
                    _binding?.btnSubmit?.setLoading(false)
                    // Navigation happens only when both tokens are null and a message is present.
                    // A reply with a token only clears the loading state.
                    if (data.accessToken == null && data.otpCodeToken == null) {
                        data.message?.let {
                            parentActivity()?.showNotification(it)
                            // Popping up to the root, inclusive, together with single-top, leaves
                            // home as the only entry.
                            findNavController().navigate(
                                com.syveria.android.tv.R.id.nav_home_fragment, null,
                                NavOptions.Builder()
                                    .setLaunchSingleTop(true)
                                    .setPopUpTo(com.syveria.android.tv.R.id.tv_navigation_root, true, false)
                                    .build()
                            )
                        }
                    }
                } else {
                    binding.btnSubmit.setLoading(false)
                    // The message comes from the error body through toApiError and may be null.
                    _binding?.textError?.apiErrorMessage(response.toApiError()?.message)
                }
            }
        })
    }

}
