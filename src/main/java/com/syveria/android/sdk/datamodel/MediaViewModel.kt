/*
 * Holds the state for media browsing, media detail, cast and playback screens as LiveData, filled
 * by asynchronous Retrofit callbacks from OmsMediaManager and OmsManager. The constructor picks
 * one startup load from the params type, and the UI then drives category switches, filter changes
 * and paging. These share mutable state: the isSelected flags on category and filter objects, the
 * filter map that withFilters merges into requests, and the last list request, which
 * paginationLoadMore replays with the next page number. Results land in data, mediaDetailResponse,
 * castModel or castGroups, and failures mostly in error; the nested Factory passes the params into
 * the constructor.
 */
package com.syveria.android.sdk.datamodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.syveria.analytics.sdk.Countly
import com.syveria.android.sdk.SharedManager
import com.syveria.android.sdk.listeners.SharedCallback
import com.syveria.android.sdk.model.FilterObject
import com.syveria.android.sdk.model.MediaCastGroupModel
import com.syveria.android.sdk.model.MediaCastModel
import com.syveria.android.sdk.model.MediaDataModel
import com.syveria.android.sdk.model.MovieCategoryFilter
import com.syveria.android.sdk.model.NetworkRequestError
import com.syveria.android.sdk.network.OmsManager
import com.syveria.android.sdk.network.OmsMediaManager
import com.syveria.android.sdk.network.factory.NetworkRequestException
import com.syveria.android.sdk.network.request.SubscriptionRequest
import com.syveria.android.sdk.network.response.AuthResponse
import com.syveria.android.sdk.network.response.BaseResponse
import com.syveria.android.sdk.network.response.FilterResponse
import com.syveria.android.sdk.network.response.MediaDataResponse
import com.syveria.android.sdk.network.response.MediaDetailResponse
import com.syveria.android.sdk.toApiError
import com.syveria.android.sdk.toSegmentation
import com.syveria.android.sdk.utils.ErrorCodes
import com.syveria.android.sdk.utils.StoreKey
import com.syveria.resources.R
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Every network call here posts with setValue from its Retrofit callback, so the callbacks are
 * expected to run on the main thread, where Retrofit delivers them by default on Android.
 */
internal class MediaViewModel(args: MediaViewModelParams) : ViewModel() {

    private val resources = args.resources

    // MARK: - Filters

    private val _filter = MutableLiveData<Map<String, String>>()
    /**
     * Filter values keyed by name; fetchFilters seeds country, language, rating and year from
     * stored values. An empty value is kept here but removes that key from requests in
     * withFilters.
     */
    val filter: LiveData<Map<String, String>> = _filter

    private val _filterData = MutableLiveData<FilterResponse>()
    /**
     * Raw filter options from the server, published as received.
     */
    val filterData: LiveData<FilterResponse> = _filterData

    // MARK: - Categories

    private val _categories = MutableLiveData<List<MovieCategoryFilter>>()
    /**
     * Selection is held in the mutable isSelected flag of each item, so changes are published by
     * re-posting the same list instance.
     */
    val categories: LiveData<List<MovieCategoryFilter>> = _categories

    private val _filters = MutableLiveData<List<FilterObject>>()
    /**
     * Sub-filters of the currently selected category, with their own isSelected flags.
     */
    val filters: LiveData<List<FilterObject>> = _filters

    private val _movieData = MutableLiveData<MediaDataModel>()
    val movieData: LiveData<MediaDataModel> = _movieData

    /**
     * Current list page, starting at 1; reset to 1 on category or filter changes and raised by one
     * per paginationLoadMore call.
     */
    private val _page = MutableLiveData(1)
    val page: LiveData<Int> = _page

    private val _isLoaded = MutableLiveData(false)
    /**
     * True means no further pages: set when a list response has no items, and also by
     * recommendation and genre loads, which paginationLoadMore never pages.
     */
    private val isLoaded: LiveData<Boolean> = _isLoaded

    private val _state = MutableLiveData<ModelState>()
    /**
     * LOADING doubles as a guard in paginationLoadMore, so a second page request is not sent while
     * one is in flight.
     */
    val state: LiveData<ModelState> = _state

    private val _request = MutableLiveData<(Map<String, String>)>()
    /**
     * Last request handed to fetchMediaAll; setFilters and paginationLoadMore rebuild their
     * requests from it.
     */
    private val request: LiveData<(Map<String, String>)> = _request

    /**
     * Set only for the "home-ott" type; otherwise fetchRecommendation sends an empty map.
     */
    private var recommendationRequest: Map<String, String>? = null

    private val _mediaDetailResponse = MutableLiveData<MediaDetailResponse>()
    val mediaDetailResponse: LiveData<MediaDetailResponse> = _mediaDetailResponse

    private val _data = MutableLiveData<MediaDataResponse>()
    /**
     * Shared by recommendation, list, genre and playback loads, so observers see whichever of
     * these finished last.
     */
    val data: LiveData<MediaDataResponse> = _data

    private val _castGroups = MutableLiveData<List<MediaCastGroupModel>>()
    val castGroups: LiveData<List<MediaCastGroupModel>> = _castGroups

    private val _castModel = MutableLiveData<MediaCastModel>()
    val castModel: LiveData<MediaCastModel> = _castModel

    private val _error = MutableLiveData<NetworkRequestError>()
    /**
     * Set from the error body when present; with no error body the let yields null and null is
     * posted.
     */
    val error: LiveData<NetworkRequestError> = _error

    /**
     * Callers mutate the returned items in place, so flag changes apply to the list held by
     * _categories.
     */
    fun categories(): List<MovieCategoryFilter> {
        return categories.value ?: emptyList()
    }

    /**
     * Exactly one startup load is chosen from args.type; unknown types fall through to the else
     * branch.
     */
    init {
        when (args.type) {
            "media-playable" -> {
                val request = mapOf(
                    "media_id" to args.mediaId, "video_id" to args.videoId
                )

                // Ids may be null here; mediaPlayCallback uses media_id first and video_id only
                // when media_id is null.
                mediaPlayCallback(request)
            }
            "cast-detail" -> {
                // A missing cast id is sent as an empty string.
                fetchCastDetail(args.castId ?: "")
            }
            "home" -> {
                _categories.value = args.categories ?: emptyList()

                // On an empty list nothing is selected, so the find below finds nothing and no
                // recommendation is fetched.
                categories().firstOrNull()?.isSelected = true
                categories().find { it.isSelected }?.let {
                    fetchRecommendation()
                }
                // Runs alongside the recommendation call, not after it.
                fetchFilters()
            }
            "home-ott" -> {
                _request.value = args.request
                recommendationRequest = args.request

                // Recommendation waits for the filter call, which calls back on both success and
                // failure, so it runs either way.
                fetchFilters {
                    fetchRecommendation()
                }
            }
            "home-casts" -> {
                fetchHomeCastStateGroup()
            }
            else -> {
                // A media id takes priority over the adult-dashboard type and over a supplied
                // request.
                if (args.mediaId != null) {
                    fetchMediaDetail(args.mediaId)
                } else if (args.type == "adult-dashboard") {
                    fetchAdultDashboard()
                } else if (args.request != null) {
                    fetchMediaAll(args.request) {}
                }
            }
        }
    }

    /**
     * Resetting page and isLoaded lets pagination start over for the new category.
     */
    fun loadCategory(category: MovieCategoryFilter) {
        _page.value = 1
        _isLoaded.value = false

        // Every item whose id matches becomes selected and all others are cleared.
        categories().forEach { item ->
            item.isSelected = item.id == category.id
        }
        _categories.value = categories()

        // The sub-filters of the newly selected category are cleared, then only the first is
        // selected below.
        categories().find { it.isSelected }?.filters?.forEach { item ->
            item.isSelected = false
        }

        // Select first filter if exist, otherwise nothing selected
        categories().find { it.isSelected }?.filters?.firstOrNull()?.isSelected = true
        _filters.value = categories().find { it.isSelected }?.filters

        // The movie and TV names come from string resources, so the match follows the resource
        // strings; "Recommendation" is compared literally.
        when (category.name) {
            "Recommendation" -> {
                fetchRecommendation()
            }
            resources.getString(R.string.filter_movies) -> {
                // page was reset to 1 above, so this sends limit 35, type movies, page 1.
                val request = mutableMapOf(
                    "limit" to "35",
                    "type" to "movies",
                    "page" to page.value.toString()
                )

                // withFilters forces page 1 and overlays the user filter map; keys with empty
                // values are dropped.
                if (category.hasFilters) {
                    fetchMediaAll(withFilters(request)) {}
                } else {
                    fetchMediaAll(request) {}
                }
            }
            resources.getString(R.string.filter_tv_shows) -> {
                val request = mutableMapOf(
                    "limit" to "35",
                    "type" to "tv-shows",
                    "page" to page.value.toString()
                )

                if (category.hasFilters) {
                    fetchMediaAll(withFilters(request)) {}
                } else {
                    fetchMediaAll(request) {}
                }
            }
            else -> {
                // Generic categories carry their own query keys; only the ones present on the
                // category are added.
                val request = mutableMapOf(
                    "limit" to "35", "page" to page.value.toString()
                )

                if (category.mediaHeader) {
                    request["header"] = "true"
                }

                category.categoryId?.let {
                    request["category-id"] = it
                }

                category.categoryIds?.let {
                    request["category-ids"] = it
                }

                if (category.tags.isNotEmpty()) {
                    request["tags"] = category.tags
                }

                if (category.hasFilters) {
                    fetchMediaAll(withFilters(request)) {}
                } else {
                    fetchMediaAll(request) {}
                }
            }
        }
    }

    fun applyFilters(filter: FilterObject) {
        // Without a selected category the call has no effect.
        val activeCategory = categories().find { it.isSelected } ?: return

        // The genres slug loads the genre listing through fetchGenres instead of a filtered media
        // list.
        if (filter.slug == "genres") {
            fetchGenres()
        } else {
            val request = mutableMapOf(
                "limit" to "35", "page" to "1"
            )

            if (activeCategory.typeMovie) {
                request["type"] = "movies"
            }
            // When both type flags are set, tv-shows wins because it is written last.
            if (activeCategory.typeTvShow) {
                request["type"] = "tv-shows"
            }

            // Filter by
            filter.slug?.let {
                request["filter-by"] = it
            }

            // Both the hyphen and underscore spellings of each key are sent.
            activeCategory.categoryId?.let {
                request["category-id"] = it.toString()
                request["category_id"] = it.toString()
            }
            activeCategory.categoryIds?.let {
                request["category-ids"] = it.toString()
                request["category_ids"] = it.toString()
            }

            // A category id on the filter overrides the active category's id set just above.
            filter.categoryId?.let {
                request["category-id"] = it.toString()
                request["category_id"] = it.toString()
            }

            if (activeCategory.tags.isNotEmpty()) {
                request["tags"] = activeCategory.tags
            }

            filter.genreId?.let {
                request["genre_id"] = it.toString()
            }

            // The request already carries page 1, and page is reset to match it.
            _page.value = 1
            if (activeCategory.hasFilters) {
                fetchMediaAll(withFilters(request)) {}
            } else {
                fetchMediaAll(request) {}
            }
        }

        // A sub-filter is selected only when both id and genreId match, so entries sharing an id
        // but differing in genre stay distinct.
        activeCategory.filters?.forEach {
            it.isSelected = it.id == filter.id && it.genreId == filter.genreId
        }
        _filters.value = activeCategory.filters
    }

    fun setFilters(map: Map<String, String>) {
        // New keys overwrite existing ones and untouched keys stay; the merged map is posted as a
        // new map.
        val currentFilter = filter.value?.toMutableMap() ?: mutableMapOf()

        for ((key, value) in map) {
            currentFilter[key] = value
        }

        _filter.value = currentFilter

        // Only reloads when a list request has already been made. Example: stored request {limit
        // 35, page 3} with filter {rating "7", language ""} is sent as {limit 35, page 1, rating
        // 7}.
        this.request.value?.let {
            _page.value = 1
            _isLoaded.value = false
            fetchMediaAll(withFilters(it)) {}
        }
    }

    private fun withFilters(request: (Map<String, String>)): Map<String, String> {
        // Works on a copy, so the caller's map and the stored request are left unchanged.
        val newRequest = request.toMutableMap()
        newRequest["page"] = "1"

        filter.value?.let {
            for ((key, value) in it) {
                // An empty value means cleared: the key is removed, even if the base request
                // carried it.
                if (value.isEmpty()) {
                    newRequest.remove(key)
                    continue
                }
                newRequest[key] = value
            }
        }

        return newRequest
    }

    // MARK: - Public methods

    fun fetchMedia(request: Map<String, String>) {
        // Replaces the stored request, so later paging and filter changes build on this one; the
        // no-op callback ignores the outcome.
        fetchMediaAll(request) {}
    }

    // MARK: - Private methods

    private fun fetchMediaDetail(id: String) {
        // Asks the detail endpoint to include recommendations and packages.
        val request = mapOf(
            "recommendation" to "true",
            "packages" to "true"
        )

        OmsMediaManager().mediaDetail(id, request, object : Callback<MediaDetailResponse> {
            override fun onResponse(call: Call<MediaDetailResponse>, response: Response<MediaDetailResponse>) {
                if (response.isSuccessful) {
                    response.body()?.let { it ->
                        if (SharedManager.safeOmsConfiguration()?.vodOms?.subscription == true) {
                            // A missing uuid is checked as an empty id.
                            mediaSubscription(it.data?.uuid ?: "") { hasSubscription ->
                                it.data?.hasSubscription = hasSubscription

                                _mediaDetailResponse.value = it
                            }
                        } else {
                            it.data?.hasSubscription = true

                            _mediaDetailResponse.value = it
                        }
                    }
                } else {
                    _error.value =
                        response.errorBody()?.string()?.let { it1 -> com.syveria.android.sdk.model.toApiError(it1, response.code()) }
                }
            }

            override fun onFailure(call: Call<MediaDetailResponse>, throwable: Throwable) {
                // A network failure is recorded and printed but changes no LiveData, so observers
                // receive nothing.
                Countly.sharedInstance()?.crashes()
                    ?.recordHandledException(throwable, call.toSegmentation())

                throwable.printStackTrace()
            }
        })
    }

    /**
     * Reports true only for a successful HTTP response; an error response or a network failure
     * reports false.
     */
    private fun mediaSubscription(id: String, callback: SharedCallback<Boolean>) {
        val deviceId = StoreKey.SYVERIA_DEVICE_ID.asString()
        val macAddress = StoreKey.SYVERIA_ETH_MAC_ADDRESS.asString()
        // Sends device id, ethernet MAC, an empty third field, the media id and the "VOD" type, in
        // constructor order.
        val request = SubscriptionRequest(
            deviceId,
            macAddress,
            "",
            id,
            "VOD"
        )

        OmsManager.subscriptionCheck(request, object : Callback<BaseResponse> {
            override fun onResponse(call: Call<BaseResponse>, response: Response<BaseResponse>) {
                callback.onCallback(response.isSuccessful)
            }

            override fun onFailure(call: Call<BaseResponse>, throwable: Throwable) {
                throwable.printStackTrace()
                callback.onCallback(false)
            }
        })
    }

    private fun fetchAdultDashboard() {
    }

    private fun fetchHomeCastStateGroup() {
        // Only successful responses are published, and a null body posts null; error responses and
        // failures change nothing visible.
        OmsMediaManager().castsFiltersStats(object : Callback<List<MediaCastGroupModel>> {
            override fun onResponse(call: Call<List<MediaCastGroupModel>>, response: Response<List<MediaCastGroupModel>>) {
                if (response.isSuccessful) {
                    _castGroups.value = response.body()
                }
            }

            override fun onFailure(call: Call<List<MediaCastGroupModel>>, throwable: Throwable) {
                throwable.printStackTrace()
            }
        })
    }

    fun fetchRecommendation() {
        // Uses the home-ott request when one was given, otherwise an empty map.
        OmsMediaManager().recommendation(recommendationRequest ?: emptyMap(), object : Callback<MediaDataResponse> {
            override fun onResponse(call: Call<MediaDataResponse>, response: Response<MediaDataResponse>) {
                // Marking loaded on any response keeps paginationLoadMore from paging a
                // recommendation list.
                _isLoaded.value = true

                if (response.isSuccessful) {
                    _data.value = response.body()
                } else {
                    val exception = NetworkRequestException(response)
                    Countly.sharedInstance()?.crashes()
                        ?.recordHandledException(exception, call.toSegmentation())

                    _error.value =
                        response.errorBody()?.string()?.let { it1 -> com.syveria.android.sdk.model.toApiError(it1, response.code()) }
                }
            }

            override fun onFailure(call: Call<MediaDataResponse>, throwable: Throwable) {
                throwable.printStackTrace()
            }
        })
    }

    private fun fetchMediaAll(request: (Map<String, String>), callback: SharedCallback<ModelState>) {
        // Stored before the call is sent, so paging and filter changes use it even if this call
        // fails.
        _request.value = request

        OmsMediaManager().mediaList(request, object : Callback<MediaDataResponse> {
            override fun onResponse(call: Call<MediaDataResponse>, response: Response<MediaDataResponse>) {
                if (response.isSuccessful) {
                    // True when the body, its list or the list itself is null or empty, which
                    // stops further paging.
                    _isLoaded.value = response.body()?.data?.isEmpty() != false

                    // Page "1" replaces the whole result; later pages are appended to the current
                    // data.
                    if (request["page"] == "1") {
                        response.body()?.isLoadMoreResults = false
                        _data.value = response.body()
                    } else {
                        // Example: data holds 35 items and page 2 returns 35 more, giving 70 items
                        // with isLoadMoreResults true, re-posted as the same object.
                        val currentData = data.value?.data?.toMutableList() ?: mutableListOf()
                        val newData = response.body()?.data ?: emptyList()

                        // An empty page leaves data untouched, and isLoaded was already set true
                        // above.
                        if (newData.isNotEmpty()) {
                            currentData.addAll(newData)
                            data.value?.data = currentData
                            data.value?.isLoadMoreResults = true

                            _data.value = data.value
                        }

                        // The callback runs only for pages after the first; a successful page 1
                        // does not invoke it.
                        callback.onCallback(ModelState.RESULTS)
                    }
                } else {
                    _error.value =
                        response.errorBody()?.string()?.let { it1 -> com.syveria.android.sdk.model.toApiError(it1, response.code()) }
                    callback.onCallback(ModelState.ERROR)
                }
            }

            override fun onFailure(call: Call<MediaDataResponse>, throwable: Throwable) {
                throwable.printStackTrace()
                callback.onCallback(ModelState.ERROR)
            }
        })
    }

    private fun fetchGenres() {
        // Uses the selected category's tags, or an empty string when none is selected.
        val tags = categories().find { it.isSelected }?.tags ?: ""
        val request = mapOf(
            "tags" to tags
        )

        OmsMediaManager().mediaGenre(request, object : Callback<MediaDataResponse> {
            override fun onResponse(call: Call<MediaDataResponse>, response: Response<MediaDataResponse>) {
                // Genre results are marked loaded, so pagination does not request more pages for
                // them.
                _isLoaded.value = true

                if (response.isSuccessful) {
                    _data.value = response.body()
                } else {
                    val exception = NetworkRequestException(response)
                    Countly.sharedInstance()?.crashes()
                        ?.recordHandledException(exception, call.toSegmentation())

                    _error.value =
                        response.errorBody()?.string()?.let { it1 -> com.syveria.android.sdk.model.toApiError(it1, response.code()) }
                }
            }

            override fun onFailure(call: Call<MediaDataResponse>, throwable: Throwable) {
                Countly.sharedInstance()?.crashes()
                    ?.recordHandledException(throwable, call.toSegmentation())

                throwable.printStackTrace()
            }
        })
    }

    private fun fetchFilters(callback: SharedCallback<Boolean>? = null) {
        OmsMediaManager().filters(object : Callback<FilterResponse> {
            override fun onResponse(call: Call<FilterResponse>, response: Response<FilterResponse>) {
                if (response.isSuccessful) {
                    // A success also resets _filter from stored values, replacing any filters set
                    // earlier through setFilters.
                    _filterData.value = response.body()

                    _filter.value = mapOf(
                        "country" to StoreKey.MEDIA_FILTER_COUNTRY.asString(),
                        "language" to StoreKey.MEDIA_FILTER_LANGUAGE.asString(),
                        "rating" to StoreKey.MEDIA_FILTER_RATING.asString(),
                        "year" to StoreKey.MEDIA_FILTER_YEAR.asString()
                    )
                } else {
                    val exception = NetworkRequestException(response)
                    Countly.sharedInstance()?.crashes()
                        ?.recordHandledException(exception, call.toSegmentation())
                }

                // Reports true for any HTTP response, success or not; false is reported only on a
                // network failure.
                callback?.onCallback(true)
            }

            override fun onFailure(call: Call<FilterResponse>, throwable: Throwable) {
                Countly.sharedInstance()?.crashes()
                    ?.recordHandledException(throwable, call.toSegmentation())

                throwable.printStackTrace()

                callback?.onCallback(false)
            }
        })
    }

    private fun fetchCastDetail(id: String) {
        // State runs LOADING, then RESULTS with the cast model or ERROR with the parsed error
        // body.
        _state.value = ModelState.LOADING

        val request = mapOf("stream" to "true")
        OmsMediaManager().castDetail(id, request, object : Callback<MediaCastModel> {
            override fun onResponse(call: Call<MediaCastModel>, response: Response<MediaCastModel>) {
                if (response.isSuccessful) {
                    _castModel.value = response.body()
                    _state.value = ModelState.RESULTS
                } else {
                    _state.value = ModelState.ERROR
                    _error.value =
                        response.errorBody()?.string()?.let { com.syveria.android.sdk.model.toApiError(it, response.code()) }
                }
            }

            override fun onFailure(call: Call<MediaCastModel>, throwable: Throwable) {
                Countly.sharedInstance()?.crashes()?.recordHandledException(throwable, call.toSegmentation())

                throwable.printStackTrace()

                _state.value = ModelState.ERROR
            }
        })
    }

    fun paginationLoadMore(position: Int) {
        // Skips when there are no more pages or a load is already in progress.
        if (isLoaded.value == true || state.value == ModelState.LOADING) return
        _state.value = ModelState.LOADING

        request.value?.let {
            val req = it.toMutableMap()
            // Example: page 1 becomes 2 and the copied request is sent with page "2"; other keys
            // keep their stored values.
            _page.value = (page.value ?: 0) + 1
            req["page"] = page.value.toString()

            // The lambda ignores the state it receives, so any completion, error included, sets
            // RESULTS and lets the next call through the guard.
            fetchMediaAll(req) { _state.value = ModelState.RESULTS }
        }
    }

    // MARK: - Media Play Callback
    fun mediaPlayCallback(request: Map<String, String?>) {
        // Runs after the playlist loads: it checks account subscription and publishes the playlist
        // to data only when that check succeeds.
        val callback = SharedCallback<MediaDataResponse> { videoResponse ->
            val video = videoResponse.video
            // Package codes are comma-joined, for example codes a and b give "a,b"; with no
            // packages the plain PRODUCT_PACKAGE type is checked instead of the addon type.
            val packages = video?.packages?.map { it.code }?.joinToString(",") ?: ""

            val authSubscriptionRequest = if (packages.isNotEmpty()) {
                mapOf(
                    "type" to "PRODUCT_PACKAGE_ADDON",
                    "packages" to packages
                )
            } else {
                mapOf(
                    "type" to "PRODUCT_PACKAGE"
                )
            }

            OmsManager.authAccountSubscription(authSubscriptionRequest, object : Callback<AuthResponse> {
                override fun onResponse(call: Call<AuthResponse>, response: Response<AuthResponse>) {
                    if (response.isSuccessful) {
                        _data.value = videoResponse
                    } else {
                        // A non-empty description of the first package becomes the error message;
                        // otherwise the API error is tagged with the subscription-expired code.
                        val packageDescription = video?.packages?.firstOrNull()?.description

                        if (packageDescription != null && packageDescription.isNotEmpty()) {
                            _error.value = NetworkRequestError().apply {
                                this.message = packageDescription
                            }
                        } else {
                            _error.value = response.toApiError()?.apply {
                                errorCode = ErrorCodes.SUBSCRIPTION_EXPIRED.code
                            }
                        }
                    }
                }

                override fun onFailure(call: Call<AuthResponse>, throwable: Throwable) {
                    Countly.sharedInstance()?.crashes()?.recordHandledException(
                        throwable, call.toSegmentation()
                    )

                    throwable.printStackTrace()

                    // Network failures are reported through error as a wrapped throwable.
                    _error.value = NetworkRequestError(throwable)
                }
            })
        }

        // Media id is used when present, otherwise video id; with neither, nothing is requested.
        request["media_id"]?.let { mediaId ->
            fetchMediaPlaylist(mediaId, callback)
        } ?: request["video_id"]?.let { videoId ->
            fetchVideoPlaylist(videoId, callback)
        }
    }

    private fun fetchMediaPlaylist(mediaId: String, callback: SharedCallback<MediaDataResponse>) {
        // RESULTS is set before the callback runs, so state reads RESULTS while the subscription
        // check is still pending.
        _state.value = ModelState.LOADING

        OmsMediaManager().mediaPlaylist(mediaId, mapOf(), object : Callback<MediaDataResponse> {
            override fun onResponse(call: Call<MediaDataResponse>, response: Response<MediaDataResponse>) {
                if (response.isSuccessful) {
                    _state.value = ModelState.RESULTS
                    // The callback is handed the body directly and so relies on a successful
                    // response always carrying one.
                    callback.onCallback(response.body()!!)
                } else {
                    _state.value = ModelState.ERROR
                    _error.value =
                        response.errorBody()?.string()?.let { it1 -> com.syveria.android.sdk.model.toApiError(it1, response.code()) }
                }
            }

            override fun onFailure(call: Call<MediaDataResponse>, throwable: Throwable) {
                Countly.sharedInstance()?.crashes()?.recordHandledException(
                    throwable, call.toSegmentation()
                )

                throwable.printStackTrace()

                _state.value = ModelState.ERROR
            }
        })
    }

    private fun fetchVideoPlaylist(videoId: String, callback: SharedCallback<MediaDataResponse>) {
        // Same flow as fetchMediaPlaylist, keyed by video id instead of media id.
        _state.value = ModelState.LOADING

        OmsMediaManager().videoPlaylist(videoId, mapOf(), object : Callback<MediaDataResponse> {
            override fun onResponse(call: Call<MediaDataResponse>, response: Response<MediaDataResponse>) {
                if (response.isSuccessful) {
                    _state.value = ModelState.RESULTS
                    callback.onCallback(response.body()!!)
                } else {
                    _state.value = ModelState.ERROR
                    _error.value =
                        response.errorBody()?.string()?.let { it1 -> com.syveria.android.sdk.model.toApiError(it1, response.code()) }
                }
            }

            override fun onFailure(call: Call<MediaDataResponse>, throwable: Throwable) {
                Countly.sharedInstance()?.crashes()?.recordHandledException(
                    throwable, call.toSegmentation()
                )

                throwable.printStackTrace()

                _state.value = ModelState.ERROR
            }
        })
    }

    // MARK: - Media Favorite Toggle
    fun mediaFavoriteToggle(id: String) {
        // Sends the stored device id with the media id; neither outcome is surfaced to observers,
        // and failures are only printed.
        val deviceId = StoreKey.SYVERIA_DEVICE_ID.asString()

        OmsMediaManager().favoriteToggle(deviceId, id, object : Callback<BaseResponse> {
            override fun onResponse(call: Call<BaseResponse>, response: Response<BaseResponse>) {
                if (response.isSuccessful) {

                } else {

                }
            }

            override fun onFailure(call: Call<BaseResponse>, throwable: Throwable) {
                throwable.printStackTrace()
            }
        })
    }

    // MARK: - Video Progress Update
    fun videoProgressUpdate(videoId: String, position: Long, duration: Long) {
        // Position and duration are sent as decimal strings in the caller's units, together with
        // the stored device id.
        val request = mapOf(
            "position" to position.toString(),
            "duration" to duration.toString(),
            "device-id" to StoreKey.SYVERIA_DEVICE_ID.asString()
        )

        OmsMediaManager().videoProgressUpdate(videoId, request, object : Callback<BaseResponse> {
            override fun onResponse(call: Call<BaseResponse>, response: Response<BaseResponse>) {
                if (response.isSuccessful) {

                } else {

                }
            }

            override fun onFailure(call: Call<BaseResponse>, throwable: Throwable) {
                throwable.printStackTrace()
            }
        })
    }

    // MARK: - Factory
    class Factory(private val args: MediaViewModelParams) : ViewModelProvider.Factory {
        /**
         * Ignores the requested class and always builds a MediaViewModel from the given params;
         * the cast is unchecked.
         */
        override fun <T : ViewModel> create(modelClass: Class<T>): T {
            @Suppress("UNCHECKED_CAST")
            return MediaViewModel(args) as T
        }
    }
}
