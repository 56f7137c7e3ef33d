/*
 * Combines Closeable2 and ChannelProvider and adds opening an InputStream.
 */
package app.core;

import java.io.InputStream;

public interface StreamSource extends Closeable2, ChannelProvider {
  InputStream openStream();
}
