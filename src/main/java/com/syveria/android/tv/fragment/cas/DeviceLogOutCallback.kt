/*
 * Handles the server's reply to a device logout started from DevicesDialogFragment. A successful
 * reply with a body refills the dialog's list with the returned devices, minus this device. If
 * that leaves room under the active-device limit, it reports true and closes the dialog. Failures
 * go to analytics.
 */
package com.syveria.android.tv.fragment.cas

import com.syveria.analytics.sdk.Countly
import com.syveria.android.sdk.network.response.DeviceLogoutResponse
import com.syveria.android.sdk.toSegmentation
import retrofit2.Call
import retrofit2.Response

class DeviceLogOutCallback(val fragment: DevicesDialogFragment) :
    retrofit2.Callback<DeviceLogoutResponse> {
    override fun onResponse(
        call: Call<DeviceLogoutResponse>,
        response: Response<DeviceLogoutResponse>
    ) {
        if (response.isSuccessful) {
            val data = response.body()
            if (data != null) {
                val devices = fragment.filterDevices(data.devices) ?: emptyList()
                fragment.adapter.submitList(devices)
                fragment._binding?.recyclerView?.adapter = fragment.adapter
                // The count excludes this device. With maxActiveDevice 3 and two other devices
                // left, 3 > 2, so the caller gets true and the dialog closes. With three left it
                // stays open.
                if (data.maxActiveDevice > devices.size) {
                    fragment.callback?.onCallback(true)
                    fragment.dismiss()
                }
            }
        }
    }

    override fun onFailure(call: Call<DeviceLogoutResponse>, t: Throwable) {
        Countly.sharedInstance()?.crashes()?.recordHandledException(t, call.toSegmentation())
        t.printStackTrace()
    }

}
