package app.support;

import android.app.Activity;

import app.util.CommonUtils;
import ccc71.storage.FileEntry;

/**
 * Opens a file or a folder in the sibling file explorer app.
 */
public final class FileBrowser {
    /**
     * done then hears the result (onResult) and that its caller may close (onDismiss).
     */
    public static void open(Activity activity, FileEntry file, BaseTask done) {
        CommonUtils.openInExplorer(activity, file);
        if (done != null) {
            done.onResult(true);
            done.onDismiss(true);
        }
    }
}
