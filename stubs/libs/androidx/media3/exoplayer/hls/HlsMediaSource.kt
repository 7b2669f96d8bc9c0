/*
 * Stand-in for media3's HLS module (androidx.media3:media3-exoplayer-hls), not the module, which no
 * registry here serves. media3's DefaultMediaSourceFactory loads HlsMediaSource.Factory by name for
 * an .m3u8 item; this one plays the stream as one progressive stream: it reads the playlist (the
 * first variant of a master playlist), then the init section and the media segments one after the
 * other, and for a live playlist (no #EXT-X-ENDLIST) it reloads the playlist for new segments.
 * Clear segments only (no #EXT-X-KEY decryption) and no variant switching; seeking works only where
 * the stream carries its own index (an fMP4 sidx), as media3's extractor reads it.
 */
package androidx.media3.exoplayer.hls

import android.net.Uri
import androidx.media3.common.C
import androidx.media3.common.MediaItem
import androidx.media3.common.util.UnstableApi
import androidx.media3.common.util.UriUtil
import androidx.media3.datasource.BaseDataSource
import androidx.media3.datasource.DataSource
import androidx.media3.datasource.DataSourceUtil
import androidx.media3.datasource.DataSpec
import androidx.media3.exoplayer.drm.DrmSessionManagerProvider
import androidx.media3.exoplayer.source.MediaSource
import androidx.media3.exoplayer.source.ProgressiveMediaSource
import androidx.media3.exoplayer.upstream.LoadErrorHandlingPolicy
import androidx.media3.extractor.DefaultExtractorsFactory
import java.io.InterruptedIOException

@UnstableApi
class HlsMediaSource private constructor() {

    class Factory(private val dataSourceFactory: DataSource.Factory) : MediaSource.Factory {

        private val progressiveFactory =
            ProgressiveMediaSource.Factory({ PlaylistDataSource(dataSourceFactory) }, DefaultExtractorsFactory())

        override fun setDrmSessionManagerProvider(drmSessionManagerProvider: DrmSessionManagerProvider): Factory {
            progressiveFactory.setDrmSessionManagerProvider(drmSessionManagerProvider)
            return this
        }

        override fun setLoadErrorHandlingPolicy(loadErrorHandlingPolicy: LoadErrorHandlingPolicy): Factory {
            progressiveFactory.setLoadErrorHandlingPolicy(loadErrorHandlingPolicy)
            return this
        }

        override fun getSupportedTypes(): IntArray = intArrayOf(C.CONTENT_TYPE_HLS)

        override fun createMediaSource(mediaItem: MediaItem): MediaSource = progressiveFactory.createMediaSource(mediaItem)
    }

    /** Serves the segments of the playlist at the DataSpec's uri as one stream of bytes. */
    private class PlaylistDataSource(private val upstreamFactory: DataSource.Factory) : BaseDataSource(true) {

        private var playlistUri: Uri? = null
        private val pending = ArrayDeque<Uri>()
        private var nextSequence = 0L
        private var targetDurationMs = 6000L
        private var ended = false
        private var segment: DataSource? = null

        override fun open(dataSpec: DataSpec): Long {
            transferInitializing(dataSpec)
            var uri = dataSpec.uri
            var lines = load(uri)
            lines.indexOfFirst { it.startsWith("#EXT-X-STREAM-INF") }.takeIf { it >= 0 }?.let { index ->
                val variant = lines.drop(index + 1).first { it.isNotEmpty() && !it.startsWith("#") }
                uri = UriUtil.resolveToUri(uri.toString(), variant)
                lines = load(uri)
            }
            playlistUri = uri
            nextSequence = -1
            update(lines)
            transferStarted(dataSpec)
            // A stream reopened at a position after an error starts again from the bytes after it.
            var skip = dataSpec.position
            val scratch = ByteArray(4096)
            while (skip > 0) {
                val read = read(scratch, 0, minOf(skip, scratch.size.toLong()).toInt())
                if (read == C.RESULT_END_OF_INPUT) break
                skip -= read
            }
            return C.LENGTH_UNSET.toLong()
        }

        override fun read(buffer: ByteArray, offset: Int, length: Int): Int {
            if (length == 0) return 0
            while (true) {
                val current = segment ?: nextSegment() ?: return C.RESULT_END_OF_INPUT
                val read = current.read(buffer, offset, length)
                if (read != C.RESULT_END_OF_INPUT) {
                    bytesTransferred(read)
                    return read
                }
                current.close()
                segment = null
            }
        }

        override fun getUri(): Uri? = playlistUri

        override fun close() {
            segment?.let { DataSourceUtil.closeQuietly(it) }
            segment = null
            pending.clear()
            if (playlistUri != null) transferEnded()
            playlistUri = null
        }

        /** Opens the next segment, waiting for a live playlist to list one; null at the end. */
        private fun nextSegment(): DataSource? {
            while (pending.isEmpty()) {
                if (ended) return null
                try {
                    Thread.sleep(targetDurationMs / 2)
                } catch (e: InterruptedException) {
                    throw InterruptedIOException()
                }
                update(load(playlistUri!!))
            }
            return upstreamFactory.createDataSource().also {
                it.open(DataSpec(pending.removeFirst()))
                segment = it
            }
        }

        /** Queues the segments that a (re)loaded media playlist lists after the ones already queued. */
        private fun update(lines: List<String>) {
            var sequence = lines.firstOrNull { it.startsWith("#EXT-X-MEDIA-SEQUENCE:") }
                ?.substringAfter(':')?.trim()?.toLongOrNull() ?: 0L
            lines.firstOrNull { it.startsWith("#EXT-X-TARGETDURATION:") }
                ?.substringAfter(':')?.trim()?.toLongOrNull()?.let { targetDurationMs = it * 1000 }
            ended = lines.any { it.startsWith("#EXT-X-ENDLIST") }
            val base = playlistUri.toString()
            if (nextSequence < 0) {
                lines.firstOrNull { it.startsWith("#EXT-X-MAP:") }
                    ?.let { Regex("URI=\"([^\"]+)\"").find(it)?.groupValues?.get(1) }
                    ?.let { pending.add(UriUtil.resolveToUri(base, it)) }
                nextSequence = sequence
            }
            for (line in lines) {
                if (line.isEmpty() || line.startsWith("#")) continue
                if (sequence >= nextSequence) {
                    pending.add(UriUtil.resolveToUri(base, line))
                    nextSequence = sequence + 1
                }
                sequence++
            }
        }

        private fun load(uri: Uri): List<String> {
            val source = upstreamFactory.createDataSource()
            try {
                source.open(DataSpec(uri))
                return String(DataSourceUtil.readToEnd(source)).lines().map { it.trim() }
            } finally {
                DataSourceUtil.closeQuietly(source)
            }
        }
    }
}
