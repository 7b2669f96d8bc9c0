/*
 * Stand-in for nextlib's NextRenderersFactory (io.github.anilbeesetti:nextlib-media3ext), not the
 * library, which no registry here serves. The library adds FFmpeg decoder renderers; this stand-in
 * adds none and hands every renderer on to media3's DefaultRenderersFactory.
 */
package io.github.anilbeesetti.nextlib.media3ext.ffdecoder

import android.content.Context
import androidx.annotation.OptIn
import androidx.media3.common.util.UnstableApi
import androidx.media3.exoplayer.DefaultRenderersFactory

@OptIn(UnstableApi::class)
open class NextRenderersFactory(context: Context) : DefaultRenderersFactory(context)
