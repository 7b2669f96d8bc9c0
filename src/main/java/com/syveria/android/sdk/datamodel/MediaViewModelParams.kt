/*
 * Bundles the inputs a media view model is built from: Resources, plus optional ids, filters, a
 * request map and flags. Every field except resources defaults to null or false, so callers set
 * only what they need.
 */
package com.syveria.android.sdk.datamodel

import android.content.res.Resources

import com.syveria.android.sdk.model.MediaGenre
import com.syveria.android.sdk.model.MovieCategoryFilter

internal data class MediaViewModelParams(
        val resources: Resources,
        val type: String? = null,
        val mediaId: String? = null,
        val videoId: String? = null,
        val castId: String? = null,
        val genre: MediaGenre? = null,
        val categoryFilter: MovieCategoryFilter? = null,
        val movieRecommendation: Boolean = false,
        val moviePackages: Boolean = false,
        val scope: String? = null,
        val movieCastId: Long? = null,
        val request: Map<String, String>? = null,
        val categories: List<MovieCategoryFilter>? = null
)
