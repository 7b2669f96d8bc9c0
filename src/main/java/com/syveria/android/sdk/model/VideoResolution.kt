/*
 * Lists named video sizes with their pixel dimensions and JSON names; each lookup scans entries in
 * declaration order and returns the first match.
 */
package com.syveria.android.sdk.model

import androidx.core.util.SizeFCompat
import com.squareup.moshi.Json

/**
 * Video resolutions
 */
enum class VideoResolution(
    val resolutionName: String,
    val width: Int,
    val height: Int
) {
    @Json(name = "custom")
    Custom("Custom", 640, 480),

    @Json(name = "SD")
    SD("SD", 640, 480),

    @Json(name = "HD")
    HD("HD", 1280, 720),

    @Json(name = "FHD")
    FHD("FHD", 1920, 1080),

    @Json(name = "QHD")
    QHD("QHD", 2560, 1440),

    @Json(name = "2K")
    TwoK("2K", 2048, 1080),

    @Json(name = "4K")
    FourK("4K", 3840, 2160);

    companion object {
        /**
         * Skips Custom and looks for a height strictly greater than the one given: 720 gives FHD
         * rather than HD, and 2160 or more gives null.
         */
        fun findVideoResolution(height: Int): VideoResolution? {
            return values().firstOrNull { it != Custom && it.height > height }
        }

        fun findByName(name: String?): VideoResolution? {
            return values().firstOrNull { it.resolutionName == name }
        }

        /**
         * Matches on height or width, truncated to Int: 1920x1080 yields FHD ahead of TwoK, and
         * 900x500 matches nothing, so the Float height is used, giving "500.0p".
         */
        fun formattedName(size: SizeFCompat): String {
            val resolution = values().firstOrNull {
                it != Custom && (it.height == size.height.toInt() || it.width == size.width.toInt())
            }
            return resolution?.resolutionName ?: "${size.height}p"
        }
    }
}
