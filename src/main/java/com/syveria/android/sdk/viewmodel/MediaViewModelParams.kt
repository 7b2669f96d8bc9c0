package com.syveria.android.sdk.viewmodel

import com.syveria.android.sdk.viewmodel.repository.MediaApiRepository

/**
 * Media view model params
 *
 * @property repository Media api repository
 * @constructor Create Media view model params
 */
data class MediaViewModelParams(
    val repository: MediaApiRepository,
    val preFetch: String = "",
    val request: Map<String, String> = mapOf(),
)
