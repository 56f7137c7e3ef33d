package app.core;

/**
 * Adding paths to a class loader through reflection failed.
 */
public class SplitLoadError extends RuntimeException {
    public SplitLoadError(String message, Throwable cause) {
        super(message, cause);
    }

    /** code tells the failing step; 0 for makePathElements */
    public SplitLoadError(String message, int code) {
        super(message);
    }
}
