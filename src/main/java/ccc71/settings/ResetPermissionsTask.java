/*
 * Clears the ask-again flag for every DialogAction in the background, then shows a success
 * message.
 */
package ccc71.settings;

import android.content.Context;

import app.settings.SettingsActivity;
import app.util.CommonUtils;
import app.support.ConfirmDialog;
import app.core.BackgroundTask;
import app.support.DialogAction;
import ccc71.ids.StringIds;

import lib3c.ui.settings.fragments.lib3c_general_fragment;

public class ResetPermissionsTask extends BackgroundTask<Void, Void, Void> {
    public final SettingsActivity activity;

    public ResetPermissionsTask(lib3c_general_fragment generalFragment, SettingsActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public Void doInBackground(Void... voidArr) {
        // Iterating values() resets each action in turn, so one added to DialogAction is reset
        // too.
        for (DialogAction permissionSet : DialogAction.values())
            ConfirmDialog.resetAskAgain(permissionSet);
        return null;
    }

    @Override
    public void onPostExecute(Void result) {
        // Runs after the loop completes; the message is shown without any check of the reset
        // results.
        CommonUtils.showMessageRes((Context) activity, StringIds.text_op_success, false);
    }
}
