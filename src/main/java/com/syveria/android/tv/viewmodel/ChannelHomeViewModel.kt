package com.syveria.android.tv.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

import com.syveria.analytics.sdk.Countly
import com.syveria.android.sdk.SharedManager
import com.syveria.android.sdk.model.AdDataModel
import com.syveria.android.sdk.network.OmsManager
import com.syveria.android.sdk.network.response.ChannelPlayResponse
import com.syveria.android.sdk.toSegmentation
import com.syveria.android.tv.widget.common.ListModel

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Data of the live TV home screens: the preloaded ad banners, the channel sections (all channels
 * first, then one section per top-level category, each cut to SECTION_SIZE channels with a
 * load-more entry when the category holds more) and the playback detail of the channel last asked
 * for.
 */
class ChannelHomeViewModel : ViewModel() {

    private val _banners = MutableLiveData<List<AdDataModel>>()
    val banners: LiveData<List<AdDataModel>> get() = _banners

    private val _sections = MutableLiveData<List<ListModel>>()
    val sections: LiveData<List<ListModel>> get() = _sections

    private val _channelDataModel = MutableLiveData<ChannelPlayResponse?>()
    val channelDataModel: LiveData<ChannelPlayResponse?> get() = _channelDataModel

    init {
        _banners.value = SharedManager.adModels.toList()
        _sections.value = channelSections()
    }

    private fun channelSections(): List<ListModel> {
        val channels = SharedManager.safeChannels().sortedBy { it.channelNo }
        if (channels.isEmpty()) return emptyList()
        val sections = mutableListOf(
            ListModel(
                type = "channels",
                tag = GENERAL_ALL,
                title = "",
                data = channels.take(SECTION_SIZE),
                isPagination = channels.size > SECTION_SIZE
            )
        )
        SharedManager.channelCategories
            .filter { it.parentId == null && it.isVisible != false }
            .sortedBy { it.sortOrder ?: Int.MAX_VALUE }
            .forEach { category ->
                val categoryChannels = channels.filter { it.categories.contains(category.id) }
                if (categoryChannels.isNotEmpty()) {
                    sections += ListModel(
                        type = "channels",
                        tag = category.id.toString(),
                        title = category.getLocalizedName() ?: "",
                        data = categoryChannels.take(SECTION_SIZE),
                        isPagination = categoryChannels.size > SECTION_SIZE
                    )
                }
            }
        return sections
    }

    /**
     * Asks for the channel's playback detail; channelDataModel receives it, or null when the call
     * fails.
     */
    fun fetchChannelDetail(channelId: String) {
        OmsManager.channelPlayContent(channelId, mapOf("refresh" to "true"), object : Callback<ChannelPlayResponse> {
            override fun onResponse(call: Call<ChannelPlayResponse>, response: Response<ChannelPlayResponse>) {
                _channelDataModel.value = if (response.isSuccessful) response.body() else null
            }

            override fun onFailure(call: Call<ChannelPlayResponse>, t: Throwable) {
                Countly.sharedInstance()?.crashes()?.recordHandledException(t, call.toSegmentation())
                _channelDataModel.value = null
            }
        })
    }

    private companion object {
        /** The tag of the section that lists every channel. */
        const val GENERAL_ALL = "home_channel_general_all"
        const val SECTION_SIZE = 10
    }
}
