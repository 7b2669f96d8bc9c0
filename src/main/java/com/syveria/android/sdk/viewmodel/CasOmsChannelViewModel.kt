/*
 * Exposes a channel's play response and its programme-guide groups to the UI as LiveData, both
 * loaded from the repository in the params object. Each fetch launches a coroutine in
 * viewModelScope, collects the repository flow and sets the LiveData to each emitted APIResponse;
 * flow errors are only printed. If the request holds a channelId, a play fetch starts on creation.
 * validateSubscription queries the same play endpoint again but posts only failures or a changed
 * playback target.
 */
package com.syveria.android.sdk.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope
import com.syveria.android.sdk.model.EpgChannel
import com.syveria.android.sdk.model.EpgChannelProgramGroup
import com.syveria.android.sdk.network.response.ChannelPlayResponse
import com.syveria.android.sdk.network.retrofit.APIResponse
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.launch

class CasOmsChannelViewModel(private val args: CasOmsChannelViewModelParams) : ViewModel() {

    private val _channelResponse = MutableLiveData<APIResponse<ChannelPlayResponse>>()
    val channelResponse: LiveData<APIResponse<ChannelPlayResponse>> get() = _channelResponse
    private val _channelProgramGroups = MutableLiveData<APIResponse<List<EpgChannelProgramGroup>>>()
    val channelProgramGroups:LiveData<APIResponse<List<EpgChannelProgramGroup>>> get() = _channelProgramGroups

    init {
        /** channel play only when the request carries a channel id */
        if (args.request.containsKey("channelId")) {
            // A channelId key mapped to null still triggers a request, with an empty id.
            fetchChannelPlay(args.request["channelId"] as String? ?: "")
        }
    }

    fun fetchChannelPlay(channelId: String) {
        viewModelScope.launch {
            args.repository.channelPlay(channelId, emptyMap())
                .catch {
                    it.printStackTrace()
                }.collect {
                    _channelResponse.value = it
                }
        }
    }

    fun validateSubscription(channel: EpgChannel) {
        viewModelScope.launch {
            // This check asks for the play data with refresh set to "false".
            args.repository.channelPlay(channel.id.toString(), mapOf("refresh" to "false"))
                .catch { it.printStackTrace() }.collect {
                    // Loading and Exception emissions are dropped, so observers keep the last
                    // posted response instead of seeing a transient state.
                    if (it is APIResponse.Loading || it is APIResponse.Exception) return@collect
                    if (it is APIResponse.Failure) {
                        _channelResponse.value = it
                        return@collect
                    }
                    if (it is APIResponse.Success) {
                        // Query strings are cut off before comparing, so "host/live?t=1" and
                        // "host/live?t=2" both become "host/live" and count as the same URL.
                        val channelUrl = channel.channelUrl?.split("?")?.get(0)
                        val responseChannelUrl = it.data.data?.channelUrl?.split("?")?.get(0)
                        val deeplinkUrl = channel.deeplinkUrl() == it.data.data?.deeplinkUrl()
                        // Posts only if the base URL or the deeplink differs, so an unchanged
                        // channel causes no new emission.
                        if (channelUrl != responseChannelUrl || !deeplinkUrl) {
                            _channelResponse.value = it
                        }
                    }
                }
        }
    }

    fun fetchChannelEpgGuide(id: String) {
        viewModelScope.launch {
            args.repository.channelProgrammeGuide(id)
                .catch {
                    it.printStackTrace()
                }.collect {
                    _channelProgramGroups.value = it
                }
        }
    }

    private fun hello() {
        viewModelScope.launch {
            args.repository.hello(emptyMap()).catch {
                it.printStackTrace()
            }.collect { }
        }
    }

    class Factory(private val args: CasOmsChannelViewModelParams): ViewModelProvider.Factory {
        override fun <T : ViewModel> create(modelClass: Class<T>): T {
            @Suppress("UNCHECKED_CAST")
            return CasOmsChannelViewModel(args) as T
        }
    }

}
