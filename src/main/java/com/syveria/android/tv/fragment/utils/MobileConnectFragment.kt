/*
 * Shows a screen with explanatory text and an account QR code image that reloads every five
 * minutes. The view binding is stored in onCreateView, and onViewCreated sets up the key listener
 * and the first load. onResume and onPause then swap the title's key listener in and out. Focus
 * goes to the title unless the arguments carry the NAVIGATION_HOT_RELOAD key, which
 * fragmentFocusRedirect removes before it asks for focus again.
 */
package com.syveria.android.tv.fragment.utils

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.lifecycleScope
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.load.model.GlideUrl
import com.bumptech.glide.request.RequestOptions
import com.syveria.analytics.sdk.Countly
import com.syveria.android.sdk.SharedManager
import com.syveria.android.sdk.utils.StoreKey
import com.syveria.android.sdk.utils.toUtcDate
import com.syveria.android.tv.databinding.MobileConnectFragmentBinding
import com.syveria.android.tv.fragment.BaseFragment
import com.syveria.android.tv.keycodeBack
import com.syveria.android.tv.keycodeDpadDown
import com.syveria.android.tv.keycodeLeftDpad
import com.syveria.android.tv.keycodeRightDpad
import com.syveria.resources.R
import java.util.Date
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import timber.log.Timber

class MobileConnectFragment : BaseFragment() {

    private var binding: MobileConnectFragmentBinding? = null

    override fun fragmentFocusEnter() {
        performFocusRequest()
    }

    /**
     * Because the key is removed first, a redirect always moves focus to the title.
     */
    override fun fragmentFocusRedirect() {
        arguments?.remove("NAVIGATION_HOT_RELOAD")
        performFocusRequest()
    }

    private fun performFocusRequest() {
        if (arguments?.containsKey("NAVIGATION_HOT_RELOAD") != true) {
            binding?.title?.requestFocus()
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return MobileConnectFragmentBinding.inflate(inflater, container, false).apply {
            this@MobileConnectFragment.binding = this
        }.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding?.textLine1?.text = getString(R.string.mobile_app_line_2)
        binding?.textLine2?.text = getString(R.string.mobile_app_line_3)

        // Left or back leaves the fragment's focus area, while right and down are consumed so
        // focus cannot move off the title in those directions.
        binding?.title?.setOnKeyListener { _, _, event ->
            when {
                event.keycodeLeftDpad() || event.keycodeBack() -> {
                    onFocusOutListener()
                    true
                }
                event.keycodeRightDpad() || event.keycodeDpadDown() -> {
                    //Consume
                    true
                }
                else -> {
                    false
                }
            }
        }
        refreshCode()
        performFocusRequest()
    }

    /**
     * Loads the account QR code and reloads it every five minutes.
     */
    private fun refreshCode() {
        // Adds a slash only when the base URL lacks one, so the path joins with exactly one
        // separator.
        val url = buildString {
            append(if (StoreKey.OMS_BASE_URL.asString().endsWith("/")) StoreKey.OMS_BASE_URL.asString() else "${StoreKey.OMS_BASE_URL.asString()}/")
            append("api/v7/auth/account/qrcode?version=1&time=")
            // The time value changes on each call, so every reload requests a new URL.
            append(Date().toUtcDate().time)
        }

        Timber.v(url)
        binding?.accountImageView?.let {
            // Sends the authentication token as the Authorization header and skips the disk cache,
            // so an old code is not shown again.
            Glide.with(this)
                .asBitmap()
                .load(
                    GlideUrl(
                        url
                    ) { mapOf("Authorization" to SharedManager.authenticationToken()) }
                )
                .apply(RequestOptions.diskCacheStrategyOf(DiskCacheStrategy.NONE))
                .into(it)
        }

        // Runs in the view lifecycle scope, so the loop stops when the view is destroyed. The
        // delay of 5 * 60 * 1000 ms is 300000 ms, or five minutes, and each reload schedules the
        // next one.
        viewLifecycleOwner.lifecycleScope.launch {
            delay(5 * 60 * 1000)
            refreshCode()
        }
    }

    override fun onResume() {
        super.onResume()
        // Replaces the listener set in onViewCreated, so while the fragment is resumed only DPAD
        // left is handled and back, right and down are not consumed here.
        binding?.title?.setOnKeyListener { _, _, event ->
            if (event.keycodeLeftDpad()) {
                onFocusOutListener()
                true
            } else {
                false
            }
        }

        // Records the screen view with the analytics SDK under the name "Mobile Connect".
        Countly.sharedInstance()?.views()?.startAutoStoppedView("Mobile Connect")
    }

    override fun onPause() {
        super.onPause()
        // Clears the listener; the one from onViewCreated is not restored on resume.
        binding?.title?.setOnKeyListener(null)
    }

    override fun hasNavigationBar(): Boolean {
        return true
    }
}
