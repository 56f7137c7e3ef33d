package lib3c.ui.browse;

import ccc71.storage.FileEntry;

/**
 * Told the outcome of a folder browser, and asked for the icon of each entry it lists.
 */
public interface ilib3c_browse_listener {
    /**
     * The icon of file; null stands for the parent entry.
     */
    int getIcon(FileEntry file);

    int getIcon(boolean isDir, String fileName);

    void onSelected(FileEntry file);

    void onCancelled();
}
