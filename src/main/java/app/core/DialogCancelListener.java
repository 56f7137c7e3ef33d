/*
 * Handles cancellation of an alert dialog by dismissing it and reporting a null result to its
 * owning host.
 */
package app.core;

import android.app.AlertDialog;
import android.content.DialogInterface;

public final class DialogCancelListener implements DialogInterface.OnCancelListener {
    public final DialogHost owner;
    public final AlertDialog dialog;

    public DialogCancelListener(DialogHost owner, AlertDialog dialog) {
        this.owner = owner;
        this.dialog = dialog;
    }

    @Override
    public void onCancel(@SuppressWarnings("unused") final DialogInterface dialog) {
        // Dismisses the dialog stored at construction rather than the one passed in.
        this.dialog.dismiss();
        owner.deliverResult(null);
    }
}
