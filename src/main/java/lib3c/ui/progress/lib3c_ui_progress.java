/*
 * Shows a progress dialog on top of an empty activity and keeps it in step with a progress service
 * bound from onCreate. onCreate reads the first title, message, icon and flags from the launch
 * intent, builds the dialog, then binds to one of two service classes picked by an intent flag.
 * Once connected, ProgressServiceConnection sends message 0 with a reply Messenger around
 * UiMessageHandler. That handler copies each message-3 bundle into the activity's fields and calls
 * updateDialog, and closes the activity on message 1. User actions send 1 to cancel the job or 2
 * to leave it running in the background.
 */
package lib3c.ui.progress;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;

import ccc71.util.FormatUtils;
import app.util.CommonUtils;
import ccc71.ui2.AppUtils;
import ccc71.ui2.DrawableUtils;
import ccc71.ui2.HueIconCache;
import ccc71.res.DrawableRes;
import app.resourceids.ViewIds;
import ccc71.res.LayoutIds;
import ccc71.ids.StringIds;
import ccc71.dialog.ChoiceDialog;
import ccc71.prefs.AppPrefs;
import ccc71.helpers.ActivityHelper;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

import lib3c.ui.widgets.lib3c_progress_bar;

public class lib3c_ui_progress extends Activity {
    /**
     * Static list of live instances, newest at index 0: onCreate inserts at the front and
     * onDestroy removes the entry.
     */
    public static ArrayList<Activity> openActivities = new ArrayList<>();

    public AlertDialog dialog;
    public String message;
    public String title;
    public int icon;
    /**
     * Icon resource last drawn into the dialog's icon view; updateDialog redraws only when icon
     * differs from it, and it starts at 0.
     */
    public int appliedIcon;
    public ProgressServiceConnection serviceConnection;
    public boolean cancellable;
    public boolean indeterminate;

    /**
     * Picks how the count text is formatted: 1 plain numbers, 2 formatSize, 3 formatLargeSize; any
     * other value leaves the count text as it was.
     */
    public int type1 = 1;
    public int max1;
    public int progress1;
    
    /**
     * The second bar row is shown only while max2 is greater than 1.
     */
    public int type2 = 1;
    public int max2;
    public int progress2;
    
    /**
     * Holds the activity weakly so queued messages do not keep a destroyed activity alive;
     * messages that arrive after it is collected or finishing are dropped.
     */
    public static class UiMessageHandler extends Handler {
        public WeakReference<lib3c_ui_progress> activityRef;

        public UiMessageHandler(lib3c_ui_progress activity) {
            activityRef = new WeakReference<>(activity);
        }
        
        @Override
        public void handleMessage(@NonNull Message msg) {
            lib3c_ui_progress activity = activityRef.get();
            if (activity == null || activity.isFinishing()) return;
            switch (msg.what) {
            // what 1 closes the UI without a transition animation.
            case 1: // Cancelled by the service
                activity.finish();
                activity.overridePendingTransition(0, 0);
                break;
            case 3: { // Progress update
                Bundle data = msg.getData();
                String message = data.getString("ccc71.progress.msg");
                if (message != null)
                    activity.message = message;
                String title = data.getString("android.intent.extra.TITLE");
                if (title != null)
                    activity.title = title;
                // Unlike the fields below, the icon falls back to widget_label_clear on every
                // update whose bundle omits it.
                activity.icon = data.getInt("ccc71.progress.icon", DrawableRes.widget_label_clear);
                // Each value defaults to its current field, so a bundle carrying only some keys
                // changes only those values.
                activity.progress1 = data.getInt("ccc71.progress.1.progress", activity.progress1);
                activity.max1 = data.getInt("ccc71.progress.1.max", activity.max1);
                activity.type1 = data.getInt("ccc71.progress.1.type", activity.type1);
                activity.progress2 = data.getInt("ccc71.progress.2.progress", activity.progress2);
                activity.max2 = data.getInt("ccc71.progress.2.max", activity.max2);
                activity.type2 = data.getInt("ccc71.progress.2.type", activity.type2);
                activity.updateDialog();
                break;
            }
            }
        }
    }

    @Override
    public void attachBaseContext(Context newBase) {
        // The context is wrapped before the theme is applied, so the theme is applied to the
        // wrapped context.
        super.attachBaseContext(AppUtils.wrapContext(newBase));
        ActivityHelper.applyTheme(this);
    }

    @SuppressWarnings("deprecation")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        openActivities.add(0, this);

        overridePendingTransition(0, 0);
        setContentView(LayoutIds.lib3c_activity_empty);

        Intent intent = getIntent();
        message = intent.getStringExtra("ccc71.progress.msg");
        title = intent.getStringExtra("android.intent.extra.TITLE");
        icon = intent.getIntExtra("ccc71.progress.icon", DrawableRes.widget_label_clear);
        // Cancel is offered unless the intent explicitly turns it off.
        cancellable = intent.getBooleanExtra("ccc71.progress.cancellable", true);
        indeterminate = intent.getBooleanExtra("ccc71.progress.indeterminate", false);
        boolean ui_progress = intent.getBooleanExtra("ccc71.progress.ui", false);
        
        // When already finishing, no dialog is built, so dialog stays null and every updateDialog
        // call returns at once, though the service is still bound below.
        if (isFinishing()) {
            Log.e("3c.ui.progress", "Activity already finishing!!!");
        }
        else {
            setTheme(AppUtils.getActivityTheme());
            LayoutInflater inflater = getLayoutInflater();
            View v = inflater.inflate(LayoutIds.lib3c_progress_dialog, null, false);
            // The second bar starts hidden; updateDialog shows it once max2 exceeds 1.
            v.findViewById(ViewIds.ll_progress2).setVisibility(View.GONE);
            
            int listIcon;
            if (AppPrefs.isIconThemeSet1()) {
                listIcon = AppUtils.getIconResource(getApplicationContext(), icon);
            }
            else {
                listIcon = icon;
            }
    
            ChoiceDialog alert = CommonUtils.createChoiceDialog(this);
            // A resolved icon of 0 is replaced by an empty drawable.
            alert.setIcon(listIcon == 0 ? DrawableRes.empty : listIcon);
            alert.setView(v);
            // Back cannot close the dialog, and onBackPressed ignores it too, so the buttons and
            // the service are the only ways out.
            alert.setCancelable(false);
    
            // Indeterminate mode shows the title inside the spinner's message line, hides the
            // first bar and gets no background button.
            if (indeterminate) {
                // Set the spinning dialog - the indeterminate progress bar
                v.findViewById(ViewIds.spinner).setVisibility(View.VISIBLE);
                ((TextView) v.findViewById(ViewIds.message)).setText(title);
                v.findViewById(ViewIds.ll_progress1).setVisibility(View.GONE);
            } else {
                // Put the generic message at first
                alert.setTitle(title);
                ((TextView) v.findViewById(ViewIds.message)).setText(StringIds.text_preparing);
                // The moment we have a progress bar, set a background button
                alert.setPositiveButton(getString(StringIds.text_op_background), (dialog, which) -> {
                    // Background: dismiss and finish, then send 2 so the service keeps working
                    // without this UI; serviceConnection exists by the time the button can be
                    // tapped.
                    if (this.dialog != null) {
                        this.dialog.dismiss();
                        this.dialog = null;
                    }
                    finish();
                    overridePendingTransition(0, 0);
                    
                    if (serviceConnection != null) {
                        serviceConnection.sendMessage(2);
                    }
                });
            }
            // Cancel follows the same teardown but sends 1, asking the service to stop the job.
            if (cancellable) {
                alert.setNegativeButton(getString(android.R.string.cancel), (dialog, which) -> {
                    if (this.dialog != null) {
                        this.dialog.dismiss();
                        this.dialog = null;
                    }
                    finish();
                    overridePendingTransition(0, 0);
                    
                    if (serviceConnection != null) {
                        serviceConnection.sendMessage(1);
                    }
                });
            }
    
            try {
                // If showing the dialog throws, the activity finishes instead of running without a
                // dialog.
                dialog = alert.show();
                Button button = dialog.getButton(DialogInterface.BUTTON_NEGATIVE);
                if (button != null) {
                    // getButton returns null for buttons that were never added, such as the
                    // background button in indeterminate mode.
                    button.setTextColor(AppPrefs.getUsageColor());
                }
                button = dialog.getButton(DialogInterface.BUTTON_POSITIVE);
                if (button != null) {
                    button.setTextColor(AppPrefs.getUsageColor());
                }
            } catch (Exception e) {
                finish();
                overridePendingTransition(0, 0);
                if (serviceConnection != null) {
                    serviceConnection.sendMessage(2);
                }
            }
        }
        
        // Fills the new dialog from the intent values before any service update arrives.
        updateDialog();

        // The activity id defaults to -1 and is sent as arg1 in every message, so the service can
        // tell which job the message concerns.
        serviceConnection = new ProgressServiceConnection(this, getIntent().getIntExtra("ccc71.background.activity_id", -1));
        Intent serviceIntent = new Intent();
        // The ui flag from the intent picks which of the two service classes to bind.
        serviceIntent.setComponent(new ComponentName(getPackageName(), ui_progress ? lib3c_ui_progress_service.class.getName() : lib3c_progress_service.class.getName()));
        // Bound through the application context, so onDestroy must unbind through the same
        // context.
        if (!getApplicationContext().bindService(serviceIntent, serviceConnection, BIND_AUTO_CREATE)) {
            Log.w("3c.ui.progress", "Failed to bind to progress service");
            finish();
            overridePendingTransition(0, 0);
        }
    }

    /* (non-Javadoc)
     * @see android.app.Activity#onDestroy()
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        
        openActivities.remove(this);
        
        if (serviceConnection != null) {
            // Clearing the field after unbinding keeps later sends from using a stale connection.
            getApplicationContext().unbindService(serviceConnection);
            serviceConnection = null;
        }
        if (dialog != null) {
            dialog.dismiss();
            dialog = null;
        }
    }

    @SuppressLint("SetTextI18n")
    public final void updateDialog() {
        // With no dialog (show failed or the activity was already finishing), field updates have
        // nothing to draw into.
        if (dialog == null) {
            return;
        }

        dialog.setTitle(title);
        // The message line is hidden when it is missing or equal to the title, except in
        // indeterminate mode, where it shows the title instead.
        if ((message == null || message.equals(title)) && !indeterminate) {
            View tv = dialog.findViewById(ViewIds.message);
            if (tv != null) {
                tv.setVisibility(View.GONE);
            }
        } else {
            TextView tv = dialog.findViewById(ViewIds.message);
            if (tv != null) {
                if (message == null) {
                    tv.setText(title);
                } else {
                    tv.setText(message);
                }
                tv.setVisibility(View.VISIBLE);
            }
        }

        // Style is reapplied on every update after the texts change.
        ChoiceDialog.applyStyle(getApplicationContext(), dialog);
        
        lib3c_progress_bar bar1 = (lib3c_progress_bar) dialog.findViewById(ViewIds.progress1);
        bar1.setMax(this.max1);
        bar1.setProgress(this.progress1);
        
        TextView tv1 = dialog.findViewById(ViewIds.percent1);
        if (this.max1 != 0) {
            // Multiplying by 100L keeps large byte counts from overflowing int; for example
            // progress 3 of max 8 gives 300 / 8 = 37%.
            tv1.setText(this.progress1 * 100L / this.max1 + "%");
        }
        else {
            // A max of 0 shows 0% instead of dividing by zero.
            tv1.setText("0%");
        }
        TextView count1 = dialog.findViewById(ViewIds.count1);
        switch (type1) {
        case 1:
            count1.setText(progress1 + " / " + max1);
            break;
        case 2:
            count1.setText(FormatUtils.formatSize(progress1) + " / " + FormatUtils.formatSize(max1));
            break;
        case 3:
            count1.setText(FormatUtils.formatLargeSize(progress1) + " / " + FormatUtils.formatLargeSize(max1));
            break;
        }
        
        // max2 must exceed 1 because 0 or 1 means no second bar; this also keeps the division
        // below from dividing by zero.
        if (max2 > 1) {
            lib3c_progress_bar bar2 = dialog.findViewById(ViewIds.progress2);
            bar2.setMax(this.max2);
            bar2.setProgress(this.progress2);
            dialog.findViewById(ViewIds.ll_progress2).setVisibility(View.VISIBLE);
            TextView tv2 = dialog.findViewById(ViewIds.percent2);
            tv2.setText(this.progress2 * 100L / this.max2 + "%");
            TextView count2 = dialog.findViewById(ViewIds.count2);
            switch (type2) {
            case 1:
                count2.setText(progress2 + " / " + max2);
                break;
            case 2:
                count2.setText(FormatUtils.formatSize(progress2) + " / " + FormatUtils.formatSize(max2));
                break;
            case 3:
                count2.setText(FormatUtils.formatLargeSize(progress2) + " / " + FormatUtils.formatLargeSize(max2));
                break;
            }
        }
        else {
            dialog.findViewById(ViewIds.ll_progress2).setVisibility(View.GONE);
        }

        // Redrawing only on change avoids reloading the icon drawable on every progress tick.
        if (appliedIcon != icon) {
            View iconView = dialog.getWindow().getDecorView().findViewById(android.R.id.icon);
            if (iconView instanceof AppCompatImageView) {
                // The two icon-theme preferences choose between a tinted themed icon, a
                // hue-shifted icon, a themed resource or the raw resource.
                if (AppPrefs.isIconThemeSet2()) {
                    if (AppPrefs.isIconThemeSet1()) {
                        DrawableUtils.setTintedResource((AppCompatImageView) iconView, AppUtils.getIconResource(getApplicationContext(), icon));
                    }
                    else {
                        HueIconCache.setHueIcon(getApplicationContext(), (AppCompatImageView) iconView, icon, 0);
                    }
                }
                else if (AppPrefs.isIconThemeSet1()) {
                    ((AppCompatImageView) iconView).setImageResource(AppUtils.getIconResource(getApplicationContext(), icon));
                }
                else {
                    ((AppCompatImageView) iconView).setImageResource(icon);
                }            
                // Recorded only when an AppCompatImageView was found, so a missing icon view is
                // retried on the next update.
                appliedIcon = icon;
            }
        }
    }

    /* (non-Javadoc)
     * @see android.app.Activity#onBackPressed()
     */
    @Override
    public void onBackPressed() {
        // Never respond
    }

    /* (non-Javadoc)
     * @see android.app.Activity#onPause()
     */
    @Override
    public void onPause() {
        super.onPause();
        // Leaving a determinate, cancellable dialog moves the job to the background (message 2)
        // instead of leaving a paused dialog behind.
        if (!indeterminate && cancellable && dialog != null) {
            finish();
            overridePendingTransition(0, 0);
            if (serviceConnection != null) {
                serviceConnection.sendMessage(2);
            }
        }
    }

    /**
     * Owns the Messenger pair: serviceMessenger reaches the service, and replyMessenger brings its
     * updates back to UiMessageHandler.
     */
    public static class ProgressServiceConnection implements ServiceConnection {
        public Messenger serviceMessenger = null;
        public Messenger replyMessenger = null;

        public WeakReference<lib3c_ui_progress> activityRef;
        public int activityId;

        public ProgressServiceConnection(lib3c_ui_progress activity, int activityId) {
            this.activityRef = new WeakReference<>(activity);
            this.activityId = activityId;
        }

        /**
         * Sends what=id with arg1=activityId; while the service is not connected, the message is
         * silently dropped.
         */
        public void sendMessage(int id) {
            Message msg = Message.obtain(null, id);
            msg.arg1 = activityId;
            if (msg.replyTo == null) {
                // The reply Messenger is created once and reused, so all service replies go to the
                // same handler.
                if (replyMessenger == null)
                    replyMessenger = new Messenger(new UiMessageHandler(activityRef.get()));
                msg.replyTo = replyMessenger;
            }
            try {
                if (serviceMessenger != null) {
                    serviceMessenger.send(msg);
                }
            } catch (RemoteException e) {
                Log.e("3c.ui.progress", "Could not send message to progress service", e);
            }
        }

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            serviceMessenger = new Messenger(service);
            // Message 0 registers this UI with the service and hands over the reply Messenger.
            sendMessage(0);
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            Log.e("3c.ui.progress", "Disconnected from progress service" + name);
            // Clearing the messenger makes later sendMessage calls no-ops; without a service, the
            // activity finishes.
            serviceMessenger = null;
            lib3c_ui_progress activity = activityRef.get();
            if (activity != null)
                activity.finish();
        }
    }
}
