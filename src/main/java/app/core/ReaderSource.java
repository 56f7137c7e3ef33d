package app.core;

import java.io.InputStream;

/**
 * A stream watched by a background job; the job stops once cancelled is set.
 */
public class ReaderSource {
    public InputStream input;
    public volatile boolean cancelled;

    public ReaderSource(InputStream input) {
        this.input = input;
    }
}
