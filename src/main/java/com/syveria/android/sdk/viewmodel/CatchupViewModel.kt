/*
 * Loads catchup channels, one channel's recordings, or one recording's playlist from the
 * repository in the params, and publishes each result through its own read-only LiveData. The init
 * block starts at most one of these loads, and fetchRecordingPlaylist can also be called later.
 * Each load collects a flow inside viewModelScope.
 */
package com.syveria.android.sdk.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope

import com.syveria.android.sdk.catchup.EpgChannelCatchup
import com.syveria.android.sdk.catchup.EpgProgrammeRecording
import com.syveria.android.sdk.catchup.EpgProgrammeRecordingPlaylist
import com.syveria.android.sdk.network.retrofit.APIResponse

import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.catch

/**
 * A [ViewModel] for loading channels, recordings and a [EpgProgrammeRecordingPlaylist]
 *
 * Custom instantiation is done by [CatchupViewModel.Factory]
 */
class CatchupViewModel(
    private val args: CatchupViewModelParams,
) : ViewModel() {

    private val _channelsList: MutableLiveData<APIResponse<List<EpgChannelCatchup>>> =
        MutableLiveData()
    val channelsList: LiveData<APIResponse<List<EpgChannelCatchup>>> = _channelsList

    private val _recordingList: MutableLiveData<APIResponse<List<EpgProgrammeRecording>>> =
        MutableLiveData()
    val recordingList: LiveData<APIResponse<List<EpgProgrammeRecording>>> = _recordingList

    private val _playlist: MutableLiveData<APIResponse<EpgProgrammeRecordingPlaylist>> =
        MutableLiveData()
    val playlist: LiveData<APIResponse<EpgProgrammeRecordingPlaylist>> = _playlist

    /**
     * Only the first true branch runs, so with initWithChannels true and a channelId set, only
     * channels load. If no branch holds, nothing loads until fetchRecordingPlaylist is called.
     */
    init {
        if (args.initWithChannels) {
            fetchChannels(emptyMap())
        } else if (args.initWithChannelsRecordings) {
            // Same channel load, but the request map sets "recordings" to "true".
            fetchChannels(mapOf("recordings" to "true"))
        } else if (args.channelId != null) {
            fetchRecordings()
        } else if (args.recordingId != null) {
            fetchRecordingPlaylist(args.recordingId)
        }
    }

    /**
     * Fetches a playlist for a specific recording
     *
     * @param recordingId the recording id from a [EpgProgrammeRecording]
     */
    fun fetchRecordingPlaylist(recordingId: String) {
        // viewModelScope cancels this collection when the view model is cleared.
        viewModelScope.launch {
            // A failing flow is only logged, and the playlist keeps its previous value.
            args.repository?.recordingPlaylist(recordingId)
                ?.catch { it.printStackTrace() }
                ?.collect { _playlist.value = it }
        }
    }

    private fun fetchChannels(request: Map<String, String>) {
        viewModelScope.launch {
            args.repository?.getChannels(request)
                ?.catch { it.printStackTrace() }
                ?.collect { _channelsList.value = it }
        }
    }

    private fun fetchRecordings() {
        viewModelScope.launch {
            // Init only reaches this call when channelId is non-null.
            args.repository?.getChannelsRecordings(args.channelId ?: "")
                ?.catch { it.printStackTrace() }
                ?.collect { _recordingList.value = it }
        }
    }

    /**
     * Always builds a CatchupViewModel from the stored params and casts it to the requested type.
     */
    class Factory(private val args: CatchupViewModelParams) : ViewModelProvider.Factory {
        @Suppress("UNCHECKED_CAST")
        override fun <T : ViewModel> create(modelClass: Class<T>): T = CatchupViewModel(args) as T
    }
}
