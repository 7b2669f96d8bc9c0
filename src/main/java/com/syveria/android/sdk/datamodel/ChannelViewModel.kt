/*
 * Loads one channel's playback response, its programme guide and request errors, and publishes
 * them through LiveData that callers observe. Each method starts an asynchronous OmsManager call,
 * and its callback writes the result to the matching private MutableLiveData. The init block loads
 * the channel first. After that, validateSubscription compares every later answer with the value
 * already published. The channel LiveData is the one state the methods share: validateSubscription
 * only runs once it holds a value, and a failed validation clears it again.
 */
package com.syveria.android.sdk.datamodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

import com.syveria.android.sdk.listeners.SharedCallback
import com.syveria.android.sdk.model.EpgChannel
import com.syveria.android.sdk.model.EpgChannelProgramGroup
import com.syveria.android.sdk.model.NetworkRequestError
import com.syveria.android.sdk.model.toApiError
import com.syveria.android.sdk.network.OmsManager
import com.syveria.android.sdk.network.response.BaseResponse
import com.syveria.android.sdk.network.response.ChannelPlayResponse

import java.io.File

import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.RequestBody
import okhttp3.RequestBody.Companion.asRequestBody

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class ChannelViewModel (
        args: ChannelViewModelParams
    ): ViewModel() {

    /**
     * Internal rather than private, so code in the same module can post errors directly; outside
     * observers get the read-only error.
     */
    internal val _error = MutableLiveData<NetworkRequestError>()
    val error: LiveData<NetworkRequestError> = _error

    internal val _channel = MutableLiveData<ChannelPlayResponse>()
    val channel: LiveData<ChannelPlayResponse> = _channel

    private val _channelProgramGroups = MutableLiveData<List<EpgChannelProgramGroup>>()
    val channelProgramGroups: LiveData<List<EpgChannelProgramGroup>> = _channelProgramGroups

    /**
     * Null until a fetch publishes a body, and null again after validateSubscription clears the
     * channel on an HTTP error.
     */
    fun currentChannel(): EpgChannel? = channel.value?.data

    init {
        // A fetch starts only when channelId is null and ottChannelId is set; with both null
        // nothing loads until fetchChannelDetail is called.
        if (args.channelId == null) {
            args.ottChannelId?.let { fetchChannelDetail(it) }
        }
    }

    /**
     * Transport failures are retried once with retryOnce false, so there are at most two attempts.
     * HTTP errors are not retried; their body is parsed by toApiError and posted only when both
     * the body and the parse result are non-null.
     */
    fun fetchChannelDetail(channelId: String, retryOnce: Boolean = true) {
        val request = mapOf("refresh" to "true")
        OmsManager.channelPlayContent(channelId, request, object : Callback<ChannelPlayResponse> {
            override fun onFailure(call: Call<ChannelPlayResponse>, t: Throwable) {
                t.printStackTrace()
                if (retryOnce) {
                    fetchChannelDetail(channelId, retryOnce = false)
                }
            }

            override fun onResponse(call: Call<ChannelPlayResponse>, response: Response<ChannelPlayResponse>) {
                if (response.isSuccessful) {
                    // A successful response without a body publishes null.
                    _channel.value = response.body()
                } else {
                    response.errorBody()?.string()?.let {
                        toApiError(it, response.code())?.let { e -> _error.value = e }
                    }
                }
            }
        })
    }

    /**
     * Does nothing until a channel has been published. The request uses the channelId argument,
     * not the id of the current channel.
     */
    fun validateSubscription(channelId: String) {
        currentChannel()?.let {
            val request = mapOf("refresh" to "false")
            OmsManager.channelPlayContent(channelId, request, object : Callback<ChannelPlayResponse> {
                // A transport failure leaves the published channel unchanged.
                override fun onFailure(call: Call<ChannelPlayResponse>, t: Throwable) {
                    t.printStackTrace()
                }

                override fun onResponse(call: Call<ChannelPlayResponse>, response: Response<ChannelPlayResponse>) {
                    if (response.isSuccessful) {
                        // Only publish when the stream url (ignoring its query) or the deeplink changed
                        val oldUrl1 = currentChannel()?.channelUrl?.split("?")
                        val oldUrl2 = response.body()?.data?.channelUrl?.split("?")
                        val newUrl1 = currentChannel()?.deeplinkUrl()
                        val newUrl2 = response.body()?.data?.deeplinkUrl()
                        // Example: old "x.m3u8?t=1" and new "x.m3u8?t=2" both split to base
                        // "x.m3u8"; with equal deeplinks nothing is published, so observers are
                        // not re-triggered by a rotated query string.
                        if (oldUrl1?.get(0) != oldUrl2?.get(0) ||
                                newUrl1 != newUrl2) {
                            _channel.value = response.body()
                        }
                    } else {
                        // Clearing the channel makes currentChannel null, so further
                        // validateSubscription calls do nothing until fetchChannelDetail succeeds
                        // again.
                        _channel.value = null
                        response.errorBody()?.string()?.let {
                            toApiError(it, response.code())?.let { e -> _error.value = e }
                        }
                    }
                }
            })
        }
    }

    /**
     * A transport failure, an HTTP error and an empty body all publish an empty list, so observers
     * cannot tell an error from a channel without programmes.
     */
    fun fetchChannelEpgGuide(id: String) {
        OmsManager.channelProgrammeGuide(id, object : Callback<List<EpgChannelProgramGroup>> {
            override fun onFailure(call: Call<List<EpgChannelProgramGroup>>, t: Throwable) {
                _channelProgramGroups.value = emptyList()
            }

            override fun onResponse(call: Call<List<EpgChannelProgramGroup>>, response: Response<List<EpgChannelProgramGroup>>) {
                _channelProgramGroups.value = response.body() ?: emptyList()
            }
        })
    }

    /**
     * Sends the file as a multipart part named "file" with its own file name, together with the
     * map. The callback gets true only for a successful HTTP status, and false for HTTP errors and
     * transport failures.
     */
    fun uploadLogFile(
            map: Map<String, String>,
            file: File,
            callback: SharedCallback<Boolean>) {

        val requestFile: RequestBody =
                file.asRequestBody("multipart/form-data".toMediaTypeOrNull())

        val part = MultipartBody.Part.createFormData("file", file.name, requestFile)

        OmsManager.logUpload(map, part, object : Callback<BaseResponse> {
            override fun onFailure(call: Call<BaseResponse>, t: Throwable) {
                callback.onCallback(false)
            }

            override fun onResponse(call: Call<BaseResponse>, response: Response<BaseResponse>) {
                callback.onCallback(response.isSuccessful)
            }
        })
    }


    override fun onCleared() {
        super.onCleared()
    }

    /**
     * Ignores modelClass and always builds a ChannelViewModel from the stored params.
     */
    internal class Factory(private val args: ChannelViewModelParams): ViewModelProvider.Factory {
        @Suppress("unchecked_cast")
        override fun <T : ViewModel> create(modelClass: Class<T>)
                = ChannelViewModel(
                    args = args
                ) as T
    }


}
