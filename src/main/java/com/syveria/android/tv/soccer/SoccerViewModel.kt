/*
 * Loads the data for a soccer or sports screen in a fixed chain of callbacks: banners, then a
 * synchronous date strip, then leagues, then the events of the selected day. Each step starts the
 * next one from its callback on both success and failure, so one failed request does not stall the
 * chain. Results are published through LiveData. isLoading is set at construction and cleared only
 * when an events request finishes. args.type decides which configuration properties supply the
 * base URL and key.
 */
package com.syveria.android.tv.soccer

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.syveria.android.sdk.SharedManager
import com.syveria.android.sdk.utils.dates
import com.syveria.android.sdk.utils.getEndOfDay
import com.syveria.android.sdk.utils.getStartOfDay
import com.syveria.android.sdk.utils.isToday
import com.syveria.android.sdk.utils.subDates
import com.syveria.android.sdk.utils.utc
import com.syveria.android.tv.api.SoccerApi
import com.syveria.android.tv.api.factory.SoccerResponse
import com.syveria.android.tv.soccer.model.SoccerBannerModel
import com.syveria.android.tv.soccer.model.SoccerDateModel
import com.syveria.android.tv.soccer.model.SoccerEventModel
import com.syveria.android.tv.soccer.model.SoccerLeagueModel
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import java.util.Date

class SoccerViewModel(private val args: SoccerViewModelParams): ViewModel() {
    private val _isLoading = MutableLiveData<Boolean>()
    /**
     * This is true from init until the first events request finishes. If no date is selected, no
     * events request is made and it stays true.
     */
    val isLoading: LiveData<Boolean> =  _isLoading
    private val _banners = MutableLiveData<List<SoccerBannerModel>>()
    val banners: LiveData<List<SoccerBannerModel>> get() = _banners
    private val _dates = MutableLiveData<List<SoccerDateModel>>()
    val dates: LiveData<List<SoccerDateModel>> get() = _dates
    private val _leagues = MutableLiveData<List<SoccerLeagueModel>>()
    val leagues: LiveData<List<SoccerLeagueModel>> = _leagues
    private val _events = MutableLiveData<List<SoccerEventModel>>()
    val events: LiveData<List<SoccerEventModel>> = _events
    /**
     * Starting the banner request here sets off the whole chain once per view model.
     */
    init {
        _isLoading.value = true
        fetchSoccerBanners()
    }

    /**
     * This returns a SoccerViewModel whatever class is requested. The cast is unchecked, so
     * callers must request SoccerViewModel.
     */
    class Factory(private val args: SoccerViewModelParams): ViewModelProvider.Factory {
        override fun <T : ViewModel> create(modelClass: Class<T>): T {
            @Suppress("UNCHECKED_CAST")
            return SoccerViewModel(args) as T
        }
    }

    /**
     * Only the exact value "sports" picks the sports properties. Any other value, null included,
     * falls back to the soccer ones.
     */
    private val baseUrl
        get() =
            if (args.type == "sports") SharedManager.local.properties["sports_base_url"].toString()
            else SharedManager.local.properties["soccer_base_url"].toString()
    private val key
        get() =
            if (args.type == "sports") SharedManager.local.properties["sports_api_key"].toString()
            else SharedManager.local.properties["soccer_api_key"].toString()

    /**
     * This getter builds a new SoccerApi on every access, so each request reads the current URL
     * and key properties.
     */
    private val soccerApiInstance get() = SoccerApi(baseUrl, key)

    private fun fetchSoccerBanners() {
        soccerApiInstance.banners(object: Callback<SoccerResponse> {
            override fun onFailure(call: Call<SoccerResponse>, t: Throwable) {
                t.printStackTrace()
                // An empty list is still published on failure, so observers receive a banner value
                // in every case.
                _banners.value = listOf()
                fetchDates()
            }
            override fun onResponse(call: Call<SoccerResponse>, response: Response<SoccerResponse>) {
                if (response.isSuccessful) {
                    _banners.value = response.body()?.banners ?: listOf()
                } else {
                    _banners.value = listOf()
                }
                // Dates load once the banner request completes, whether or not it succeeded.
                fetchDates()
            }
        })
    }
    private fun fetchSoccerLeagues() {
        soccerApiInstance.leagues(object: Callback<SoccerResponse> {
            override fun onFailure(call: Call<SoccerResponse>, t: Throwable) {
                t.printStackTrace()
                // When the leagues request fails, _leagues is left unset, but the events of the
                // selected day are still loaded.
                _dates.value?.find { it.isSelected }?.let {
                    fetchSoccerEvents(
                        mapOf(
                            "datestart" to ((Date(it.time).getStartOfDay().utc().time) / 1000).toString(),
                            "dateend" to ((Date(it.time).getEndOfDay().utc().time) / 1000).toString()
                        )
                    )
                }
            }
            override fun onResponse(call: Call<SoccerResponse>, response: Response<SoccerResponse>) {
                if (response.isSuccessful) {
                    // A null body still produces a list that holds only the "All" entry.
                    val leagues: MutableList<SoccerLeagueModel> = (response.body()?.leagues ?: listOf()).toMutableList()
                    // The filter entry is inserted at index 0 so it always leads the list.
                    leagues.add(0, SoccerLeagueModel(null, "All", null, "all").apply { this.isFilterAll = true })
                    _leagues.value = leagues
                }
                // Load the events of the selected day, bounded in UTC seconds
                _dates.value?.find { it.isSelected }?.let {
                    fetchSoccerEvents(
                        mapOf(
                            "datestart" to ((Date(it.time).getStartOfDay().utc().time) / 1000).toString(),
                            "dateend" to ((Date(it.time).getEndOfDay().utc().time) / 1000).toString()
                        )
                    )
                }
            }
        })
    }
    /**
     * This is public so the UI can request events for another day. The map is copied into a
     * mutable map for the API call. A failure or an unsuccessful response leaves the previous
     * events in place.
     */
    fun fetchSoccerEvents(request: Map<String, String>) {
        _isLoading.value = true
        soccerApiInstance.events(request.toMutableMap(), object: Callback<SoccerResponse> {
            override fun onFailure(call: Call<SoccerResponse>, t: Throwable) {
                t.printStackTrace()
                _isLoading.value = false
            }
            override fun onResponse(call: Call<SoccerResponse>, response: Response<SoccerResponse>) {
                if (response.isSuccessful) {
                    _events.value = response.body()?.games ?: listOf()
                }
                _isLoading.value = false
            }
        })
    }
    /**
     * Joins the dates from subDates(14) ahead of those from dates(28), in that order. Each date
     * becomes a SoccerDateModel, selected when isToday() is true for it.
     */
    private fun fetchDates() {
        val leftDates: List<Date> = Date().subDates(14)
        val rightDates: List<Date> = Date().dates(28)
        val dates: MutableList<Date> = mutableListOf()
        dates.addAll(leftDates)
        dates.addAll(rightDates)
        _dates.value = dates.map { date ->
            SoccerDateModel(
                time = date.time
            ).apply { this.isSelected = date.isToday() }
        }
        // Leagues are requested only after _dates is set, because both league callbacks read the
        // selected date from it.
        fetchSoccerLeagues()
    }

}
