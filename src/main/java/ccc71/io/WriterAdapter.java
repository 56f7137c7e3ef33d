package ccc71.io;

import java.io.Closeable;
import java.io.Flushable;
import java.io.IOException;
import java.io.Writer;

/**
 * A Writer that writes into an Appendable (CommonUtils.asWriter).
 */
public class WriterAdapter extends Writer {
    private final Appendable target;

    public WriterAdapter(Appendable target) {
        this.target = target;
    }

    @Override
    public void write(char[] cbuf, int off, int len) throws IOException {
        target.append(new String(cbuf, off, len));
    }

    @Override
    public void write(int c) throws IOException {
        target.append((char) c);
    }

    @Override
    public void flush() throws IOException {
        if (target instanceof Flushable) {
            ((Flushable) target).flush();
        }
    }

    @Override
    public void close() throws IOException {
        if (target instanceof Closeable) {
            ((Closeable) target).close();
        }
    }
}
