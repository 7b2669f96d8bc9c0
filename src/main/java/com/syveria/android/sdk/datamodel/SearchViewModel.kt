package com.syveria.android.sdk.datamodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import com.syveria.analytics.sdk.Countly
import com.syveria.android.sdk.SharedManager
import com.syveria.android.sdk.model.EpgChannel
import com.syveria.android.sdk.model.EpgChannelProgram
import com.syveria.android.sdk.network.OmsMediaManager
import com.syveria.android.sdk.network.response.MediaSearchResponse
import com.syveria.android.sdk.toSegmentation

import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * The search screen: the text typed on its keyboard, and what it finds among the channels and the
 * programme guide on the device and the VOD service's movies, series, casts and streams. A search
 * starts once typing pauses; an answer for an older text is dropped.
 */
class SearchViewModel : ViewModel() {

    private var query: String = ""
    private var searchJob: Job? = null

    /** The typed text as shown, with a cursor at its end. */
    private val _searchText = MutableLiveData<String>()
    val searchText: LiveData<String> = _searchText

    private val _data = MutableLiveData<SearchDataModel>()
    val data: LiveData<SearchDataModel> = _data

    /** Whether the keyboard has the focus: results take the focus only when it doesn't. */
    private val _searchKeyboardFocus = MutableLiveData(true)
    val searchKeyboardFocus: LiveData<Boolean> = _searchKeyboardFocus

    fun searchKeyboardOnFocus(focused: Boolean) {
        _searchKeyboardFocus.value = focused
    }

    /** Typing hands the focus back to the keyboard: results found for the new text don't take it. */
    fun setSearchText(text: String) {
        query = text
        _searchKeyboardFocus.value = true
        _searchText.value = "${text}_"
        searchJob?.cancel()
        if (text.isBlank()) {
            _data.value = result()
            return
        }
        searchJob = viewModelScope.launch {
            delay(SEARCH_DELAY_MS)
            search(text)
        }
    }

    private fun search(text: String) {
        val channels = SharedManager.safeChannels().filter { it.matches(text) }
        val programGuide = SharedManager.channelProgrammeGuide.filter {
            it.title?.contains(text, ignoreCase = true) == true
        }
        if (!SharedManager.hasVodService()) {
            _data.value = result(channels, programGuide)
            return
        }
        OmsMediaManager().mediaSearch(mapOf("search" to text), object : Callback<MediaSearchResponse> {
            override fun onFailure(call: Call<MediaSearchResponse>, t: Throwable) {
                Countly.sharedInstance()?.crashes()?.recordHandledException(t, call.toSegmentation())
                if (query == text) _data.value = result(channels, programGuide)
            }

            override fun onResponse(call: Call<MediaSearchResponse>, response: Response<MediaSearchResponse>) {
                if (query == text) _data.value = result(channels, programGuide, response.body())
            }
        })
    }

    private fun EpgChannel.matches(text: String): Boolean =
        channelName?.contains(text, ignoreCase = true) == true
                || getLocalizedName()?.contains(text, ignoreCase = true) == true
                || channelNo?.toString() == text

    private fun result(
        channels: List<EpgChannel> = emptyList(),
        programGuide: List<EpgChannelProgram> = emptyList(),
        media: MediaSearchResponse? = null,
    ) = SearchDataModel(
        channels = channels,
        movies = media?.movies.orEmpty(),
        series = media?.series.orEmpty(),
        casts = media?.casts.orEmpty(),
        streams = media?.streams.orEmpty(),
        programGuide = programGuide,
    )

    private companion object {
        /** How long typing must pause before the search runs. */
        const val SEARCH_DELAY_MS = 500L
    }
}
