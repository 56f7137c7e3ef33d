package app.support;

/**
 * Read-only accessors describing one entry of a file listing.
 */
public interface FileEntry{

    String getName();

    long getSize();

    long getTime();

    boolean isDirectory();
}
