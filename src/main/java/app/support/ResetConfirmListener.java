/*
 * Asks for confirmation when a settings preference is clicked and, on yes, starts a task that
 * resets the remembered answers. RESET_YESNO is not PERMANENT, so ConfirmDialog adds its
 * do-not-ask box and returns a saved answer at once if one exists. The click handler passes a
 * fresh instance of this class as the callback, and onResult runs on that instance.
 */
package app.support;

import androidx.preference.Preference;

import ccc71.tm.R;

import lib3c.ui.settings.fragments.lib3c_general_fragment;
import lib3c.ui.settings.lib3c_ui_settings;

public final class ResetConfirmListener implements Preference.OnPreferenceClickListener, ConfirmDialog.Callback {
    public final lib3c_general_fragment fragment;
    public final lib3c_ui_settings settingsActivity;

    public ResetConfirmListener(lib3c_general_fragment fragment, lib3c_ui_settings settings) {
        this.fragment = fragment;
        settingsActivity = settings;
    }

    @Override
    public void onResult(boolean confirmed) {
        // Only a yes starts the reset; a no, or a dialog closed without an answer, does nothing.
        if (confirmed) {
            ResetAnswersTask task = new ResetAnswersTask(settingsActivity);
            task.execute();
        }
    }

    @Override
    public boolean onPreferenceClick(Preference preference) {
        // ask before resetting the remembered answers
        new ConfirmDialog(settingsActivity, DialogAction.RESET_YESNO, R.string
                .text_reset_yes_no_confirmation, new ResetConfirmListener(fragment, settingsActivity));
        // True marks the preference click as handled.
        return true;
    }
}
