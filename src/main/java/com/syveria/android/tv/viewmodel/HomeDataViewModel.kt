/*
 * Builds the home screen rows from two network calls and two repository reads. init publishes the
 * preloaded ads, then starts the menu-contents and media-collection calls. Each callback, on
 * success or failure, stores its rows and calls sourceDone, which decrements the shared pending
 * counter. The last completion assembles the applications, favourite channels, recommended
 * channels and collections, in that order, and posts them to items once. Factory lets
 * ViewModelProvider build the ViewModel with its HomeDataViewModelParams.
 */
package com.syveria.android.tv.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

import com.syveria.analytics.sdk.Countly
import com.syveria.android.sdk.SharedManager
import com.syveria.android.sdk.model.AdDataModel
import com.syveria.android.sdk.model.MediaCollectionModel
import com.syveria.android.sdk.model.MenuContentModel
import com.syveria.android.sdk.network.OmsManager
import com.syveria.android.sdk.network.OmsMediaManager
import com.syveria.android.sdk.repo.EpgRepository
import com.syveria.android.sdk.toSegmentation
import com.syveria.android.tv.widget.common.ListModel
import com.syveria.resources.R

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Rows of the home screen, in order: the operator's applications (menu contents for IPTV), the
 * favourite channels, the recommended channels and the media collections. items is set once, when
 * every source has answered (a failed source adds no row); banners holds the preloaded ads.
 */
class HomeDataViewModel(private val params: HomeDataViewModelParams) : ViewModel() {

    private val _items = MutableLiveData<List<ListModel>>()
    val items: LiveData<List<ListModel>> get() = _items

    private val _banners = MutableLiveData<List<AdDataModel>>()
    val banners: LiveData<List<AdDataModel>> get() = _banners

    private var applications: List<ListModel> = emptyList()
    private var collections: List<ListModel> = emptyList()
    /**
     * Holds one count per call started in init. It must equal the number of loaders, or items is
     * published before every source has answered, or never.
     */
    private var pending = 2

    init {
        _banners.value = SharedManager.adModels.toList()
        loadApplications()
        loadCollections()
    }

    private fun loadApplications() {
        OmsManager.menuContents(object : Callback<List<MenuContentModel>> {
            override fun onResponse(call: Call<List<MenuContentModel>>, response: Response<List<MenuContentModel>>) {
                // Keeps only IPTV entries, compared case-insensitively, and sorts entries without
                // a priority last. A null body gives an empty list, and then no applications row
                // is added.
                val apps = response.body()
                    ?.filter { it.platform?.uppercase() == "IPTV" }
                    ?.sortedBy { it.priority ?: Int.MAX_VALUE }
                    .orEmpty()
                if (apps.isNotEmpty()) applications = listOf(ListModel(type = "applications", title = "", data = apps))
                sourceDone()
            }

            override fun onFailure(call: Call<List<MenuContentModel>>, t: Throwable) {
                Countly.sharedInstance()?.crashes()?.recordHandledException(t, call.toSegmentation())
                sourceDone()
            }
        })
    }

    private fun loadCollections() {
        OmsMediaManager().mediaCollection(emptyMap(), object : Callback<List<MediaCollectionModel>> {
            override fun onResponse(call: Call<List<MediaCollectionModel>>, response: Response<List<MediaCollectionModel>>) {
                // Every collection becomes a row, even one with no media, and a null title becomes
                // an empty title.
                collections = response.body().orEmpty().map {
                    ListModel(type = "media-collection", title = it.title ?: "", data = it.list)
                }
                sourceDone()
            }

            override fun onFailure(call: Call<List<MediaCollectionModel>>, t: Throwable) {
                Countly.sharedInstance()?.crashes()?.recordHandledException(t, call.toSegmentation())
                sourceDone()
            }
        })
    }

    private fun sourceDone() {
        // pending starts at 2, so the first completion returns here and the second builds the
        // rows. For example, if applications answer first, pending drops to 1 and the method
        // returns.
        pending--
        if (pending > 0) return
        val rows = mutableListOf<ListModel>()
        rows += applications
        // Favourites and recommendations are read only when the rows are built, not in init. Each
        // of their rows is added only when its list is non-empty.
        val favorites = EpgRepository().channelFavorites()
        if (favorites.isNotEmpty()) {
            rows += ListModel(type = "channels", title = params.resources.getString(R.string.home_favorites_channels), data = favorites)
        }
        val recommendations = EpgRepository().channelRecommendations()
        if (recommendations.isNotEmpty()) {
            rows += ListModel(type = "channels", title = params.resources.getString(R.string.home_recommended_channels), data = recommendations)
        }
        rows += collections
        _items.value = rows
    }

    @Suppress("UNCHECKED_CAST")
    class Factory(private val params: HomeDataViewModelParams) : ViewModelProvider.Factory {
        override fun <T : ViewModel> create(modelClass: Class<T>): T {
            // Builds a HomeDataViewModel for any requested class. The cast is unchecked, so the
            // caller must ask for HomeDataViewModel.
            return HomeDataViewModel(params) as T
        }
    }
}
