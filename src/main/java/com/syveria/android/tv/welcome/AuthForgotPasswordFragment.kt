/*
 * Runs the forgot-password flow. The submit button sends the typed identifier as either a mobile
 * or an email parameter. A successful reply opens an OTP dialog, and a code entered there is
 * checked together with the reply's token. A passing check dismisses the dialog and navigates to
 * password reset with the returned token. Errors from the view model go to the dialog while it is
 * attached, and otherwise to the form.
 */
package com.syveria.android.tv.welcome

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.os.bundleOf
import androidx.fragment.app.viewModels
import androidx.navigation.fragment.findNavController

import com.syveria.android.sdk.datamodel.ForgotPasswordViewModel
import com.syveria.android.sdk.extentions.apiErrorMessage
import com.syveria.android.sdk.extentions.textString
import com.syveria.android.sdk.network.response.ForgotPasswordResponse
import com.syveria.android.sdk.widget.setLoading
import com.syveria.android.tv.R
import com.syveria.android.tv.databinding.AuthForgotPasswordBinding
import com.syveria.android.tv.fragment.BaseFragment

class AuthForgotPasswordFragment : BaseFragment() {

    private var _binding: AuthForgotPasswordBinding? = null
    private val viewModel: ForgotPasswordViewModel by viewModels()

    /**
     * Throws NullPointerException whenever _binding is null, for example before onCreateView has
     * run.
     */
    private val binding get() = _binding!!

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _binding = AuthForgotPasswordBinding.inflate(inflater, container, false)
        return binding.root
    }


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        binding.btnSubmit.setOnClickListener {
            passwordForgotRequest(binding.inputIdentifier.textString())
        }

        // The dialog is found by the tag it is shown with below. While it is attached, it takes
        // the error and the form's button and text stay untouched.
        viewModel.getError().observe(viewLifecycleOwner) { error ->
            val otpDialogFragment = childFragmentManager.findFragmentByTag(
                "OtpCodeDialogFragment"
            ) as? AuthOtpCodeDialogFragment

            if (otpDialogFragment != null) {
                otpDialogFragment.loadingIndicator(false)
                otpDialogFragment.showError(error.message)
            }
            else {
                // Safe calls make this branch a no-op when _binding is null.
                _binding?.btnSubmit?.setLoading(false)
                _binding?.textError?.apiErrorMessage(error.message)
            }
        }
    }

    private fun passwordForgotRequest(identifier: String) {
        val byEmail = identifier.contains("@")
        val parameters: HashMap<String, String> = hashMapOf()
        parameters[
            if (!byEmail && identifier.toLongOrNull() != null) "mobile" else "email"
        ] = identifier
        binding.btnSubmit.setLoading(true)

        val omsCallback: (ForgotPasswordResponse) -> Unit = { response ->
            binding.btnSubmit.setLoading(false)
            val otpDialogFragment = AuthOtpCodeDialogFragment()
            val token = response.token
            otpDialogFragment.callbackListener(
                mapOf("message" to response.message) ,{ code ->
                    otpDialogFragment.loadingIndicator(true)

                    viewModel.passwordResetCodeCheck(
                        mapOf(
                            "code" to code,
                            "token" to (token ?: ""),
                        )
                    ) {
                        otpDialogFragment.loadingIndicator(false)
                        otpDialogFragment.dismiss()
                        // it is the value passed back by passwordResetCodeCheck, and it is
                        // forwarded as the reset token.
                        findNavController().navigate(R.id.nav_password_reset, bundleOf(
                            "token" to it,
                            "forgotPasswordReset" to true,
                        ))
                    }
                })
            otpDialogFragment.show(childFragmentManager, "OtpCodeDialogFragment")
        }

        // One request: its failures reach the error observer above, which clears loading and
        // shows the message.
        viewModel.authForgotPassword(parameters, omsCallback)
    }

    override fun hasNavigationBar(): Boolean = false
}
