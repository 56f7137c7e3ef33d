/*
 * Wraps a byte array as a hash key whose equality compares contents and whose hash is computed
 * once at construction.
 */
package app.core;

import java.util.Arrays;

public final class ByteArrayKey {

    public final byte[] bytes;

    public final int hash;

    public ByteArrayKey(byte[] bytes) {
        // The array is stored uncopied, so changing it later leaves the cached hash stale.
        this.hash = ArrayHasher.computeHash(bytes);
        this.bytes = bytes;
    }

    @Override
    public boolean equals(Object obj) {
        if (obj instanceof ByteArrayKey) {
            return Arrays.equals(bytes, ((ByteArrayKey) obj).bytes);
        }
        return false;
    }

    @Override
    public int hashCode() {
        return hash;
    }
}
