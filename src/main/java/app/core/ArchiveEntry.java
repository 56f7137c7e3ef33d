package app.core;

/**
 * One entry of an archive.
 */
public interface ArchiveEntry {
    String getName();

    boolean isDirectory();

    long getTime();

    long getSize();
}
