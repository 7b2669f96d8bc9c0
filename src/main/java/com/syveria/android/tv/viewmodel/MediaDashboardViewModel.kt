/*
 * Fetches the media dashboard for one type as soon as the view model is built, and publishes the
 * response body through data. Only successful responses update data. The nested Factory carries
 * the constructor arguments, because this view model cannot be built without them.
 */
package com.syveria.android.tv.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

import com.syveria.android.sdk.network.OmsMediaManager
import com.syveria.android.sdk.network.response.MediaDataResponse

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class MediaDashboardViewModel(
    args: MediaDashboardViewParams
): ViewModel() {

    private val _data = MutableLiveData<MediaDataResponse>()
    val data: LiveData<MediaDataResponse> get() = _data

    init {
        // The type is sent in its string form under the "type" key.
        mediaDashboard(args.type.toString())
    }

    private fun mediaDashboard(type: String) {
        val omsMediaManager = OmsMediaManager()
        omsMediaManager.mediaDashboard(mapOf("type" to type), object : Callback<MediaDataResponse> {
            override fun onResponse(call: Call<MediaDataResponse>, response: Response<MediaDataResponse>) {
                // Non-success responses and failures both leave data unset, so observers see no
                // change at all.
                if (response.isSuccessful) {
                    _data.value = response.body()
                }
            }
            override fun onFailure(call: Call<MediaDataResponse>, t: Throwable) {
                t.printStackTrace()
            }
        })
    }

    @Suppress("UNCHECKED_CAST")
    class Factory(private val args: MediaDashboardViewParams) : ViewModelProvider.Factory {
        override fun <T : ViewModel> create(modelClass: Class<T>): T {
            // This returns a MediaDashboardViewModel whatever class modelClass names, which is why
            // the cast is unchecked and suppressed.
            return MediaDashboardViewModel(args) as T
        }
    }
}
