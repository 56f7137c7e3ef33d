package app.support;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Handler;
import android.text.Html;
import android.text.util.Linkify;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import androidx.fragment.app.FragmentActivity;

import app.core.ConfirmCallback;

import ccc71.dialog.ChoiceDialog;
import ccc71.prefs.AppPrefs;

import ccc71.tm.R;

import java.util.ArrayList;

import lib3c.ui.widgets.lib3c_check_box;
import lib3c.ui.widgets.lib3c_text_view;

/**
 * A yes/no or informational dialog that can remember the user's answer per dialog action.
 */
public final class ConfirmDialog {

    /**
     * Ordinals of non-PERMANENT actions whose dialog is in progress. A second dialog for the same
     * action returns without showing anything or calling back.
     */
    public static final ArrayList<Integer> pendingDialogs = new ArrayList<>();
    public AlertDialog dialog;
    public Callback callback;
    public boolean handled = false;
    public String message;

    /**
     * On the remembered-answer path this receives the value that was given to saveAnswer.
     */
    public interface Callback {
        void onResult(boolean state);
    }

    /**
     * The callback form most listeners implement.
     */
    public interface ConfirmListener extends Callback {
    }

    /**
     * @param activity the parent activity of the dialog
     * @param callback the callback to return the result to
     */
    public ConfirmDialog(FragmentActivity activity, Callback callback) {
        // Asks for usage-stats access under GRANT_USAGE, with Yes and No buttons.
        this(activity, DialogAction.GRANT_USAGE, activity.getString(R.string.text_requires_usage_stats), callback, true, false, 0);
    }

    // Remembered answers, keyed by dialog action

    public static void resetAskAgain(DialogAction action) {
        // ROOT_REQUEST is stored under -255 and every other action under its ordinal, so
        // reordering DialogAction moves saved answers to other actions.
        int id = action == DialogAction.ROOT_REQUEST ? -255 : action.ordinal();
        SharedPreferences.Editor editor = AppPrefs.getEditor();
        editor.remove("YesNo_Ask_" + id);
        AppPrefs.applyEdits(editor);
    }

    public static boolean hasSavedAnswer(DialogAction action) {
        int id = action == DialogAction.ROOT_REQUEST ? -255 : action.ordinal();
        return AppPrefs.getPrefs().contains("YesNo_Ask_" + id);
    }

    public static boolean isSavedNo(DialogAction action) {
        int id = action == DialogAction.ROOT_REQUEST ? -255 : action.ordinal();
        // The stored flag is the inverse of the answer, so this returns what saveAnswer was given,
        // and false when nothing is saved.
        return !AppPrefs.getPrefs().getBoolean("YesNo_Ask_" + id, true);
    }

    public static void saveAnswer(DialogAction action, boolean answer) {
        int id = action == DialogAction.ROOT_REQUEST ? -255 : action.ordinal();
        SharedPreferences.Editor editor = AppPrefs.getEditor();
        // Stores the inverse of the answer. The key must match "YesNo_Ask_" + id as built by the
        // reading methods.
        editor.putBoolean("YesNo_Ask_" + id, !answer);
        AppPrefs.applyEdits(editor);
    }

    /**
     * @param activity the parent activity of the dialog
     * @param messageId the message to display
     * @param callback the callback to return the result to
     */
    public ConfirmDialog(Activity activity, int messageId, Callback callback) {
        this(activity, DialogAction.PERMANENT, activity.getString(messageId), callback, true, false, 0);
    }

    /**
     * @param activity the parent activity of the dialog
     * @param action DialogAction
     * @param message the message to display
     * @param callback the callback to return the result to
     */
    public ConfirmDialog(Activity activity, DialogAction action, int message, Callback callback) {
        this(activity, action, activity.getString(message), callback, true, false, 0);
    }

    /**
     * @param activity the parent activity of the dialog
     * @param message the message to display
     * @param callback the callback to return the result to
     */
    public ConfirmDialog(FragmentActivity activity, String message, Callback callback) {
        this(activity, DialogAction.PERMANENT, message, callback, true, false, 0);
    }

    /**
     * @param activity the parent activity of the dialog
     * @param messageId the message to display
     * @param dont_ask if set, Yes and No buttons are shown
     */
    public ConfirmDialog(Activity activity, int messageId, boolean dont_ask) {
        // No callback is passed, so the user's answer reaches nobody.
        this(activity, DialogAction.PERMANENT, activity.getString(messageId), null, dont_ask, false, 0);
    }

    /**
     * @param activity the parent activity of the dialog
     * @param action DialogAction
     * @param message the message to display
     * @param callback the callback to return the result to
     * @param dont_ask if set, Yes and No buttons are shown
     */
    public ConfirmDialog(FragmentActivity activity, DialogAction action, int message, Callback callback, boolean dont_ask) {
        this(activity, action, activity.getString(message), callback, dont_ask, false, 0);
    }

    /**
     * @param activity the parent activity of the dialog
     * @param messageId the message to display
     * @param callback the callback to return the result to
     */
    public ConfirmDialog(Activity activity, int messageId, ConfirmCallback callback) {
        // dont_ask is false here, so only an OK button is shown.
        this(activity, DialogAction.PERMANENT, activity.getString(messageId), callback, false, false, 0);
    }

    public ConfirmDialog(Activity activity, String message, Callback callback, boolean dont_ask, boolean handle_no) {
        this(activity, DialogAction.PERMANENT, message, callback, dont_ask, handle_no);
    }

    public ConfirmDialog(Activity activity, DialogAction action, String message, Callback callback, boolean dont_ask, boolean handle_no) {
        this(activity, action, message, callback, dont_ask, handle_no, 0);
    }

    /**
     * Main ConfirmDialog constructor
     *
     * @param activity the parent activity
     * @param action the dialog action; any action other than PERMANENT shows a "do not ask again" checkbox
     * @param message the message to display
     * @param callback The callback on "Yes" or "No"
     * @param dont_ask if set, Yes and No buttons are shown, else only OK
     * @param handle_no if set, the positive button is enabled only after a delay
     * @param root_action not used by this dialog
     */
    public ConfirmDialog(final Activity activity, final DialogAction action, final String message, final Callback callback, final boolean dont_ask,
                         boolean handle_no, int root_action) {
        final Context context = activity;
        // PERMANENT dialogs skip both the duplicate check and the "do not ask again" checkbox.
        if (action != DialogAction.PERMANENT) {
            Log.w("3c.ui", "Dialog " + action + " shown: " + pendingDialogs.contains(action.ordinal()));
            if (pendingDialogs.contains(action.ordinal()))
                return;
            pendingDialogs.add(action.ordinal());
        }

        int button_message = 0;
        this.callback = callback;
        // A remembered answer skips the dialog. The callback runs synchronously within this
        // constructor and dialog stays null.
        if (hasSavedAnswer(action)) {
            // No need to ask
            Log.w("3c.ui", "Dialog " + action + " auto-dismissed");
            pendingDialogs.remove(Integer.valueOf(action.ordinal()));
            if (callback != null)
                callback.onResult(isSavedNo(action));
            return;
        }
        // create dialog
        lib3c_check_box check_box = null;
        if (action != DialogAction.PERMANENT) {
            check_box = new lib3c_check_box(context);
            if (dont_ask)
                check_box.setText(R.string.text_yes_no_do_not_ask_again);
            else
                check_box.setText(R.string.text_yes_no_do_not_say_again);
        }
        ChoiceDialog aBuilder = new ChoiceDialog(context, 0);
        // The message goes into a custom layout so the checkbox can sit below a scrollable
        // message.
        if (check_box != null) {
            float scale = activity.getResources().getDisplayMetrics().density;
            // Converts 12 dp to pixels, e.g. density 2.0 gives 24 px.
            int checkBoxPadding = (int) (12 * scale);
            LinearLayout checkBoxLayout = new LinearLayout(context);
            checkBoxLayout.setOrientation(LinearLayout.VERTICAL);
            checkBoxLayout.setPadding(checkBoxPadding, checkBoxPadding, checkBoxPadding, checkBoxPadding);
            // force scroll in case message is too long to see
            ScrollView svw = new ScrollView(context);
            lib3c_text_view tview = new lib3c_text_view(context);
            // and apply transformations
            if (message.contains("<") && message.contains(">")) {
                // Html.fromHtml ignores plain newlines, so each one becomes a paragraph break.
                // This runs only when the message has both '<' and '>'.
                tview.setText(Html.fromHtml(message.replace("\n", "<p>")));
            }
            else
                tview.setText(message);
            // turn URLs to links if any
            tview.setAutoLinkMask(Linkify.WEB_URLS);
            Linkify.addLinks(tview, Linkify.WEB_URLS);
            tview.setFocusable(true);
            tview.setClickable(true);
            tview.setTextAppearance(context, android.R.style.TextAppearance_Medium);
            int pad = (int) (5 * scale);
            tview.setPadding(pad, pad, pad, pad);
            // add the scroller
            svw.addView(tview);
            // Weight 1 lets the scroller take the spare height while the checkbox keeps its
            // natural size.
            checkBoxLayout.addView(svw, new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
            // and the checkbox
            checkBoxLayout.addView(check_box);
            aBuilder.setView(checkBoxLayout);
        } else {
            // set message
            if (message.contains("<") && message.contains(">"))
                aBuilder.setMessage(Html.fromHtml(message));
            else
                aBuilder.setMessage(message);
        }
        // add buttons
        button_message = android.R.string.yes;
        // Without dont_ask the single button reads OK instead of Yes.
        if (!dont_ask)
            button_message = android.R.string.ok;
        final lib3c_check_box fcheck_box = check_box;
        aBuilder.setPositiveButton(button_message, new YesClickListener(this, action, fcheck_box));
        if (dont_ask)
            aBuilder.setNegativeButton(android.R.string.no, new DialogClickListener(this, fcheck_box, action, 2));
        // ROOT_REQUEST cannot be dismissed by Back or an outside tap; it needs a button.
        aBuilder.setCancelable(action != DialogAction.ROOT_REQUEST);
        dialog = aBuilder.show();
        dialog.setOnDismissListener(new DismissListener(this, action));
        if (dont_ask && check_box != null) {
            check_box.setOnCheckedChangeListener(new CheckedStateListener(this));
            check_box.setOnCheckedChangeListener(new CheckedChangeHandler(this, 1));
        }
        // fix text vs. checkbox
        if (check_box != null) {
            try {
                // Climbs three parents from the checkbox into the dialog's own container. This
                // depends on the platform's dialog layout, and any mismatch is only logged.
                View message_view = (View) check_box.getParent();
                if (message_view != null)
                    message_view = (View) message_view.getParent();
                if (message_view != null)
                    message_view = (View) message_view.getParent();
                if (message_view != null) {
                    ViewGroup.LayoutParams prms = message_view.getLayoutParams();
                    prms.width = ViewGroup.LayoutParams.MATCH_PARENT;
                    // Zero height with weight 1 makes that container fill the leftover space
                    // instead of pushing the checkbox out of view.
                    prms.height = 0;
                    if (prms instanceof LinearLayout.LayoutParams) {
                        ((LinearLayout.LayoutParams) prms).weight = 1.0f;
                        Log.d("3c.ui", "Setting weight on message view" + message_view);
                    } else
                        Log.w("3c.ui", "Impossible to set weight on message view" + prms);
                    message_view.requestLayout();
                } else
                    Log.w("3c.ui", "Impossible to set weight on message view - not found");
            }
            catch (Exception e) {
                Log.e("3c.ui", "Failed to adjust checkbox within dialog box, checkbox may disappear", e);
            }
        }
        // force delay
        if (handle_no) {
            // The positive button only exists after show(), so it is fetched here; null leaves it
            // enabled.
            final Button button = dialog.getButton(DialogInterface.BUTTON_POSITIVE);
            this.message = activity.getString(dont_ask ? android.R.string.yes : android.R.string.ok);
            Log.d("3c.ui", "Delay YES with button " + button);
            if (button != null) {
                button.setEnabled(false);
                // Handler binds to this thread's Looper, so the constructor must run on a thread
                // that has one, such as the main thread.
                final Handler handler = new Handler();
                // Re-enabling is left to DelayedEnableRunnable, posted 50 ms later.
                handler.postDelayed(new DelayedEnableRunnable(this, action, button, handler), 50);
            }
        }
    }

    /**
     * Yes: remembers the answer when "do not ask again" is ticked, then answers yes once.
     */
    public static final class YesClickListener implements DialogInterface.OnClickListener {
        public final ConfirmDialog owner;
        public final DialogAction action;
        public final lib3c_check_box checkBox;

        public YesClickListener(ConfirmDialog owner, DialogAction action, lib3c_check_box checkBox) {
            this.owner = owner;
            this.action = action;
            this.checkBox = checkBox;
        }

        @Override
        public void onClick(DialogInterface dialog, int which) {
            if (checkBox != null && checkBox.isChecked()) {
                saveAnswer(action, true);
            }
            Log.w("3c.ui", "Dialog " + action + " accepted");
            pendingDialogs.remove(Integer.valueOf(action.ordinal()));
            owner.handled = true;
            if (owner.callback != null) {
                owner.callback.onResult(true);
                owner.callback = null;
            }
        }
    }

    /**
     * Frees the action; a dialog closed without an answer answers no, unless handled was set.
     */
    public static final class DismissListener implements DialogInterface.OnDismissListener {
        public final ConfirmDialog owner;
        public final DialogAction action;

        public DismissListener(ConfirmDialog owner, DialogAction action) {
            this.owner = owner;
            this.action = action;
        }

        @Override
        public void onDismiss(DialogInterface dialog) {
            pendingDialogs.remove(Integer.valueOf(action.ordinal()));
            if (!owner.handled && owner.callback != null) {
                owner.callback.onResult(false);
            }
            owner.callback = null;
        }
    }

    /**
     * Follows the "do not ask again" box.
     */
    public static final class CheckedStateListener implements android.widget.CompoundButton.OnCheckedChangeListener {
        public final ConfirmDialog owner;

        public CheckedStateListener(ConfirmDialog owner) {
            this.owner = owner;
        }

        @Override
        public void onCheckedChanged(android.widget.CompoundButton button, boolean checked) {
            Log.d("3c.ui", "Do not ask again: " + checked);
        }
    }

    /**
     * Mode 1: while "do not ask again" is ticked, No is disabled, so only Yes is remembered.
     */
    public static final class CheckedChangeHandler implements android.widget.CompoundButton.OnCheckedChangeListener {
        public final ConfirmDialog owner;
        public final int mode;

        public CheckedChangeHandler(ConfirmDialog owner, int mode) {
            this.owner = owner;
            this.mode = mode;
        }

        @Override
        public void onCheckedChanged(android.widget.CompoundButton button, boolean checked) {
            if (mode == 1 && owner.dialog != null) {
                Button no = owner.dialog.getButton(DialogInterface.BUTTON_NEGATIVE);
                if (no != null) no.setEnabled(!checked);
            }
        }
    }

    /**
     * Re-enables the delayed positive button with its label.
     */
    public static final class DelayedEnableRunnable implements Runnable {
        public final ConfirmDialog owner;
        public final DialogAction action;
        public final Button button;
        public final Handler handler;

        public DelayedEnableRunnable(ConfirmDialog owner, DialogAction action, Button button, Handler handler) {
            this.owner = owner;
            this.action = action;
            this.button = button;
            this.handler = handler;
        }

        @Override
        public void run() {
            button.setText(owner.message);
            button.setEnabled(true);
        }
    }
}
