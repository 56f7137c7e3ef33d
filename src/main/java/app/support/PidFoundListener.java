package app.support;

import android.view.View;

import app.core.ResultCallback;
import ccc71.tm.R;

/**
 * Shows the logcat button of an app dialog once the pid of its app is found.
 */
public final class PidFoundListener implements ResultCallback {
    public final OpenAppDialog dialog;

    public PidFoundListener(OpenAppDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onResult(boolean found) {
        // The lookup ends later, so the button is only touched while the dialog is open.
        if (found && dialog.isShowing()) {
            View button = dialog.findViewById(R.id.button_logcat);
            if (button != null) {
                button.setVisibility(View.VISIBLE);
                button.setOnClickListener(dialog);
            }
        }
    }
}
