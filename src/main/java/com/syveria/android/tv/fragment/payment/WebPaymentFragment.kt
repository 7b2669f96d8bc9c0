/*
 * Runs a web checkout inside a full dialog that cannot be cancelled. The WebView loads the "url"
 * argument and checks each page start for a URL that contains the "callback_results" argument. The
 * first match sets a one-way flag, navigates home while clearing the stack through nav_loading,
 * and asks HomeActivity to show a notification. Back presses are intercepted: after that redirect
 * they go home the same way, and before it they open a yes/no confirmation in which only the first
 * option closes the payment dialog.
 */
package com.syveria.android.tv.fragment.payment

import android.app.Dialog
import android.graphics.Bitmap
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.webkit.WebViewClient

import androidx.activity.ComponentDialog
import androidx.activity.OnBackPressedCallback
import androidx.fragment.app.DialogFragment
import androidx.navigation.NavOptions
import androidx.navigation.fragment.findNavController

import com.syveria.android.sdk.listeners.SharedCallback
import com.syveria.android.tv.HomeActivity
import com.syveria.android.tv.databinding.WebPaymentFragmentBinding
import com.syveria.android.tv.navigationHome
import com.syveria.android.tv.widget.dialog.OptionDialogFragment
import com.syveria.android.tv.widget.dialog.OptionDialogType
import com.syveria.android.tv.widget.dialog.OptionListItem
import com.syveria.resources.R

import java.util.ArrayList

import timber.log.Timber

class WebPaymentFragment : DialogFragment() {

    private var _binding: WebPaymentFragmentBinding? = null
    /**
     * The non-null assertion means this is valid only after onCreateView has set _binding.
     */
    private val binding get() = _binding!!

    /**
     * Goes from false to true at most once, because the page-start check stops testing URLs once
     * it is set; the back handler reads it to choose between going home and confirming.
     */
    private var isPaymentResultRedirected = false

    override fun getTheme(): Int {
        return R.style.Theme_SyveRia_Dialog
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Stops outside touches and the default back handling from closing the dialog, while back
        // presses still reach the callback registered in onCreateDialog.
        isCancelable = false
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        return super.onCreateDialog(savedInstanceState).apply {
            // The cast expects the dialog from super to be a ComponentDialog, whose back
            // dispatcher lets the callback below intercept back presses for the dialog's lifetime.
            val dialog = this as ComponentDialog
            dialog.onBackPressedDispatcher.addCallback(dialog, object : OnBackPressedCallback(true) {
                override fun handleOnBackPressed() {

                    if (isPaymentResultRedirected) {
                        val finalOptions = NavOptions.Builder()
                            .setLaunchSingleTop(true)
                            .setPopUpTo(com.syveria.android.tv.R.id.nav_loading, true, false)
                            .build()
                        findNavController().navigate(navigationHome(), null, finalOptions, null)
                    } else {
                        // The ids "1" and "2" label the options, but the listener below branches
                        // on the selected position instead.
                        val confirmationOptions = arrayListOf(
                            OptionListItem("1", getString(R.string.locale_yes)),
                            OptionListItem("2", getString(R.string.logout_action_no))
                        )
                        OptionDialogFragment().apply {
                            arguments = Bundle().apply {
                                putSerializable("type", OptionDialogType.CONFIRM)
                                putString("title", "Payment")
                                putString("message", "Do you want to cancel payment?")
                                putParcelableArrayList("options", ArrayList(confirmationOptions))
                            }
                            // The bare dismiss() closes the confirmation dialog itself; position 0
                            // (the first option) then also dismisses the payment dialog, and any
                            // other position leaves the checkout open.
                            selectionListener = SharedCallback { selection ->
                                dismiss()
                                when (selection) {
                                    0 -> this@WebPaymentFragment.dismiss()
                                    else -> Unit
                                }
                            }
                            // Shown in the child fragment manager so that the confirmation belongs
                            // to this dialog rather than to the host screen.
                            show(this@WebPaymentFragment.childFragmentManager, "OptionDialog")
                        }
                    }
                }
            })
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        _binding = WebPaymentFragmentBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Enables JavaScript, DOM storage and a wide viewport for the checkout page.
        binding.webView.settings.javaScriptEnabled = true
        binding.webView.settings.domStorageEnabled = true
        binding.webView.settings.useWideViewPort = true

        Timber.v("callback-results: ${arguments?.getString("callback_results")}")
        val paymentCallbackResultUrl = arguments?.getString("callback_results") ?: ""
        binding.webView.webViewClient = object: WebViewClient() {
            override fun onPageFinished(view: WebView?, url: String?) {
                Timber.v("onPageFinished: $url")
                super.onPageFinished(view, url)
            }

            override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
                super.onPageStarted(view, url, favicon)
                Timber.v("onPageStarted $url")
                if (!isPaymentResultRedirected) {
                    // The test is a substring match, so a query or fragment after the callback
                    // address still matches; a null URL counts as no match.
                    isPaymentResultRedirected = url?.contains(paymentCallbackResultUrl) ?: false

                    if (isPaymentResultRedirected) {
                        // The same navigation as the back handler: home is launched single-top,
                        // and everything up to and including nav_loading is popped.
                        val finalOptions = NavOptions.Builder()
                            .setLaunchSingleTop(true)
                            .setPopUpTo(com.syveria.android.tv.R.id.nav_loading, true, false)
                            .build()
                        findNavController().navigate(navigationHome(), null, finalOptions, null)

                        (activity as? HomeActivity)?.let {
                            it.showNotification("Payment checkout successful.")
                        }
                    }
                }
            }
        }

        // With no "url" argument nothing is loaded, and only the back handler can leave the
        // dialog.
        arguments?.getString("url")?.let { paymentURL ->
            Timber.v("Payment: $paymentURL")
            binding.webView.loadUrl(paymentURL)
        }
    }
}
