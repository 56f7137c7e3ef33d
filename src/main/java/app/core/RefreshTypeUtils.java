package app.core;

/**
 * Small string helpers.
 */
public final class RefreshTypeUtils {
    /** A builder holding first followed by second. */
    public static StringBuilder joinBuilder(String first, String second) {
        return new StringBuilder(first).append(second);
    }
}
