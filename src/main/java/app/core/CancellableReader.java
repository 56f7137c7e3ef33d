package app.core;

import java.io.IOException;
import java.io.InputStream;

/**
 * Reads the stream of its source, ending as at end of input once the source is cancelled.
 */
public class CancellableReader extends InputStream {
    public ReaderSource source;

    @Override
    public int read() throws IOException {
        if (source == null || source.cancelled || source.input == null) return -1;
        return source.input.read();
    }

    @Override
    public int read(byte[] buffer, int offset, int length) throws IOException {
        if (source == null || source.cancelled || source.input == null) return -1;
        return source.input.read(buffer, offset, length);
    }
}
