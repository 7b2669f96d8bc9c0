/*
 * Shows a dialog listing the other devices linked to the account, so the user can log one out and
 * free a slot. The list is filled first from the "devices" argument and then replaced by a fresh
 * server fetch. Each row's logout action calls OmsManager.deviceLogout, and DeviceLogOutCallback
 * then refreshes this same adapter. That callback can also fire callback with true and dismiss the
 * dialog. The current device is always filtered out of the list.
 */
package com.syveria.android.tv.fragment.cas

import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.DialogFragment
import com.rubensousa.dpadrecyclerview.spacing.DpadLinearSpacingDecoration
import com.syveria.analytics.sdk.Countly
import com.syveria.android.sdk.listeners.SharedCallback
import com.syveria.android.sdk.model.LinkDevice
import com.syveria.android.sdk.network.OmsManager
import com.syveria.android.sdk.toSegmentation
import com.syveria.android.sdk.utils.StoreKey
import com.syveria.android.tv.adapter.DeviceDataAdapter
import com.syveria.android.tv.databinding.OptionDialogBinding
import com.syveria.resources.R
import retrofit2.Call
import retrofit2.Response

class DevicesDialogFragment : DialogFragment() {
    internal var _binding: OptionDialogBinding? = null

    /**
     * Set through callbackListener before the dialog is shown. It only ever receives true, sent by
     * DeviceLogOutCallback when the limit is no longer reached.
     */
    internal var callback: SharedCallback<Boolean>? = null
    fun callbackListener(callback: SharedCallback<Boolean>) {
        this.callback = callback
    }

    override fun getTheme(): Int {
        return R.style.Theme_SyveRia_Dialog
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View? {
        _binding = OptionDialogBinding.inflate(inflater, container, false)
        return _binding?.root

    }

    /**
     * Assigned in onViewCreated before fetchDevices runs, because the fetch response and
     * DeviceLogOutCallback both call submitList on it.
     */
    internal lateinit var adapter: DeviceDataAdapter

    /**
     * The username comes from the fragment arguments; if it is absent, an empty string is sent.
     */
    private val logOutListener = SharedCallback<LinkDevice> {
        val userName = arguments?.getString("username") ?: ""
        OmsManager.deviceLogout(
            userName,
            it.id,
            DeviceLogOutCallback(this@DevicesDialogFragment)
        )
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        _binding?.textTitle?.text = arguments?.getString("title")
        _binding?.textSubTitle?.text = arguments?.getString("message")
        _binding?.listHint?.text = arguments?.getString("message")
        // This overwrites the text set on the line above, so the resource string is what is shown.
        _binding?.listHint?.text = getString(R.string.account_link_device_logout_summary)
        _binding?.listHint?.visibility = View.VISIBLE

        // spacing between list items
        _binding?.recyclerView?.addItemDecoration(
            DpadLinearSpacingDecoration.create(
                resources.getDimensionPixelOffset(R.dimen.grid_item_spacing)
            )
        )

        // The typed getParcelableArrayList overload exists only from API 33, so older devices use
        // the untyped, deprecated one.
        val devices: ArrayList<LinkDevice>? = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            arguments?.getParcelableArrayList("devices", LinkDevice::class.java)
        } else {
            // deprecated since API 33
            @Suppress("DEPRECATION")
            arguments?.getParcelableArrayList("devices")
        }

        // Showing the argument list first gives the dialog content before the network reply
        // arrives.
        adapter = DeviceDataAdapter(logOutListener)
        adapter.submitList(filterDevices(devices))
        _binding?.recyclerView?.adapter = adapter

        fetchDevices()
    }

    override fun onResume() {
        super.onResume()
        Countly.sharedInstance()?.views()?.startAutoStoppedView("Account Devices")
    }

    /**
     * For example, [A, self, B] becomes [A, B]. A null input returns null, which submitList
     * accepts here as an empty list.
     */
    fun filterDevices(devices: List<LinkDevice>?): List<LinkDevice>? {
        return devices?.filter {
            it.uuid != StoreKey.SYVERIA_DEVICE_ID.asString()
        }
    }

    private fun fetchDevices() {
        val userName = arguments?.getString("username") ?: ""
        OmsManager.devices(userName,object : retrofit2.Callback<List<LinkDevice>> {
            override fun onResponse(
                call: Call<List<LinkDevice>>,
                response: Response<List<LinkDevice>>,
            ) {
                // A non-success reply is ignored, so the list from the arguments stays in place.
                if (response.isSuccessful) {
                    val devices = response.body()
                    adapter.submitList(filterDevices(devices))
                    _binding?.recyclerView?.adapter = adapter
                }
            }

            override fun onFailure(call: Call<List<LinkDevice>>, t: Throwable) {
                Countly.sharedInstance()?.crashes()?.recordHandledException(t, call.toSegmentation())
                t.printStackTrace()
            }

        })
    }

}
