/*
 * Task whose dismissal callback closes the given app dialog, whatever the flag passed in.
 */
package app.support;

public final class DialogDismissTask extends BaseTask
{
    public final OpenAppDialog dialog;

    public DialogDismissTask(OpenAppDialog lib3cAppDialog)
    {
        this.dialog = lib3cAppDialog;
    }

    @Override
    public final void onDismiss(boolean dismissExec)
    {
        dialog.dismiss();
    }
}
