/*
 * Submits a new password, its confirmation and the reset token from the fragment arguments to
 * OmsManager.authPasswordResetSubmit. On success it shows the server's message through the parent
 * activity and navigates to nav_loading, clearing the back stack up to that destination. On a
 * transport failure or a non-2xx reply, it writes the error message into the error view.
 */
package com.syveria.android.tv.welcome

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.navigation.NavOptions
import androidx.navigation.fragment.findNavController
import com.syveria.android.sdk.toApiError
import com.syveria.android.sdk.extentions.apiErrorMessage
import com.syveria.android.sdk.extentions.textString
import com.syveria.android.sdk.model.NetworkRequestError
import com.syveria.android.sdk.network.OmsManager
import com.syveria.android.sdk.network.response.ForgotPasswordResponse
import com.syveria.android.tv.R
import com.syveria.android.tv.databinding.AuthPasswordChangeFragmentBinding
import com.syveria.android.tv.fragment.BaseFragment
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class AuthPasswordChangeFragment : BaseFragment() {
    private var _binding: AuthPasswordChangeFragmentBinding? = null
    /**
     * Non-null accessor for use in the synchronous click code; the asynchronous callbacks use
     * _binding with safe calls instead.
     */
    private val binding get() = _binding!!

    override fun hasNavigationBar(): Boolean {
        return false
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        _binding = AuthPasswordChangeFragmentBinding.inflate(inflater, container, false)
        return _binding?.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding.btnSubmit.setOnClickListener {
            val password = binding.inputPassword.textString()
            val passwordConfirmation = binding.inputConfirmPassword.textString()
            // A missing "token" argument is sent as an empty string rather than stopping the
            // request.
            val resetToken = arguments?.getString("token") ?: ""

            OmsManager.authPasswordResetSubmit(mapOf(
                "password" to password,
                "password_confirmation" to passwordConfirmation,
                "token" to resetToken
            ), object : Callback<ForgotPasswordResponse> {
                override fun onFailure(call: Call<ForgotPasswordResponse>, t: Throwable) {
                    // Wraps the throwable in NetworkRequestError to obtain a displayable message.
                    _binding?.textError?.apiErrorMessage(NetworkRequestError(t).message)
                }

                override fun onResponse(call: Call<ForgotPasswordResponse>, response: Response<ForgotPasswordResponse>) {
                    if (response.isSuccessful) {
                        parentActivity()?.showNotification(response.body()?.message)
                        // If nav_loading is already on the back stack, it and every entry above
                        // it, including this screen, are popped before nav_loading is pushed again
                        // as single-top. As a result, Back cannot return to the reset screens.
                        findNavController().navigate(R.id.nav_loading, null,
                            NavOptions.Builder().setLaunchSingleTop(true).setPopUpTo(R.id.nav_loading, true, false).build(),
                            null)
                    }
                    else _binding?.textError?.apiErrorMessage(response.toApiError()?.message)
                }
            })
        }
    }
}
