/*
 * Task that dismisses the DialogHost's owner dialog on any visibility change, whether shown or
 * hidden.
 */
package app.support;

public final class DialogDismisser extends BaseTask {
    public final DialogHost dialog;

    public DialogDismisser(DialogHost dialogHost) {
        this.dialog = dialogHost;
    }

    @Override
    public final void onVisibilityChanged(boolean shown) {
        this.dialog.owner.dismiss();
    }
}
