/*
 * Serves the decrypted bytes of a local encrypted file to a Media3 player as a DataSource. open
 * takes the file path from the DataSpec URI, wraps a FileInputStream in a cipher stream using the
 * cipher given at construction, skips to the requested position in decrypted bytes, and records
 * how many bytes may still be read. read pulls from that stream, caps each request at the
 * remaining count and decrements it. close releases the stream so a later open builds a new one,
 * and the opened flag and bytesRemaining carry state between these calls.
 */
package com.syveria.android.sdk.player.encryption;

import static java.lang.Math.min;

import android.annotation.SuppressLint;
import android.net.Uri;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.media3.common.C;
import androidx.media3.common.util.UnstableApi;
import androidx.media3.datasource.DataSource;
import androidx.media3.datasource.DataSpec;
import androidx.media3.datasource.TransferListener;

import java.io.EOFException;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import javax.crypto.Cipher;
import javax.crypto.CipherInputStream;

import timber.log.Timber;

@UnstableApi
public class AESDataSource implements DataSource {

    private static final String DEBUG_TAG = "AESDataSource";

    @Nullable
    private Uri uri;
    /**
     * The cipher has to be initialised for decryption before use, and each open wraps this same
     * instance in a new stream.
     */
    public Cipher cipher;
    private StreamingCipherInputStream cipherInputStream;
    /**
     * Bytes still allowed by the current open, or C.LENGTH_UNSET when the total is unknown.
     */
    private long bytesRemaining;
    private boolean opened;

    public AESDataSource(Cipher cipher) {
        this.cipher = cipher;
    }

    /**
     * Transfer listeners are accepted but never stored or notified.
     */
    @Override
    public void addTransferListener(@NonNull TransferListener transferListener) {

    }

    @SuppressLint("UnsafeOptInUsageError")
    @Override
    public long open(@NonNull DataSpec dataSpec) throws IOException {
        // A second open without a close returns the earlier count and leaves the stream where it
        // is, ignoring the new DataSpec's position.
        if (opened) {
            return bytesRemaining;
        }
        Timber.tag(DEBUG_TAG).e("open");
        uri = dataSpec.uri;
        try {
            setupInputStream();
            Timber.tag(DEBUG_TAG).e("Dataspec: " + dataSpec.position + " , " + dataSpec.length + " , " + cipherInputStream.available());
            // Skipping counts decrypted bytes, so DataSpec positions are plaintext offsets.
            cipherInputStream.forceSkip(dataSpec.position);
            computeBytesRemaining(dataSpec);
        } catch (IOException e) {
            // IO failures are rewrapped so callers always see this source's own exception type.
            throw new EncryptedFileDataSourceException(e);
        }

        opened = true;
        return bytesRemaining;
    }

    private void setupInputStream() throws FileNotFoundException {
        File file = new File(Objects.requireNonNull(this.uri.getPath()));
        FileInputStream fileInputStream = new FileInputStream(file);
        cipherInputStream = new StreamingCipherInputStream(fileInputStream, cipher);
    }

    private void computeBytesRemaining(@NonNull DataSpec dataSpec) throws IOException {
        // An explicit length wins. Otherwise the total comes from available(), the size the file
        // stream reported when the cipher stream was built; for example, a 1000-byte file opened
        // at position 200 leaves 800, and an Integer.MAX_VALUE report becomes LENGTH_UNSET.
        if (dataSpec.length != C.LENGTH_UNSET) {
            bytesRemaining = dataSpec.length;
        } else {
            bytesRemaining = cipherInputStream.available() - dataSpec.position;
            if (cipherInputStream.available() == Integer.MAX_VALUE) {
                bytesRemaining = C.LENGTH_UNSET;
            }
        }
    }

    @SuppressLint("UnsafeOptInUsageError")
    @Override
    public int read(byte[] buffer, int offset, int length) throws EncryptedFileDataSourceException {
        Timber.tag(DEBUG_TAG).e("read");
        // A zero-length request returns 0 before any end check, and once a known count reaches 0
        // the end marker is returned without touching the stream.
        if (length == 0) {
            return 0;
        } else if (bytesRemaining == 0) {
            return C.RESULT_END_OF_INPUT;
        }

        int bytesRead;
        int bytesToRead = getBytesToRead(length);

        try {
            bytesRead = cipherInputStream.read(buffer, offset, bytesToRead);
        } catch (IOException e) {
            throw new EncryptedFileDataSourceException(e);
        }

        // Hitting the stream end while a known count is still owed means the file held fewer bytes
        // than expected, so it surfaces as an EOFException; with an unknown count the end is
        // passed on normally.
        if (bytesRead == C.RESULT_END_OF_INPUT) {
            if (bytesRemaining != C.LENGTH_UNSET) {
                throw new EncryptedFileDataSourceException(new EOFException());
            }
            return C.RESULT_END_OF_INPUT;
        }

        if (bytesRemaining != C.LENGTH_UNSET) {
            bytesRemaining -= bytesRead;
        }
        return bytesRead;
    }


    private int getBytesToRead(int length) {
        // For example, 300 bytes remaining and a 1024-byte request reads at most 300; the cast
        // cannot overflow because the min never exceeds the int length.
        return bytesRemaining == C.LENGTH_UNSET
                ? length
                : (int) min(bytesRemaining, length);
    }

    @SuppressLint("UnsafeOptInUsageError")
    @Override
    public void close() throws EncryptedFileDataSourceException {
        // The finally block drops the stream and clears opened even if close throws, so the next
        // open starts afresh.
        uri = null;
        try {
            if (cipherInputStream != null) {
                cipherInputStream.close();
            }
        } catch (IOException e) {
            throw new EncryptedFileDataSourceException(e);
        } finally {
            cipherInputStream = null;
            if (opened) {
                opened = false;
            }
        }
    }

    @Nullable
    @Override
    public Uri getUri() {
        return uri;
    }

    @NonNull
    @Override
    public Map<String, List<String>> getResponseHeaders() {
        return DataSource.super.getResponseHeaders();
    }

    public static class StreamingCipherInputStream extends CipherInputStream {
        /**
         * Snapshot of the wrapped stream's available() taken at construction; it stays 0 if that
         * call throws and is not updated as bytes are read.
         */
        private int bytesAvailable;

        public StreamingCipherInputStream(InputStream inputStream, Cipher cipher) {
            super(inputStream, cipher);
            try {
                bytesAvailable = inputStream.available();
            } catch (IOException ignore) {
            }
        }

        /**
         * Advances the decrypted stream by the given offset, skipping in steps of 8 bytes
         * and falling back to single-byte reads when a skip makes no progress.
         */
        public long forceSkip(long offset) throws IOException {
            Timber.tag(DEBUG_TAG).e("skipping %s", offset);
            long processed = 0;
            while (processed < offset) {
                Timber.tag(DEBUG_TAG).e("processed " + processed + ", skipping 8 bytes");
                // CipherInputStream.skip only skips bytes it has already decrypted and can return
                // 0, so reading one byte forces the next block through the cipher. With successful
                // skips, an offset of 20 advances by 8, 8, then 4.
                long last = skip(min(8, offset - processed));
                if (last == 0) {
                    Timber.tag(DEBUG_TAG).e("Couldn't skip, reading");
                    int read = read();
                    // Running out before the offset is covered means the requested position lies
                    // past the end of the file.
                    if (read == -1) {
                        throw new EOFException();
                    } else {
                        last = 1;
                    }
                }
                processed += last;
            }
            Timber.tag(DEBUG_TAG).e("done skipping %s", offset);
            return processed;
        }


        @Override
        public int available() throws IOException {
            // Returns the construction-time snapshot instead of the cipher stream's own count, and
            // open uses this value as the total length.
            return bytesAvailable;
        }
    }


    @SuppressLint("UnsafeOptInUsageError")
    public static final class EncryptedFileDataSourceException extends IOException {

        public EncryptedFileDataSourceException(IOException e) {
            super(e);
        }
    }
}
