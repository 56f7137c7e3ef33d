package app.core;

import ccc71.storage.FileEntry;

/**
 * Receives the files of a folder; found is false when there are none.
 */
public interface ListCallback {
    void onFilesLoaded(FileEntry[] files, boolean found);
}
