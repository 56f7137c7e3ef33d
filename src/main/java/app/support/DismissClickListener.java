/*
 * Handles a dialog button by dismissing the progress activity's dialog if there is one and
 * finishing the activity with no transition animation. It then reports result 2 to the activity's
 * callback when one is set.
 */
package app.support;

import android.app.Dialog;
import android.content.DialogInterface;

import lib3c.ui.progress.lib3c_ui_progress;

public final class DismissClickListener implements DialogInterface.OnClickListener {
    public final lib3c_ui_progress activity;

    public DismissClickListener(lib3c_ui_progress lib3c_ui_progress) {
        this.activity = lib3c_ui_progress;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int which) {
        lib3c_ui_progress lib3c_ui_progress = this.activity;
        Dialog dialog = lib3c_ui_progress.dialog;
        if (dialog != null) {
            dialog.dismiss();
            // Clearing the field keeps later code from touching a dialog that was already
            // dismissed.
            lib3c_ui_progress.dialog = null;
        }
        lib3c_ui_progress.finish();
        lib3c_ui_progress.overridePendingTransition(0, 0);
        lib3c_ui_progress.ProgressCallback callback = lib3c_ui_progress.callback;
        if (callback != null) {
            callback.onResult(2);
        }
    }
}
