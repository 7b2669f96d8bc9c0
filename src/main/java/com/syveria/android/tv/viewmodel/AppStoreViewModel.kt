/*
 * Loads the app store list once, when the view model is created, and exposes it as read-only
 * LiveData. A successful response publishes its body. A non-success response publishes an empty
 * list. A transport failure publishes nothing and only reports the throwable.
 */
package com.syveria.android.tv.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

import com.syveria.analytics.sdk.Countly
import com.syveria.android.sdk.model.AppStoreModel
import com.syveria.android.sdk.network.OmsManager
import com.syveria.android.sdk.toSegmentation

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class AppStoreViewModel : ViewModel() {

    private val _storeApplications = MutableLiveData<List<AppStoreModel>>()
    val storeApplications : LiveData<List<AppStoreModel>> get() = _storeApplications

    init {
        fetchStoreApps()
    }

    private fun fetchStoreApps() {
        OmsManager.appStore(emptyMap(), object : Callback<List<AppStoreModel>> {
            override fun onResponse(call: Call<List<AppStoreModel>>, response: Response<List<AppStoreModel>>) {
                if (response.isSuccessful) {
                    // Retrofit's body() may be null even on success, so observers can receive null
                    // instead of a list.
                    _storeApplications.value = response.body()
                } else {
                    _storeApplications.value = emptyList()
                }
            }
            override fun onFailure(call: Call<List<AppStoreModel>>, t: Throwable) {
                // The report is skipped if the shared Countly instance is null, and
                // storeApplications keeps whatever value it had.
                Countly.sharedInstance()?.crashes()?.recordHandledException(t, call.toSegmentation())
                t.printStackTrace()
            }
        })
    }

}
