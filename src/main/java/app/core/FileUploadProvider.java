package app.core;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.channels.FileChannel;

import org.chromium.net.UploadDataProvider;
import org.chromium.net.UploadDataSink;

/**
 * Implements the Cronet API used to provide an upload body from a file.
 */
public final class FileUploadProvider extends UploadDataProvider {
    public final UploadFileSource source;
    public volatile FileChannel channel;
    public final Object lock = new Object();

    public FileUploadProvider(UploadFileSource source) {
        this.source = source;
    }

    /**
     * Returns the file channel for reading the file.
     */
    public final FileChannel getChannel() throws IOException {
        if (channel == null) {
            synchronized (lock) {
                if (channel == null) {
                    channel = source.openChannel();
                }
            }
        }
        return channel;
    }

    /**
     * Closes the file.
     */
    @Override
    public final void close() throws IOException {
        FileChannel ch = channel;
        if (ch != null) {
            ch.close();
        }
    }

    /**
     * Returns the length of the file.
     */
    @Override
    public final long getLength() throws IOException {
        return getChannel().size();
    }

    /**
     * Read the file into {@code byteBuffer}.
     */
    @Override
    public final void read(UploadDataSink uploadDataSink, ByteBuffer byteBuffer) throws IOException {
        if (!byteBuffer.hasRemaining()) {
            // This shouldn't happen.
            Log2.error("Cronet passed a buffer with no bytes remaining");
            return;
        }
        int bytesRead = 0;
        FileChannel ch = getChannel();
        while (bytesRead == 0) {
            int n = ch.read(byteBuffer);
            if (n == -1) {
                // Reached end of file.
                break;
            } else {
                bytesRead += n;
            }
        }
        uploadDataSink.onReadSucceeded(false);
    }

    /**
     * Rewind the file.
     */
    @Override
    public final void rewind(UploadDataSink uploadDataSink) throws IOException {
        getChannel().position(0);
        uploadDataSink.onRewindSucceeded();
    }
}
