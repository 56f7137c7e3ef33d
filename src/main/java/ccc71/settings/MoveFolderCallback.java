/*
 * Folder-picker callback for the data folder setting. Cancelling restores the previous value in
 * AppPrefs and on the ListPreference. Selecting a folder rejects any path containing a space.
 * Otherwise it asks to move data when the folder differs from the old one, then saves the chosen
 * path with a trailing slash.
 */
package ccc71.settings;

import android.preference.ListPreference;
import android.util.Log;

import ccc71.browse.BrowseIcons;
import app.util.CommonUtils;
import app.support.ConfirmDialog;
import ccc71.prefs.AppPrefs;
import ccc71.storage.FileEntry;
import app.support.DialogAction;
import ccc71.ui.StringIds;

import lib3c.ui.settings.fragments.lib3c_general_fragment;

public class MoveFolderCallback extends BrowseIcons {
    public final lib3c_general_fragment.DataFolderListener.DataFolderChange callback;

    public MoveFolderCallback(lib3c_general_fragment.DataFolderListener.DataFolderChange callback) {
        this.callback = callback;
    }

    @Override
    public void onCancelled() {
        AppPrefs.setAppData(callback.outer.activity, callback.previousValue);
        ((ListPreference)callback.outer.preference).setValue(callback.previousValue);
        super.onCancelled();
    }

    @Override
    public void onSelected(FileEntry fileEntry) {
        String path = fileEntry.getPath();
        if (path.contains(" ")) {
            new ConfirmDialog(callback.outer.activity, StringIds.space_not_supported, null, true);
            // The early return keeps a path with a space from being saved.
            return;
        } else {
            FileEntry oldDir = CommonUtils.resolveFile(callback.oldPath);
            FileEntry newDir = CommonUtils.resolveFile(path);
            // Choosing the same folder only logs the choice and opens no move dialog.
            if (oldDir.isSameAs(newDir)) {
                Log.w("3c.ui", "Not moving content from " + oldDir.getFullPath() + " to " + newDir.getFullPath());
            } else {
                new ConfirmDialog(callback.outer.activity, DialogAction.MOVE_APP_DATA,
                        StringIds.yes_no_move_app_data,
                        new MoveConfirmCallback(callback.outer.activity, oldDir, newDir), true);
            }
        }
        // The preference is saved here whether or not the move dialog is later confirmed;
        // "/sdcard/3c" becomes "/sdcard/3c/", and a path that already ends in "/" is kept as is.
        if (!path.endsWith("/"))
            path += "/";
        AppPrefs.setDataDirectoryPref(path);
    }
}
