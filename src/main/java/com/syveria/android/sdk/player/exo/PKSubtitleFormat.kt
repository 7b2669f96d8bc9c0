package com.syveria.android.sdk.player.exo

import androidx.media3.common.MimeTypes

/**
 * Subtitle file formats that ExoPlayer reads, with the file extension that marks each one.
 */
enum class PKSubtitleFormat(val mimeType: String, val extension: String) {
    vtt(MimeTypes.TEXT_VTT, "vtt"),
    srt(MimeTypes.APPLICATION_SUBRIP, "srt"),
    ttml(MimeTypes.APPLICATION_TTML, "ttml"),
    ssa(MimeTypes.TEXT_SSA, "ssa"),
    ass(MimeTypes.TEXT_SSA, "ass");

    companion object {
        /**
         * The format named by the extension of the url's path, query and fragment left out, e.g.
         * "https://host/subs/en.vtt?token=1" gives vtt. An unknown extension gives null.
         */
        fun valueOfUrl(url: String): PKSubtitleFormat? {
            val path = url.substringBefore('#').substringBefore('?')
            val extension = path.substringAfterLast('/').substringAfterLast('.', "").lowercase()
            return values().firstOrNull { it.extension == extension }
        }
    }
}
