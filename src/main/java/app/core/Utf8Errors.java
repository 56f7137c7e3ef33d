package app.core;

/**
 * Failures of the UTF-8 length count.
 */
public final class Utf8Errors {
    public static void lengthOverflow(long length) {
        throw new IllegalArgumentException("UTF-8 length does not fit in int: " + length);
    }
}
