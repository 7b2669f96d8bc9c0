/*
 * Loads media genres, filters and home-screen recommendation sections from the repository in the
 * params, and exposes them as LiveData. Each loader launches a coroutine in viewModelScope and
 * collects a repository flow. Errors are caught and printed, so a failed load leaves its LiveData
 * unchanged. The home list is built in a chain: the recommendation request, then a filters
 * request, then a genres request, and the list is published only after all three. The nested
 * Factory builds the ViewModel from the same params.
 */
package com.syveria.android.sdk.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope
import com.syveria.android.sdk.SharedManager
import com.syveria.android.sdk.common.SectionListItem
import com.syveria.android.sdk.listeners.SharedCallback
import com.syveria.android.sdk.model.MediaGenre
import com.syveria.android.sdk.model.NameValueModel
import com.syveria.android.sdk.network.response.FilterResponse
import com.syveria.android.sdk.network.response.MediaDataResponse
import com.syveria.android.sdk.network.retrofit.APIResponse
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.launch
import timber.log.Timber

internal class MediaViewModel(private val args: MediaViewModelParams) : ViewModel() {

    /**
     * Both fetchGenres and fetchAdultGenres write here, so whichever flow emits last decides what
     * observers see.
     */
    private val _genres = MutableLiveData<APIResponse<List<MediaGenre>>>()
    val genres: LiveData<APIResponse<List<MediaGenre>>> = _genres

    private val _filers = MutableLiveData<APIResponse<FilterResponse>>()
    val filers: LiveData<APIResponse<FilterResponse>> = _filers

    private val _recommendation = MutableLiveData<APIResponse<MediaDataResponse>>()
    val recommendation: LiveData<APIResponse<MediaDataResponse>> = _recommendation

    private val _ottHomeMediaList = MutableLiveData<List<SectionListItem>>()
    val ottHomeMediaList: LiveData<List<SectionListItem>> = _ottHomeMediaList

    init {
        // preFetch is split on "|" and tokens must match exactly. For example, "genres|home-ott"
        // starts the genre fetch and the home media load, while unknown tokens are ignored. These
        // lines set the launch order, not the order in which results arrive.
        if (args.preFetch.split("|").contains("filters")) filters()
        if (args.preFetch.split("|").contains("genres")) fetchGenres()
        if (args.preFetch.split("|").contains("hello")) hello()
        if (args.preFetch.split("|").contains("home-ott")) fetchOttHomeMedia()
    }

    private fun filters() {
        viewModelScope.launch {
            args.repository.filters(mapOf())
                .catch { e -> e.printStackTrace() }
                .collect { response ->
                    _filers.value = response
                }
        }
    }

    private fun fetchGenres() {
        viewModelScope.launch {
            args.repository.genres(mapOf())
                .catch { e -> e.printStackTrace() }
                .collect { response ->
                    _genres.value = response
                }
        }
    }

    /**
     * Shares _genres with the plain genre fetch, so an adult result replaces any earlier general
     * list, and the reverse.
     */
    fun fetchAdultGenres() {
        viewModelScope.launch {
            args.repository.genres(mapOf("tags" to "adult"))
                .catch { e -> e.printStackTrace() }
                .collect { response ->
                    _genres.value = response
                }
        }
    }

    fun fetchOttHomeMedia() {
        viewModelScope.launch {
            // Only Success emissions build a list; any other APIResponse leaves ottHomeMediaList
            // untouched.
            args.repository.recommendation(request = args.request)
                .catch { e -> e.printStackTrace() }
                .collect { response ->
                    if (response is APIResponse.Success) {
                        // Each section key is index plus title, for example "0-Trending".
                        // isShowMore is true once a section holds 10 or more items. A null
                        // collection gives an empty list.
                        val listData = response.data.collection?.mapIndexed { index, model ->
                            SectionListItem(
                                "$index-${model.title}", model.title, contentList = model.list,
                                isShowMore = model.list.size >= 10, genre = model.genre, category = model.category
                            )
                        }?.toMutableList() ?: mutableListOf()

                        // The filter rows need two more requests. If the filters or genres request
                        // never yields a Success, the callbacks do not run and no list is posted
                        // for this response.
                        if (listData.isNotEmpty()) {
                            // Insert language and genre filter rows between the media sections
                            callbackFilters { filterResponse ->
                                callbackGenres { genresList ->
                                    filterResponse.languages?.filter { !it.name.contains("???") }
                                        ?.map { NameValueModel(it.name, value = it.code) }
                                        ?.takeIf { it.isNotEmpty() }?.let { languageFilters ->
                                            if (SharedManager.properties.mediaLanguageFilters) {
                                                // The language row goes at index 2 when there are
                                                // more than two sections, otherwise at the end. For
                                                // example, sections A, B, C become A, B, Languages,
                                                // C.
                                                if (listData.size > 2) {
                                                    listData.add(2, SectionListItem("media-languages", "Languages", languageFilters = languageFilters))
                                                } else {
                                                    listData.add(SectionListItem("media-languages", "Languages", languageFilters = languageFilters))
                                                }
                                            }
                                        }
                                    if (SharedManager.properties.mediaGenreFilters) {
                                        // The size check counts a language row already inserted.
                                        // With four sections plus Languages the size is 5, so no
                                        // genre row is added. The row holds at most the first 10
                                        // genres.
                                        if (listData.size > 5) {
                                            listData.add(5, SectionListItem("media-genres", "Genres", genreFilters = genresList.take(10)))
                                        }
                                    }
                                    _ottHomeMediaList.value = listData
                                }
                            }
                        } else {
                            _ottHomeMediaList.value = listData
                        }
                    }
                }
        }
    }

    /**
     * Only logs the response at verbose level through Timber; no state changes.
     */
    private fun hello() {
        viewModelScope.launch {
            args.repository.hello(mapOf())
                .catch { e -> e.printStackTrace() }
                .collect { response ->
                    Timber.v(response.toString())
                }
        }
    }

    /**
     * Makes its own genre request, separate from _genres, and calls the callback once per
     * successful emission; failures are silent.
     */
    internal fun callbackGenres(callback: SharedCallback<List<MediaGenre>>) {
        viewModelScope.launch {
            args.repository.genres(mapOf())
                .catch { e -> e.printStackTrace() }
                .collect { response ->
                    if (response is APIResponse.Success) {
                        callback.onCallback(response.data)
                    }
                }
        }
    }

    /**
     * Mirrors callbackGenres for filters: a fresh request whose Success data goes to the callback
     * and never to _filers.
     */
    internal fun callbackFilters(callback: SharedCallback<FilterResponse>) {
        viewModelScope.launch {
            args.repository.filters(mapOf()).catch { e -> e.printStackTrace() }.collect { response ->
                if (response is APIResponse.Success) {
                    callback.onCallback(response.data)
                }
            }
        }
    }

    /**
     * Ignores modelClass and always returns a MediaViewModel, so the unchecked cast holds only
     * when that class is requested.
     */
    class Factory(private val args: MediaViewModelParams) : ViewModelProvider.Factory {
        @Suppress("UNCHECKED_CAST")
        override fun <T : ViewModel> create(modelClass: Class<T>): T {
            return MediaViewModel(args = args) as T
        }
    }
}
