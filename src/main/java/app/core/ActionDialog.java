package app.core;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.CheckBox;

import ccc71.prefs.AppPrefs;
import ccc71.tm.R;

import java.util.ArrayList;

/**
 * Yes/no or OK dialog. A dialog with an id (not -1) is shown once at a time and offers "do not ask
 * again"; once that is ticked with yes, isAccepted(id) holds and the dialog answers yes at once
 * without showing. persistent marks a dialog that must not close on a tap outside it.
 */
public final class ActionDialog implements DialogInterface.OnClickListener, DialogInterface.OnDismissListener {
    public static final Object LOCK = new Object();
    public static final ArrayList<Integer> openDialogs = new ArrayList<>();

    public final int id;
    public ConfirmListener listener;
    public AlertDialog dialog;
    public CheckBox checkBox;
    public boolean persistent;
    public boolean answered;

    public ActionDialog(Activity activity, int messageId, ConfirmListener listener) {
        this(activity, -1, activity.getString(messageId), listener, false, false);
    }

    public ActionDialog(Activity activity, String message, ConfirmListener listener, boolean yesNo, boolean handleNo) {
        this(activity, -1, message, listener, yesNo, handleNo);
    }

    public ActionDialog(Activity activity, int id, String message, ConfirmListener listener, boolean yesNo, boolean handleNo) {
        this.id = id;
        this.listener = listener;
        if (id != -1) {
            synchronized (LOCK) {
                if (openDialogs.contains(id)) return;
                if (isAccepted(id)) {
                    if (listener != null) listener.onConfirm(true);
                    return;
                }
                openDialogs.add(id);
            }
        }
        Context context = activity;
        AlertDialog.Builder builder = new AlertDialog.Builder(context).setMessage(message);
        if (id != -1) {
            checkBox = new CheckBox(context);
            checkBox.setText(R.string.text_yes_no_do_not_ask_again);
            builder.setView(checkBox);
        }
        if (yesNo) {
            builder.setPositiveButton(android.R.string.yes, this);
            builder.setNegativeButton(android.R.string.no, this);
        } else {
            builder.setPositiveButton(android.R.string.ok, this);
        }
        dialog = builder.create();
        dialog.setCanceledOnTouchOutside(false);
        dialog.setOnDismissListener(this);
        dialog.show();
    }

    public static boolean isAccepted(int id) {
        return AppPrefs.getPrefs().getBoolean("dialog_accepted_" + id, false);
    }

    public static void markAccepted(int id) {
        AppPrefs.getPrefs().edit().putBoolean("dialog_accepted_" + id, true).apply();
    }

    @Override
    public final void onClick(DialogInterface d, int which) {
        boolean yes = which == DialogInterface.BUTTON_POSITIVE;
        answered = true;
        if (yes && checkBox != null && checkBox.isChecked()) markAccepted(id);
        if (listener != null) listener.onConfirm(yes);
    }

    @Override
    public final void onDismiss(DialogInterface d) {
        synchronized (LOCK) {
            openDialogs.remove(Integer.valueOf(id));
        }
        if (!answered && listener != null) listener.onConfirm(false);
    }
}
