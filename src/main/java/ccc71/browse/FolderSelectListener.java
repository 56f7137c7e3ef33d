/*
 * Callback that receives the path string of a folder the user picked.
 */
package ccc71.browse;

public interface FolderSelectListener {
    void onFolderSelected(String folder);
}
