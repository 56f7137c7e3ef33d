/*
 * Opens a rename prompt for one file when a view is clicked. The prompt is an edit box prefilled
 * with the current name, under a title chosen by whether the entry is a directory, with Cancel and
 * OK buttons. OK and cancel each pass the owning move task and the dialog given at construction on
 * to their own listeners.
 */
package app.support;

import android.app.Activity;
import android.app.AlertDialog;
import android.text.InputType;
import android.view.View;

import ccc71.tm.R;

import lib3c.ui.widgets.lib3c_edit_text;

public final class RenameClickListener implements View.OnClickListener {
    public final MoveTask owner;
    public final Activity activity;
    public final FileEntry file;
    public final AlertDialog dialog;

    public RenameClickListener(MoveTask moveTask, Activity activity, FileEntry file, AlertDialog alertDialog) {
        owner = moveTask;
        this.activity = activity;
        this.file = file;
        dialog = alertDialog;
    }

    @Override
    public void onClick(View v) {
        Activity owningActivity = activity;
        lib3c_edit_text renameEdit = new lib3c_edit_text(owningActivity);
        FileEntry fileName = file;
        renameEdit.setText(fileName.getName());
        // The visible-password variation together with the no-suggestions flag keeps the keyboard
        // from suggesting or correcting, so the name is taken exactly as typed.
        renameEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD |
                InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
        AlertDialogBuilder aBuilder = new AlertDialogBuilder(owningActivity);
        aBuilder.setTitle(fileName.isDirectory() ? R.string.title_rename_folder :
                R.string.title_rename_file);
        aBuilder.setNegativeButton(android.R.string.cancel, null);
        aBuilder.setCancelable(true);
        aBuilder.setView(renameEdit);
        AlertDialog alertDialog = dialog;
        // The confirm listener gets the edit box itself, so it reads the text only when OK is
        // pressed.
        aBuilder.setPositiveButton(android.R.string.ok, new RenameConfirmListener(owner, fileName, renameEdit, alertDialog));
        aBuilder.setOnCancelListener(new DialogCancelListener(owner, alertDialog));
        aBuilder.show(true);
        // Shown after the dialog is up, so the user can type the new name at once.
        CacheManager.showKeyboard(owner.host, renameEdit);
    }
}
