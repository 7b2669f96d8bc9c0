/*
 * Wraps Media3's default decoder lookup and drops every decoder whose lowercased name contains any
 * configured entry, keeping the remaining decoders in their original order.
 */
package com.syveria.android.sdk.player.exo;

import androidx.annotation.NonNull;
import androidx.media3.common.util.UnstableApi;
import androidx.media3.exoplayer.mediacodec.MediaCodecInfo;
import androidx.media3.exoplayer.mediacodec.MediaCodecSelector;
import androidx.media3.exoplayer.mediacodec.MediaCodecUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

@UnstableApi
public class BlackListMediaCodecSelector implements MediaCodecSelector {

    /**
     * Entries are matched as substrings against lowercased codec names, so an entry containing
     * uppercase letters never matches.
     */
    private final String[] BLACKLISTEDCODECS;

    BlackListMediaCodecSelector(String[] blacklistedCodecs) {
        this.BLACKLISTEDCODECS = blacklistedCodecs;
    }

    @NonNull
    @Override
    public List<MediaCodecInfo> getDecoderInfos(
            String mimeType,
            boolean requiresSecureDecoder,
            boolean requiresTunnelingDecoder
    ) throws MediaCodecUtil.DecoderQueryException {

        List<MediaCodecInfo> originalList = MediaCodecUtil.getDecoderInfos(mimeType, requiresSecureDecoder, requiresTunnelingDecoder);
        List<MediaCodecInfo> filteredList = new ArrayList<>();
        for (MediaCodecInfo codecInfo : originalList) {
            // Null entries are skipped; for example, the entry "omx.google" removes
            // "OMX.google.h264.decoder", and an empty blacklist keeps every non-null decoder.
            if (codecInfo != null && !blacklistedCodec(codecInfo.name.toLowerCase(Locale.US))) {
                filteredList.add(codecInfo);
            }
        }

        return filteredList;
    }

    private boolean blacklistedCodec(String codecName) {
        for (String blackListedEntry : BLACKLISTEDCODECS) {
            if (codecName.contains(blackListedEntry)) {
                return true;
            }
        }
        return false;
    }
}
