/*
 * Dialog callback that starts a MoveAppDataTask only when the user confirms the move.
 */
package ccc71.settings;

import app.settings.SettingsActivity;
import app.support.ConfirmDialog;
import ccc71.storage.FileEntry;
import ccc71.ui.MoveAppDataTask;

public final class MoveConfirmCallback implements ConfirmDialog.Callback {
    private final SettingsActivity activity;
    private final FileEntry source;
    private final FileEntry target;

    public MoveConfirmCallback(SettingsActivity settingsActivity, FileEntry fileEntry, FileEntry fileEntry2) {
        this.activity = settingsActivity;
        this.source = fileEntry;
        this.target = fileEntry2;
    }

    @Override
    public final void onResult(boolean result) {
        SettingsActivity settingsActivity = this.activity;
        FileEntry fileEntry = this.source;
        FileEntry fileEntry2 = this.target;
        // A negative answer does nothing; the caller has already saved the new path.
        if (result) {
            // The task receives target first, then source, then the activity, which is the reverse
            // of this class's constructor order.
            new MoveAppDataTask(fileEntry2, fileEntry, settingsActivity).executeUI(new Void[0]);
        }
    }
}
