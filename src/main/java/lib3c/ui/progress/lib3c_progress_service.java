/*
 * Runs as a started and bound service that keeps every progress task in one static list, newest
 * first, and shows one notification with id 4 for them. addProgress, updateProgress and
 * removeProgress change that list and then start the service again; onStartCommand picks the first
 * task whose owner is a ForegroundTaskState and either puts the service in the foreground for it
 * or rebuilds its notification, and it detaches the notification when no such task is left. Tasks
 * are identified by their hashCode, which addProgress returns and the other calls take. A client
 * with a replyTo Messenger gets message 3 carrying the full state on each update and message 1
 * when its task is removed.
 */
package lib3c.ui.progress;

import android.Manifest;
import android.app.Activity;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ServiceInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;
import android.util.Log;

import app.core.AppUtils2;
import app.core.ChannelFactory;
import app.core.ChannelHelper;
import ccc71.util.FormatUtils;
import app.core.ForegroundCompat;
import app.core.ForegroundTaskState;
import ccc71.ui2.AppUtils;
import app.core.NotificationHelper;
import app.core.ProgressNotificationBuilder;
import app.core.ProgressTask;
import app.core.ServiceMessageHandler;

import ccc71.tm.R;

import java.util.ArrayList;
import java.util.Date;

import lib3c.lib3c_root;

public class lib3c_progress_service extends Service {
    /**
     * Static, so every instance and caller share one list; each access locks on the list itself,
     * and index 0 holds the newest task.
     */
    public static final ArrayList tasks = new ArrayList<>();
    /**
     * hashCode of the task the foreground notification belongs to, or 0 when there is none;
     * volatile makes writes from service callbacks visible to removeTask on other threads.
     */
    public static volatile int foregroundTaskId = 0;
    /**
     * Created on the first bind and cleared on unbind, so a later bind builds a fresh handler.
     */
    public Messenger messenger;

    /**
     * Packs titles, messages, icon and both bars into a Bundle under what=3, with the task id in
     * arg1; it does nothing without replyTo, and a RemoteException, such as from a client process
     * that has died, is only logged.
     */
    public static void sendUpdate(final ProgressTask task) {
        if (task.replyTo != null) {
            Message msg = Message.obtain(null, 3);
            msg.arg1 = task.hashCode();
            Bundle bd = new Bundle();
            bd.putString("android.intent.extra.TITLE", task.title);
            bd.putString("ccc71.progress.msg", task.message);
            bd.putString("ccc71.progress.msg2", task.message2);
            bd.putInt("ccc71.progress.icon", task.icon);
            bd.putInt("ccc71.progress.1.max", task.max1);
            bd.putInt("ccc71.progress.1.progress", task.progress1);
            bd.putInt("ccc71.progress.1.type", task.type1);
            bd.putInt("ccc71.progress.2.max", task.max2);
            bd.putInt("ccc71.progress.2.progress", task.progress2);
            bd.putInt("ccc71.progress.2.type", task.type2);
            msg.setData(bd);
            try {
                task.replyTo.send(msg);
            } catch (RemoteException e) {
                Log.e("3c.ui", "Failed to send update message", e);
            }
        }
    }

    /**
     * Adds a task as the newest, starts this service and, with showUi, the progress screen.
     * Returns the id that updateProgress and removeProgress take.
     */
    public final int addProgress(Object owner, Context ctx, String title, String message, int icon, int percent, boolean cancellable, boolean dismissable, boolean showUi) {
        ProgressTask task = new ProgressTask();
        task.state = owner;
        task.title = title;
        task.message = message;
        task.icon = icon;
        task.percent = percent;
        task.cancellable = cancellable;
        // its screens close when it ends
        task.cancelOnRemove = true;
        task.showUi = showUi;
        task.startDate = new Date();
        synchronized (tasks) {
            // Added at the front, so when onStartCommand scans from index 0 the newest foreground
            // task wins the notification.
            tasks.add(0, task);
        }
        // Starting the service runs onStartCommand, which decides whether the new task owns the
        // foreground notification.
        AppUtils2.startService(ctx, new Intent(ctx.getApplicationContext(), getServiceClass()), false);
        if (showUi) {
            Intent intent = new Intent(ctx, lib3c_ui_progress.class);
            // Starting an activity from a context that is not an Activity requires
            // FLAG_ACTIVITY_NEW_TASK.
            if (!(ctx instanceof Activity)) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            intent.putExtra("ccc71.progress.cancellable", cancellable);
            intent.putExtra("ccc71.progress.icon", icon);
            intent.putExtra("android.intent.extra.TITLE", title);
            intent.putExtra("ccc71.progress.msg", message);
            intent.putExtra("ccc71.progress.ui", isUiEnabled());
            ctx.startActivity(intent);
        }
        // updateProgress and removeTask find the task by comparing with this same value.
        return task.hashCode();
    }

    /**
     * Stores the task's new state and sends it to its screen. The notification is refreshed, by
     * starting the service again, only when the percent, title, message or icon changed. The
     * percent follows the second bar when its max is above 1, else the first bar.
     */
    public final void updateProgress(Context ctx, int id, String title, String message, int icon, int max1, int progress1, int type1, int max2, int progress2, int flags) {
        synchronized (tasks) {
            for (Object item : tasks) {
                ProgressTask task = (ProgressTask) item;
                if (task.hashCode() != id) {
                    continue;
                }
                task.max1 = max1;
                task.progress1 = progress1;
                task.type1 = type1;
                task.max2 = max2;
                task.progress2 = progress2;
                task.flags = flags;
                // Stays 100 when max2 is at most 1 and max1 is 0. The products use long because
                // progress 30,000,000 times 100 would overflow an int; with max2 = 4 and progress2
                // = 1 the result is 25 whatever the first bar holds.
                int percent = 100;
                if (max2 > 1) {
                    percent = (int) (progress2 * 100L / max2);
                } else if (max1 != 0) {
                    percent = (int) (progress1 * 100L / max1);
                }
                // Computed before any field is overwritten, since it compares the new values with
                // the stored ones; a null title or message counts as no change.
                boolean changed = task.percent != percent || task.icon != icon
                        || (title != null && !title.equals(task.title))
                        || (message != null && !message.equals(task.message));
                task.percent = percent;
                task.icon = icon;
                // Null arguments keep the previous text rather than clearing it.
                if (message != null) {
                    task.message = message;
                }
                if (title != null) {
                    task.title = title;
                }
                // The client gets every update, while the notification is rebuilt only on a
                // visible change, which keeps the service from being started again for each small
                // step.
                sendUpdate(task);
                if (changed) {
                    AppUtils2.startService(ctx, new Intent(ctx.getApplicationContext(), getServiceClass()), false);
                }
                // Only the first match is updated; an unknown id changes nothing.
                break;
            }
        }
    }

    public final void removeProgress(Context ctx, int id) {
        removeTask(ctx, id);
    }

    /**
     * True in the variant whose progress screens are shown.
     */
    public boolean isUiEnabled() {
        // Not final, so a subclass can return true; addProgress passes the result to the progress
        // screen.
        return false;
    }

    public final void removeTask(Context appCtx, int id) {
        ArrayList arrayList = tasks;
        synchronized (arrayList) {
            int count = arrayList.size();
            if (count != 0) {
                for (int i = 0; i < count; i++) {
                    ProgressTask task = (ProgressTask) tasks.get(i);
                    if (task.hashCode() != id) {
                        continue;
                    }
                    // Breaking right after the removal keeps the shifted indexes from mattering.
                    tasks.remove(i);
                    int taskCount = tasks.size();
                    // The client is told the task ended (what=1); addProgress asks it for every task.
                    if (task.cancelOnRemove && task.replyTo != null) {
                        Message msg = Message.obtain(null, 1);
                        msg.arg1 = task.hashCode();
                        try {
                            task.replyTo.send(msg);
                        } catch (RemoteException e) {
                            Log.e("3c.ui", "Failed to send update message", e);
                        }
                    }
                    // If the removed task owned the foreground notification and others remain,
                    // starting again lets onStartCommand choose a new owner or detach the
                    // notification.
                    if (taskCount != 0 && id == foregroundTaskId) {
                        AppUtils2.startService(appCtx, new Intent(appCtx.getApplicationContext(), getServiceClass()), false);
                    }
                    // With no task left, the service is stopped and notification 4 is cancelled;
                    // cancel with a null tag matches the untagged notify(4, ...) used in
                    // onStartCommand.
                    if (taskCount == 0) {
                        appCtx.getApplicationContext().stopService(new Intent(appCtx.getApplicationContext(), getServiceClass()));
                        Context appCtx2 = appCtx.getApplicationContext();
                        NotificationHelper nu = new NotificationHelper(appCtx2);
                        if (nu.manager.areNotificationsEnabled()) {
                            nu.manager.cancel(null, 4);
                        }
                    }
                    break;
                }
            }
        }
    }

    @Override // android.app.Service
    public final IBinder onBind(Intent intent) {
        // The handler runs on the main looper and gets the application context together with the
        // runtime class, so a subclass's messages refer to that subclass.
        if (messenger == null) {
            Class serviceClass = getClass();
            ServiceMessageHandler handler = new ServiceMessageHandler(Looper.getMainLooper());
            handler.context = getApplicationContext();
            handler.serviceClass = serviceClass;
            messenger = new Messenger(handler);
        }
        return messenger.getBinder();
    }

    @Override // android.app.Service
    public final boolean onUnbind(Intent intent) {
        // Unbinding stops the service only if no task is pending; while tasks remain it keeps
        // running to hold their notification.
        messenger = null;
        ArrayList arrayList = tasks;
        synchronized (arrayList) {
            if (arrayList.isEmpty()) {
                stopSelf();
            }
        }
        return false;
    }

    @Override // android.app.Service
    public final int onStartCommand(Intent intent, int flags, int startId) {
        ProgressTask task;

        lib3c_root.init(this);

        int taskCount;

        ArrayList arrayList = tasks;
        synchronized (arrayList) {
            // The count and the choice of task are read under one lock, so the notification number
            // matches the list the task was taken from.
            taskCount = arrayList.size();
            // pick the first task that asks to run in the foreground
            task = null;
            int size = arrayList.size();
            for (int i = 0; i < size; i++) {
                ProgressTask testTask = (ProgressTask) arrayList.get(i);
                if (testTask.state != null && testTask.state instanceof ForegroundTaskState) {
                    task = testTask;
                    break;
                }
            }
        }

        if (task != null) {
            // Goes to the foreground only when a different task should own the notification,
            // otherwise the current notification is rebuilt.
            if (foregroundTaskId != task.hashCode()) {
                // foreground service type allowed by the manifest and granted permissions, 0 if none
                int type = 0;
                // Leaving this block early with break keeps type at 0, for example when the
                // service's own ServiceInfo cannot be read.
                resolveType:
                {
                    // Without the general FOREGROUND_SERVICE permission no type is chosen and the
                    // service stays in the background.
                    if (checkSelfPermission(Manifest.permission.FOREGROUND_SERVICE) == PackageManager.PERMISSION_GRANTED) {
                        if (AppUtils2.isSdkAtLeast(Build.VERSION_CODES.Q)) {
                            int serviceType;
                            try {
                                ServiceInfo si = getPackageManager().getServiceInfo(new ComponentName(this, getClass()), 0);
                                serviceType = si.getForegroundServiceType();
                            } catch (Exception e) {
                                break resolveType;
                            }
                            // Data sync is used when the manifest declares it and, from
                            // UPSIDE_DOWN_CAKE on, its specific permission is granted; otherwise
                            // special use is tried under the same two conditions.
                            if ((serviceType & ServiceInfo.FOREGROUND_SERVICE_TYPE_DATA_SYNC) != 0
                                    && (!AppUtils2.isSdkAtLeast(Build.VERSION_CODES.UPSIDE_DOWN_CAKE)
                                    || checkSelfPermission(Manifest.permission.FOREGROUND_SERVICE_DATA_SYNC) == PackageManager.PERMISSION_GRANTED)) {
                                type = ServiceInfo.FOREGROUND_SERVICE_TYPE_DATA_SYNC;
                            } else if (AppUtils2.isSdkAtLeast(Build.VERSION_CODES.UPSIDE_DOWN_CAKE)
                                    && (serviceType & ServiceInfo.FOREGROUND_SERVICE_TYPE_SPECIAL_USE) != 0
                                    && checkSelfPermission(Manifest.permission.FOREGROUND_SERVICE_SPECIAL_USE) == PackageManager.PERMISSION_GRANTED) {
                                type = ServiceInfo.FOREGROUND_SERVICE_TYPE_SPECIAL_USE;
                            }
                        } else {
                            // Below Q the manifest type is not read and data sync is passed
                            // directly.
                            type = ServiceInfo.FOREGROUND_SERVICE_TYPE_DATA_SYNC;
                        }
                    }
                }
                // With type 0, foregroundTaskId keeps its old value, so the next start command
                // tries to enter the foreground again.
                if (type != 0) {
                    try {
                        Notification notification = buildNotification(getApplicationContext(), task, taskCount);
                        ForegroundCompat.startForeground(this, 4, notification, type);
                        // Stored only after startForeground succeeds; a failure is logged and also
                        // leaves the id unchanged.
                        foregroundTaskId = task.hashCode();
                    } catch (Exception e2) {
                        Log.w("3c.ui", "lib3c_progress_service - failed to run in foreground", e2);
                    }
                }
            } else {
                // The same task already owns the notification, so posting it again with id 4
                // replaces it in place.
                NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
                if (manager != null) {
                    manager.notify(4, buildNotification(getApplicationContext(), task, taskCount));
                }
            }
        } else if (foregroundTaskId != 0) {
            // The notification stays but is no longer tied to the service.
            stopForeground(STOP_FOREGROUND_DETACH);
            foregroundTaskId = 0;
        }

        // START_STICKY asks the system to recreate the service after it is killed; the intent is
        // not read here, so a null intent on restart is harmless.
        return START_STICKY;
    }

    @Override
    public final void onTimeout(int startId, int fgsType) {
        Log.w("3c.ui", "lib3c_progress_service - foreground service timed out, task(s) continue in background");
        stopForeground(STOP_FOREGROUND_DETACH);
        foregroundTaskId = 0;
        stopSelf();
    }

    @Override // android.app.Service
    public final void onDestroy() {
        super.onDestroy();
        // Reset so that, once the service is created again, the next start command puts it back in
        // the foreground.
        foregroundTaskId = 0;
    }

    /**
     * Not final; every restart and stop in this class goes through it, so a subclass that
     * overrides it restarts itself rather than this class.
     */
    public Class getServiceClass() {
        return lib3c_progress_service.class;
    }

    public final Notification buildNotification(Context appCtx, ProgressTask task, int taskCount) {
        ProgressNotificationBuilder builder = new ProgressNotificationBuilder(appCtx);

        int icon = AppUtils.resolveIcon(appCtx, task.icon, false);
        Notification notification = builder.notification;
        notification.icon = icon;
        notification.when = task.startDate.getTime();
        builder.setFlag(2, true);
        // The badge number appears only when more than one task is pending.
        if (taskCount > 1) {
            builder.number = taskCount;
        }
        builder.setFlag(8, true);
        // The bar runs from 0 to 100 and shows the task's percent.
        builder.progressMax = 100;
        builder.progress = task.percent;

        Intent intent = new Intent(appCtx, lib3c_ui_progress.class);
        // The task id goes in the extras so the opened screen can find the task that was tapped.
        intent.putExtra("ccc71.background.activity_id", task.hashCode());
        intent.setAction("background");
        intent.putExtra("ccc71.progress.cancellable", task.cancellable);
        intent.putExtra("ccc71.progress.icon", task.icon);
        intent.putExtra("android.intent.extra.TITLE", task.title);
        intent.putExtra("ccc71.progress.msg", task.message);
        intent.putExtra("ccc71.progress.msg2", task.message2);
        // True only when this instance is a lib3c_ui_progress_service.
        intent.putExtra("ccc71.progress.ui", this instanceof lib3c_ui_progress_service);
        intent.putExtra("ccc71.progress.indeterminate", task.indeterminate);
        intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        
        // Request code 1 together with FLAG_UPDATE_CURRENT reuses a single PendingIntent and
        // replaces its extras with the current task's. Android 12 and later require an explicit
        // mutability flag.
        builder.contentIntent = PendingIntent.getActivity(appCtx, 1, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        
        // With a message, the message is the title and the task title with its percent is the
        // text; without one, title and percent form the title alone.
        if (task.message != null) {
            builder.contentTitle = ProgressNotificationBuilder.formatText(task.message);
            builder.contentText = ProgressNotificationBuilder.formatText(task.title + " " + FormatUtils.formatWholePercent(task.percent));
        } else {
            builder.contentTitle = ProgressNotificationBuilder.formatText(task.title + " " + FormatUtils.formatWholePercent(task.percent));
        }
        
        // Channels exist only from Android 8; createNotificationChannel on an existing channel
        // updates its name and description, so both branches apply the current strings.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager manager = (NotificationManager) appCtx.getSystemService(Context.NOTIFICATION_SERVICE);
            if (manager != null) {
                NotificationChannel channel = ChannelHelper.getExistingChannel(manager);
                if (channel == null) {
                    ChannelFactory.init();
                    channel = ChannelFactory.createChannel(appCtx.getString(R.string.notification_channel_progress_title));
                    channel.setDescription(appCtx.getString(R.string.notification_channel_progress));
                } else {
                    channel.setName(appCtx.getString(R.string.notification_channel_progress_title));
                    channel.setDescription(appCtx.getString(R.string.notification_channel_progress));
                }
                ChannelFactory.configure(channel);
                ChannelFactory.apply(channel);
                manager.createNotificationChannel(channel);
            }
            builder.channelId = "progress";
        }
        return builder.build();
    }
}
