package com.syveria.android.tv

import android.media.MediaCodecList

/**
 * Decoder check behind the "test video decoders" setting: lists the device's decoders.
 */
class TestCode {

    /**
     * Names of the decoders that take the given MIME type (compared without case), or of every
     * decoder when mime is empty. Encoders are left out.
     */
    fun getCodecsType(mime: String): List<String> {
        return MediaCodecList(MediaCodecList.ALL_CODECS).codecInfos
            .filter { !it.isEncoder }
            .filter { info -> mime.isEmpty() || info.supportedTypes.any { it.equals(mime, ignoreCase = true) } }
            .map { it.name }
    }
}
