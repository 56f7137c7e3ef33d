package app.core;

import java.io.IOException;
import java.nio.channels.FileChannel;

/**
 * Supplies a {@link FileChannel}.
 */
public interface ChannelProvider {
    
    /**
     * Opens the channel.
     */
    FileChannel openChannel() throws IOException;
}
