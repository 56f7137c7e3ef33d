package app.support;

import android.view.View;

import ccc71.tm.R;

/**
 * Shows the backup button of an app dialog only when backups of its app were found.
 */
public final class BackupButtonUpdater extends BaseTask {
    public final OpenAppDialog dialog;

    public BackupButtonUpdater(OpenAppDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onResult(boolean found) {
        View button = dialog.findViewById(R.id.button_open_backup);
        if (button != null) {
            button.setVisibility(found ? View.VISIBLE : View.GONE);
        }
        dialog.runDelayed();
    }
}
