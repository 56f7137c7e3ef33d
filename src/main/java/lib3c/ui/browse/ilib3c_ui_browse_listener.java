package lib3c.ui.browse;

import app.support.VirtualFile;

// the listener to set for your captured selections
public interface ilib3c_ui_browse_listener {
    /**
     * Cancelled.
     */
    void onCancelled();
    /**
     * Selected.
     *
     * @param selection the selection
     */
    void onSelected(VirtualFile selection);
    /**
     * Get icon int
     *
     * @param file the file to query
     * @return icon
     */
    int getIcon(VirtualFile file);
}
