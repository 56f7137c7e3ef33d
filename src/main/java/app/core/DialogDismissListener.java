/*
 * On dismissal, drops the dialog's entry from the shared collection of open dialogs and, if the
 * owner has a listener, reports the outcome as not confirmed.
 */
package app.core;

import android.content.DialogInterface;

public final class DialogDismissListener implements DialogInterface.OnDismissListener {
    public final int          key;
    public final ActionDialog owner;

    public DialogDismissListener(ActionDialog owner2, int key2) {
        this.owner = owner2;
        this.key = key2;
    }

    @Override
    public final void onDismiss(DialogInterface dialog) {
        // The key goes through RefreshTypeUtils.ordinalOf before removal, so entries must be
        // stored under that same mapped value for this to match.
        ActionDialog.openDialogs.remove(Integer.valueOf(RefreshTypeUtils.ordinalOf(this.key)));
        ConfirmListener callbacks = this.owner.listener;
        if (callbacks != null) {
            callbacks.onConfirm(false);
        }
    }
}
