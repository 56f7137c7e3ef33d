/*
 * Handles the result of a storage-folder picker for the owner's storage preference. Cancelling
 * puts the owner's previous value back into both the stored preference and the list preference.
 * Selecting rejects paths containing a space. Otherwise it offers to move app data from the
 * owner's current path when the new folder differs, then stores the chosen path with a trailing
 * slash.
 */
package lib3c.ui.settings.fragments;

import android.util.Log;

import androidx.preference.ListPreference;

import support.AppPrefs;
import support.ConfirmDialog;
import app.support.DialogAction;
import app.support.FileEntry2;
import app.support.FileFactory;
import support.MoveDataCallback;
import app.support.VirtualFile;

import ccc71.tm.R;

public final class PathSelectListener extends FileFactory {
    public final lib3c_general_fragment.StoragePreferenceListener.StorageChangeCallback owner;

    public PathSelectListener(lib3c_general_fragment.StoragePreferenceListener.StorageChangeCallback owner) {
        super();

        this.owner = owner;
    }

    @Override
    public void onCancelled() {
        // Cancelling reverts both the saved storage path and the value shown in the list
        // preference to the same old value, so they stay in step.
        final String oldFolder = owner.oldValue;
        AppPrefs.setStoragePath(owner.parent.activity, oldFolder);
        ((ListPreference) owner.parent.preference).setValue(oldFolder);
    }

    @Override
    public void onSelected(VirtualFile dir) {
        final FileEntry2 oldDir;
        final FileEntry2 newDir;

        String selectedPath = dir.getPath();

        // Check if we have space we don't support that
        if (selectedPath.contains(" ")) {
            new ConfirmDialog(owner.parent.activity, R.string.space_not_supported, true);
            return;
        }

        oldDir = FileFactory.getFile(owner.currentPath);
        newDir = FileFactory.getFile(selectedPath);

        // The move dialog is offered only when the folders differ, but the new path is saved below
        // either way, without waiting for the user's answer.
        if (!oldDir.isSame(newDir)) {
            Log.d("3c.ui", "Moving content from " + oldDir.getPath() + " to " + newDir.getPath());
            new ConfirmDialog(owner.parent.activity, DialogAction.MOVE_APP_DATA, R.string.yes_no_move_app_data,
                    new MoveDataCallback(owner.parent.activity, oldDir, newDir, 1), true);
        } else {
            Log.w("3c.ui", "Not moving content from " + oldDir.getPath() + " to " + newDir.getPath());
        }

        // Normalise to a trailing slash, so "/sdcard/data" is stored as "/sdcard/data/".
        if (!selectedPath.endsWith("/")) {
            selectedPath += "/";
        }
        AppPrefs.updateStoragePath(selectedPath);
    }
}
