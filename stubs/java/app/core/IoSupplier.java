// Stand-in for Cronet internals (HTTP stack of Play services, not served): work with a result that may throw IOException.
package app.core;

import java.io.IOException;

public interface IoSupplier {
    Object runForResult() throws IOException;
}
