package lib3c.ui.browse;

import ccc71.storage.FileEntry;

// the listener to set for your captured selections
public interface ilib3c_browse_listener {
    /**
     * Cancelled.
     */
    void onCancelled();
    /**
     * Selected.
     *
     * @param selection the selection
     */
    void onSelected(FileEntry selection);
    /**
     * Get icon int
     *
     * @param file the file to query
     * @return icon
     */
    int getIcon(FileEntry file);
    int getIcon(boolean isDir, String fileName);
}
