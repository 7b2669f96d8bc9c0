/*
 * Provides an OTP entry dialog that never calls the network itself: it passes the typed code to a
 * callback the caller supplies. The caller must call callbackListener before the view is created,
 * because onViewCreated reads the data map once to set the subtitle. The caller then drives the
 * button state and error text through loadingIndicator and showError.
 */
package com.syveria.android.tv.welcome

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.DialogFragment
import com.syveria.android.sdk.extentions.apiErrorMessage
import com.syveria.android.sdk.extentions.textString
import com.syveria.android.sdk.listeners.SharedCallback
import com.syveria.android.sdk.widget.setLoading
import com.syveria.android.tv.databinding.AuthOtpCodeDialogFragmentBinding
import com.syveria.resources.R

class AuthOtpCodeDialogFragment : DialogFragment() {
    private var _binding: AuthOtpCodeDialogFragmentBinding? = null
    /**
     * Non-null view accessor that throws once _binding is null, so it is only usable after
     * onCreateView.
     */
    private val binding get() = _binding!!

    private var data: Map<String, String?>? = null
    private var callback: SharedCallback<String>? = null

    override fun getTheme(): Int {
        return R.style.Theme_SyveRia_Dialog
    }

    /**
     * Kept in plain fields rather than fragment arguments, so the values must be supplied again if
     * the dialog is recreated.
     */
    fun callbackListener(data: Map<String, String?>, callback: SharedCallback<String>) {
        this.data = data
        this.callback = callback
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        _binding = AuthOtpCodeDialogFragmentBinding.inflate(inflater, container, false)
        return _binding?.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Only the "message" key is read; if it is absent or null, the layout's own subtitle
        // stays.
        data?.get("message")?.let {
            binding.textSubTitle.text = it
        }
        binding.btnSubmit.setOnClickListener {
            val code = binding.inputOtpCode.textString()
            // If no callback was registered, the click does nothing.
            callback?.onCallback(code)
        }
    }

    /**
     * Uses the throwing accessor, whereas showError uses safe calls and does nothing when the view
     * is absent.
     */
    fun loadingIndicator(isLoading: Boolean) {
        binding.btnSubmit.setLoading(isLoading)
    }

    fun showError(error: String?) {
        _binding?.textError?.apiErrorMessage(error)
    }
}
