package ccc71.progress;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.PowerManager;
import android.os.SystemClock;
import android.util.Log;

import androidx.fragment.app.Fragment;

import ccc71.res.DrawableRes;
import app.core.BackgroundTask;
import ccc71.ui2.Marker;
import app.util.CommonUtils;

import lib3c.lib3c_root;
import lib3c.ui.progress.lib3c_progress_service;
import lib3c.ui.progress.lib3c_ui_progress;
import lib3c.ui.progress.lib3c_ui_progress_service;

/**
 * Async task that shows its progress in a notification and a UI activity.
 */
public abstract class ProgressTask extends BackgroundTask implements Marker {
    /**
     * Flag to handle the notification display
     */
    public int flags = 1;
    /**
     * Context to use to build the activity
     */
    public Context context = null;
    /**
     * Activity to use to build the UI
     */
    public Activity activity = null;
    /**
     * Assigned by addProgress in onPreExecute. While it is 0, updateNotification does nothing and
     * the removal branches are skipped.
     */
    public int notificationId = 0;
    /**
     * Can the notification be canceled
     */
    public boolean cancelable;
    /**
     * Can the notification be dismissed
     */
    public boolean dismissable;
    /**
     * Notification sub-title, updated with progress
     */
    public String message;
    /**
     * Progress bar style
     */
    public int style = 1;
    /**
     * Notification title and activity title
     */
    public String title;
    /**
     * Notification icon
     */
    public int iconMode;
    /**
     * Progress bar maximum value for the main progress.
     */
    public int progressMax = 0;
    /**
     * Progress bar maximum value for the secondary progress bar.
     */
    public int secondaryMax = 0;
    @SuppressWarnings("CanBeFinal")
    public lib3c_progress_service progressService;
    public boolean uiMode = false;
    public int progressCurrent = 0;
    public int secondaryCurrent = 0;
    public Object result = null;
    public volatile boolean resultReady = false;

    /***
     * Constructor for the task using the arguments
     *
     * @param constext the context used for building the task and the activity
     * @param titleId the String id used as title, both for the pending notification and for the activity
     * @param iconMode the state icon (used to display the icon in front of the notification)
     * @param notificationIsCancelable true if the notification can be swiped out, false otherwise
     * @param notificationIsDismissable true if the notification can be dismissed
     */
    public ProgressTask(Object constext, int titleId, int iconMode, boolean notificationIsCancelable, boolean notificationIsDismissable) {
        // The title id is resolved by casting constext to Context, so an Activity or another
        // Context is needed here. A Fragment fails this cast.
        this(constext, ((Context) constext).getString(titleId), iconMode, notificationIsCancelable, notificationIsDismissable);
    }

    /***
     * Constructor for the task using the arguments
     *
     * @param constext the context used for building the task and the activity
     * @param title the title string
     * @param iconMode the state icon (used to display the icon in front of the notification)
     */
    public ProgressTask(Object constext, String title, int iconMode) {
        // The notification cannot be swiped out but can be dismissed.
        this(constext, title, iconMode, false, true);
    }

    /***
     * Constructor for the task using the arguments
     *
     * @param constext the context used for building the task and the activity (an Activity, a Fragment or a Context)
     * @param title the title string
     * @param iconMode the state icon (used to display the icon in front of the notification)
     * @param nCancelable true if the notification can be swiped out, false otherwise
     * @param nDismissable true if the notification can be dismissed
     */
    public ProgressTask(Object constext, String title, int iconMode, boolean nCancelable, boolean nDismissable) {
        // save parameter
        cancelable = nCancelable;
        dismissable = nDismissable;

        // handle context passing
        if (constext instanceof Activity) {
            activity = (Activity) constext;
            context = (Context) constext;
        }
        else if (constext instanceof Fragment) {
            // A detached Fragment has no activity. The context then comes from the Fragment itself
            // and can also be null.
            activity = ((Fragment) constext).getActivity();
            if (activity != null)
                context = activity.getApplicationContext();
            else
                context = ((Fragment) constext).getContext();
        }
        else {
            activity = null;
            // Anything that is neither an Activity nor a Fragment must be a Context, or this cast
            // throws.
            context = (Context) constext;
        }

        // the UI progress service is always used
        lib3c_root.isAvailable();
        // uiMode is always true, so the UI progress service is picked below and confirmations look
        // for open progress activities.
        uiMode = true;

        progressService = uiMode ? new lib3c_ui_progress_service() : new lib3c_progress_service();

        // save the title
        this.title = title;

        // handle the icon
        if (iconMode == 0) {
            // 0 means no icon was given, so DrawableRes.empty is used in its place.
            this.iconMode = DrawableRes.empty;
        }
        else {
            this.iconMode = iconMode;
        }
    }

    /**
     * Posts a confirmation request and blocks the calling thread until setResult runs, then
     * returns the result. Call it from work(), never from the thread that runs onProgressUpdate,
     * or the wait below never ends.
     */
    public Object askConfirmation(@SuppressWarnings("SameParameterValue") Object value) {
        // Cleared first so a result left by an earlier confirmation is not returned.
        resultReady = false;

        // wait briefly for a progress activity to be opened
        if (uiMode) {
            // Gives a progress activity up to about 500 ms (10 x 50 ms) to open. Without one, code
            // 3 answers null straight away.
            for (int i = 10; i > 0 && lib3c_ui_progress.openActivities.size() == 0; i--) {
                SystemClock.sleep(50);
            }
        }

        // Code 3 selects the confirmation branch of onProgressUpdate.
        super.publishProgress(3, value);

        while (!resultReady) {
            SystemClock.sleep(100);
        }

        return result;
    }

    public abstract void work();

    public void setStyle(int style) {
        this.style = style;
    }

    public void publishFirstProgress(int current, int max, String message) {
        // Code 1 carries current, max and message for the main bar. A null message keeps the
        // previous one.
        super.publishProgress(1, current, max, message);
    }

    /**
     * Shows the confirmation request; the default gives a null result. Override this for anything more custom.
     *
     * @param activity the activity to use to display the message
     * @param value the message to show
     */
    public void onConfirm(Activity activity, Object value) {
        // Any override must end in setResult, or askConfirmation keeps waiting.
        setResult(null);
    }

    /**
     * Sends all current progress fields to the service, but only while a notification id is held.
     */
    public final void updateNotification() {
        if (notificationId != 0) {
            progressService.updateProgress(context, notificationId, title, message, iconMode, progressMax, progressCurrent, style, secondaryMax, secondaryCurrent, flags);
        }
    }

    public void publishSecondProgress(int current, int max, String message) {
        // Code 2 does the same as code 1 for the secondary bar.
        super.publishProgress(2, current, max, message);
    }

    public void setResult(Object value) {
        // The value is stored before the flag that askConfirmation polls for.
        result = value;
        resultReady = true;
    }

    /**
     * Internal AsyncTask method. Do not override!
     *
     * @param params not used
     * @return task exit value
     */
    @Override
    public Object doInBackground(Object[] params) {
        PowerManager.WakeLock wl = null;
        // The partial wake lock is taken only when WAKE_LOCK is granted. Otherwise work() runs
        // without it.
        if (context.checkCallingOrSelfPermission(android.Manifest.permission.WAKE_LOCK) == PackageManager.PERMISSION_GRANTED) {
            PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
            wl = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "3c:tasks");
            wl.acquire();
        }
        // The worker thread runs at minimum priority.
        Thread.currentThread().setPriority(Thread.MIN_PRIORITY);

        // Any Throwable from work() is logged and swallowed, so the wake lock is still released
        // and null is returned.
        try {
            work();
        } catch (Throwable e) {
            CommonUtils.logCrash(e, true);
        }

        if (wl != null)
            wl.release();
        return null;
    }

    /**
     * Internal AsyncTask method. Do not override or you'll loose notifications!
     */
    @Override
    public void onCancelled() {
        if (notificationId != 0) {
            progressService.removeProgress(context, notificationId);
            notificationId = -1;
        }
    }

    /**
     * Internal AsyncTask method. Do not override or you'll loose notifications!
     *
     * @param result not used
     */
    public void onPostExecute(Void result) {
        // Removes the notification when the task ends. The id is reset so later updates are
        // ignored.
        if (notificationId != 0) {
            progressService.removeProgress(context, notificationId);
            notificationId = 0;
        }
    }

    /**
     * The task's end as the executor reports it, handed to onPostExecute(Void).
     */
    @Override
    public void onPostExecute(Object result) {
        onPostExecute((Void) result);
    }

    /*
     * (non-Javadoc)
     * @see app.core.BackgroundTask#onPreExecute()
     */
    @Override
    public void onPreExecute() {
        // add a progress
        notificationId = progressService.addProgress(this, context, title, message, iconMode, 0, cancelable, dismissable, (activity != null));

        super.onPreExecute();
    }

    /*
     * (non-Javadoc)
     * @see app.core.BackgroundTask#onProgressUpdate(java.lang.Object[])
     */
    @Override
    public final void onProgressUpdate(Object... values) {
        // Updates without an Integer code are ignored. Code 1 is the main bar, 2 the secondary bar
        // and 3 a confirmation.
        if (!(values[0] instanceof Integer)) return;
        int p = (Integer) values[0];
        switch (p) {
            case 0: {
                final Object[] args = (Object[]) values[1];
                break;
            }
            case 1: {
                progressCurrent = (Integer) values[1];
                progressMax = (Integer) values[2];
                if (values[3] != null)
                    message = ((String) values[3]);
                updateNotification();
                break;
            }
            case 2: {
                secondaryCurrent = (Integer) values[1];
                secondaryMax = (Integer) values[2];
                if (values[3] != null)
                    message = ((String) values[3]);
                updateNotification();
                break;
            }
            case 3: {
                // The confirmation is shown on the first open progress activity. With none open,
                // the result is set to null so the waiting thread returns.
                if (uiMode && lib3c_ui_progress.openActivities.size() != 0) {
                    onConfirm(lib3c_ui_progress.openActivities.get(0), values[1]);
                }
                else {
                    Log.w("3c.ui.progress", "Confirmation message should not be asked from background services: " + uiMode + " / " + lib3c_ui_progress.openActivities.size());
                    setResult(null);
                }
                // A task cancelled while asking still gets its notification removed here.
                if (isCancelled()) {
                    if (notificationId != 0) {
                        progressService.removeProgress(context, notificationId);
                        notificationId = 0;
                    }
                }
                break;
            }
        }
    }

    /**
     * Used to update progress bar.
     * To use internally only, use publishFirstProgress or publishSecondProgress instead.
     *
     * @param values update values
     */
    @Override
    public final void publishProgress(Object... values) {
        // Internal helpers call super.publishProgress and skip this. A direct call logs a stack
        // trace but is still forwarded.
        Log.w("3c.ui.progress", "Should not use publishProgress from here!", new Exception());
        super.publishProgress(values);
    }
}
