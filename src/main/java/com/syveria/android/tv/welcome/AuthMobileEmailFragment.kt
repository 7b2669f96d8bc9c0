/*
 * Sends the trimmed email from the input field to OmsManager.authSignupVerification and, on a
 * successful reply, navigates to the code-entry destination. The token, the email, the server
 * message and a redirect_signup flag travel as navigation arguments. The submit button stays in
 * its loading state from the click until either Retrofit callback runs, and both callbacks clear
 * it first. A transport failure shows a fixed network message, while a non-success reply shows the
 * message parsed from the error body. Every view access goes through safe calls on the nullable
 * binding.
 */
package com.syveria.android.tv.welcome

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.os.bundleOf
import androidx.navigation.fragment.findNavController
import com.syveria.android.sdk.extentions.apiErrorMessage
import com.syveria.android.sdk.model.toApiError
import com.syveria.android.sdk.network.OmsManager
import com.syveria.android.sdk.network.request.TokenResponse
import com.syveria.android.sdk.widget.setLoading
import com.syveria.android.tv.R
import com.syveria.android.tv.databinding.AuthMobileEmailFragmentBinding
import com.syveria.android.tv.fragment.BaseFragment
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class AuthMobileEmailFragment : BaseFragment() {
    /**
     * Assigned in onCreateView and read only through safe calls, so any access before inflation
     * does nothing.
     */
    private var _binding: AuthMobileEmailFragmentBinding? = null

    override fun hasNavigationBar(): Boolean {
        return false
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        _binding = AuthMobileEmailFragmentBinding.inflate(inflater, container, false)
        return _binding?.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        _binding?.btnSubmit?.setOnClickListener {
            val email = _binding?.inputCustomerEmail?.text?.toString()?.trim() ?: ""
            _binding?.btnSubmit?.setLoading(true)
            OmsManager.authSignupVerification(mapOf(
                "email_address" to email
            ), object : Callback<TokenResponse> {
                // Covers transport-level failures such as no connection, where no HTTP response
                // exists; the throwable's own text is not shown.
                override fun onFailure(call: Call<TokenResponse>, t: Throwable) {
                    _binding?.btnSubmit?.setLoading(false)
                    _binding?.textError?.apiErrorMessage(
                        "Network connection failed. Please check your network connection and Try again.")
                }
                override fun onResponse(call: Call<TokenResponse>, response: Response<TokenResponse>) {
                    _binding?.btnSubmit?.setLoading(false)
                    // Only a 2xx status navigates; if the body is missing, token and message are
                    // null and are still passed as null arguments.
                    if (response.isSuccessful) {
                        val token = response.body()?.token
                        val message = response.body()?.message
                        // The email sent is the same trimmed value captured before the request,
                        // not a fresh read of the input field.
                        findNavController().navigate(R.id.nav_auth_code, bundleOf(
                            "token" to token,
                            "email_address" to email,
                            "message" to message,
                            "redirect_signup" to true
                        ))
                    }
                    else {
                        // On a non-2xx status the raw error body is read as a string and parsed
                        // with toApiError; if there is no body, apiErrorMessage receives null.
                        val error = response.errorBody()?.string()?.toApiError()
                        _binding?.textError?.apiErrorMessage(error?.message)
                    }
                }
            })
        }
    }
}
