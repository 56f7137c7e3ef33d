package app.support;

import java.util.NoSuchElementException;

/**
 * Thrown when receiving from or sending to a closed channel.
 */
public final class ChannelClosedException extends NoSuchElementException {
    /**
     * Subclasses NoSuchElementException, so handlers for that type also catch a closed channel.
     */
    public ChannelClosedException() {
        super("Channel was closed");
    }
}
