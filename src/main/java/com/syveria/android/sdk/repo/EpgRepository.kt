/*
 * Fetches EPG categories, channels, the programme guide and ads through the network managers and
 * stores them in SharedManager's shared collections. It also builds recommendation and favorite
 * lists from the stored channels. Each sync ends by calling onSyncFinished once: with null after
 * any HTTP response, or with the Throwable when the call fails. A response with a body replaces
 * the stored data. One without a body, as Retrofit gives for error statuses, leaves the earlier
 * data in place and still reports null.
 */
package com.syveria.android.sdk.repo

import com.syveria.android.sdk.SharedManager
import com.syveria.android.sdk.model.AdDataModel
import com.syveria.android.sdk.model.EpgChannel
import com.syveria.android.sdk.model.EpgChannelCategory
import com.syveria.android.sdk.model.EpgChannelProgram
import com.syveria.android.sdk.network.OmsAdsManager
import com.syveria.android.sdk.network.OmsManager
import com.syveria.android.sdk.utils.StoreKey
import com.syveria.android.sdk.utils.format
import com.syveria.android.sdk.utils.toUtcDate
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import java.util.Date

class EpgRepository {
    fun syncCategories(onSyncFinished: (exception: Throwable?) -> Unit) {
        OmsManager.channelCategories(object : Callback<List<EpgChannelCategory>> {
            override fun onResponse(call: Call<List<EpgChannelCategory>>, response: Response<List<EpgChannelCategory>>) {
                // Clearing and then adding swaps in the whole list, so categories missing from the
                // new response do not linger.
                response.body()?.let {
                    SharedManager.channelCategories.clear()
                    SharedManager.channelCategories.addAll(it)
                }
                onSyncFinished(null)
            }

            override fun onFailure(call: Call<List<EpgChannelCategory>>, t: Throwable) {
                onSyncFinished(t)
            }
        })
    }

    fun syncChannels(onSyncFinished: (exception: Throwable?) -> Unit) {
        // Passes an empty option map; the result is stored through SharedManager.setChannels
        // rather than by clear and addAll.
        OmsManager.fetchChannels(emptyMap(), object : Callback<List<EpgChannel>> {
            override fun onResponse(call: Call<List<EpgChannel>>, response: Response<List<EpgChannel>>) {
                response.body()?.let { SharedManager.setChannels(it) }
                onSyncFinished(null)
            }

            override fun onFailure(call: Call<List<EpgChannel>>, t: Throwable) {
                onSyncFinished(t)
            }
        })
    }

    fun syncChannelGuide(onSyncFinished: (exception: Throwable?) -> Unit) {
        OmsManager.channelProgrammeGuide(object : Callback<List<EpgChannelProgram>> {
            override fun onResponse(call: Call<List<EpgChannelProgram>>, response: Response<List<EpgChannelProgram>>) {
                response.body()?.let {
                    SharedManager.channelProgrammeGuide.clear()
                    SharedManager.channelProgrammeGuide.addAll(it)
                }
                onSyncFinished(null)
            }

            override fun onFailure(call: Call<List<EpgChannelProgram>>, t: Throwable) {
                onSyncFinished(t)
            }
        })
    }

    fun preloadAds(onSyncFinished: (exception: Throwable?) -> Unit) {
        // Without an ad service no request is made, but the callback still fires with null, so
        // callers waiting on every sync still complete.
        if (SharedManager.hasAdService().not()) {
            onSyncFinished(null)
            return
        }
        // Country and language come from stored preferences and the country code from the cache;
        // datetime is the current time converted to UTC in yyyy-MM-dd HH:mm:ss form.
        val options = mapOf(
            "device" to "android-box",
            "ad_platform" to "iptv",
            "country" to StoreKey.PREFS_LOCATION_COUNTRY.asString(),
            "language" to StoreKey.PREFS_LANGUAGE_LOCALE.asString(),
            "country_code" to SharedManager.cache.localeCountry,
            "datetime" to Date()
                .toUtcDate()
                .format("yyyy-MM-dd HH:mm:ss")
        )
        OmsAdsManager().adsPreload(options, object : Callback<List<AdDataModel>> {
            override fun onResponse(call: Call<List<AdDataModel>>, response: Response<List<AdDataModel>>) {
                response.body()?.let {
                    SharedManager.adModels.clear()
                    SharedManager.adModels.addAll(it)
                }
                onSyncFinished(null)
            }

            override fun onFailure(call: Call<List<AdDataModel>>, t: Throwable) {
                onSyncFinished(t)
            }
        })
    }

    /**
     * Only channels with recommendation metadata qualify. They are ranked by that recommendation
     * value, highest first, capped at 10.
     */
    fun channelRecommendations(): List<EpgChannel> {
        // sortedByDescending is stable, so channels with equal recommendation keep their
        // safeChannels order; if fewer than 10 channels qualify, all of them are returned.
        return SharedManager.safeChannels()
            .filter {
                it.meta?.recommendation != null
            }
            .sortedByDescending {
                it.meta?.recommendation ?: 999
            }
            .take(10)
    }
    fun channelFavorites(): List<EpgChannel> {
        // Favorites are stored as strings, so each channel id is compared through toString; the
        // result follows safeChannels order, and an empty favorite set yields an empty list.
        val favoriteIds = StoreKey.FAVORITE_CHANNELS.asSetList()
        return SharedManager.safeChannels().filter {
            favoriteIds.contains(it.id.toString())
        }
    }
}
