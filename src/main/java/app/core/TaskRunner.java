/*
 * Runs one of several background jobs on its own thread, chosen by an integer task id and given a
 * target object and an optional payload. Every constructor stores the id and target and then calls
 * start, so runThread always sees both fields set. The jobs cover application start-up, icon cache
 * cleanup, database closing, log capture, notification setup, shortcut notifications, translation
 * export, widget refresh scheduling, process list updates and firewall state. The target and
 * payload are cast to the type each task id expects, so a caller must pair the id with a matching
 * object.
 */
package app.core;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ServiceInfo;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.IBinder;
import android.os.Parcel;
import android.os.SystemClock;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import ccc71.tm.R;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStreamWriter;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;

import app.support.CrashHandler;
import app.support.FirewallServiceConnection;
import app.support.NotificationChannelHelper;

import app.util.CommonUtils;

import ccc71.prefs.AppPrefs;
import ccc71.shell.ShellProcess;
import ccc71.ui2.AppUtils;
import ccc71.ui2.DrawableUtils;
import app.support.ItemInfo;
import ccc71.util.FileUtils;

import lib3c.application.lib3c_application;
import lib3c.controls.xposed.lib3c_blocked_apps;
import lib3c.db.RefCountedDatabase;
import lib3c.lib3c_root;
import lib3c.notifications.activities.lib3c_notification_packs;
import lib3c.notifications.fragments.lib3c_notification_fragment;
import lib3c.notifications.lib3c_notification_receiver;
import lib3c.service.screen.lib3c_screen_receiver;
import lib3c.ui.settings.activities.lib3c_translate;
import lib3c.ui.settings.activities.lib3c_versioning;
import lib3c.ui.settings.fragments.lib3c_help_fragment;
import lib3c.ui.settings.lib3c_shortcut_service;
import lib3c.ui.settings.lib3c_ui_settings;
import lib3c.widgets.lib3c_widget_base;
import lib3c.widgets.lib3c_widgets_scheduler;
import lib3c.widgets.lib3c_widgets_service;

public final class TaskRunner extends BackgroundThread {

    /**
     * Selects the branch of runThread; ids above 11 fall to the firewall branch.
     */
    public final int taskId;
    /**
     * Object the selected task works on; its runtime type must match what the branch for taskId
     * casts it to.
     */
    public final Object target;

    public TaskRunner(int taskId, Object target, Object payload) {
        // Thread priority 1 with a payload, which cases 1 and 8 read as their input.
        super(1, payload, false);
        this.taskId = taskId;
        this.target = target;
        // Started last so the thread cannot run before taskId and target are assigned.
        start();
    }

    public TaskRunner(int taskId, Object target) {
        super(MIN_PRIORITY, null, false);
        this.taskId = taskId;
        this.target = target;
        start();
    }

    public TaskRunner(lib3c_application application) {
        // Application start-up runs as task 0 at priority 10.
        super(10, null, false);
        taskId = 0;
        target = application;
        start();
    }

    public TaskRunner(lib3c_ui_settings settings) {
        // Settings screens use task 11 to register their own package in the process lists.
        super(1, null, false);
        taskId = 11;
        target = settings;
        start();
    }

    @Override
    public final void runThread() {
        switch (this.taskId) {
            case 0: {
                lib3c_application lib3c_application = (lib3c_application) this.target;
                // Falls back to the application object itself when it has no separate application
                // context.
                Context applicationContext = lib3c_application.getApplicationContext();
                if (applicationContext == null) {
                    applicationContext = lib3c_application;
                }
                lib3c_application.localeContext = AppUtils.wrapContext(applicationContext);
                // The crash log path is set before the handler is installed, since the handler
                // writes to it.
                CommonUtils.crashLogPath = AppPrefs.getDataDirectory(applicationContext).concat("support/crash_reports.txt");
                try {
                    File parentFile = new File(CommonUtils.crashLogPath).getParentFile();
                    // mkdirs only runs when the directory is missing; a failure is logged and
                    // start-up goes on.
                    if (!parentFile.exists() && !parentFile.mkdirs()) {
                        Log.e("3c.lib", "Failed to create directory structure for crash file");
                    }
                } catch (Throwable th) {
                    Log.e("3c.lib", "Failed to create path to crash file", th);
                }
                // Installed once; the previous default handler is kept in previousCrashHandler
                // before being replaced.
                if (CommonUtils.defaultCrashHandler == null) {
                    Log.w("3c.lib", "Loading exception handler onto file " + CommonUtils.crashLogPath);
                    // The version name is looked up only on this first install, falling back to a
                    // fixed label when the package cannot be found.
                    CommonUtils.previousCrashHandler = Thread.getDefaultUncaughtExceptionHandler();
                    try {
                        CommonUtils.appVersionTag = lib3c_root.getContext().getPackageManager().getPackageInfo(lib3c_root.getContext().getPackageName(), 0).versionName;
                    } catch (PackageManager.NameNotFoundException e) {
                        CommonUtils.appVersionTag = "undefined";
                    }
                    CrashHandler crashHandler = new CrashHandler();
                    CommonUtils.defaultCrashHandler = crashHandler;
                    Thread.setDefaultUncaughtExceptionHandler(crashHandler);
                }
                AppUtils.initShortcuts(applicationContext);
                // The same theme is applied to every context the app may inflate views from: the
                // application, its application context if different, its base context and the root
                // context.
                int theme = AppUtils.getActivityTheme();
                lib3c_application.setTheme(theme);
                if (applicationContext != lib3c_application) {
                    applicationContext.setTheme(theme);
                }
                lib3c_application.getBaseContext().setTheme(theme);
                lib3c_root.getContext().setTheme(theme);
                // The value -1 means no notification shortcut is set, so the shortcut service is
                // only started when one is chosen.
                if (AppPrefs.getNotificationShortcut(applicationContext) != -1) {
                    Intent intent = new Intent(applicationContext, lib3c_shortcut_service.class);
                    AppUtils2.startService(applicationContext, intent, true);
                }
                // Called last, after the locale context, crash handler and themes are in place.
                lib3c_application.completeInit();
                return;
            }
            case 1: {
                // The payload is the icon map of an IconCache; the target supplies the context for
                // recycling.
                HashMap hashMap = (HashMap) this.payload;
                if (hashMap.size() != 0) {
                    for (BitmapDrawable bitmapDrawable : (Collection<BitmapDrawable>) hashMap.values()) {
                        if (bitmapDrawable != null) {
                            // Dropping the callback detaches each drawable from any view before
                            // its bitmap is recycled.
                            bitmapDrawable.setCallback(null);
                            Bitmap bitmap = bitmapDrawable.getBitmap();
                            if (bitmap != null) {
                                DrawableUtils.recycleIfNotDefault(((IconCache) this.target).context, bitmap);
                            }
                        }
                    }
                    // Cleared after the loop so no entry keeps a recycled bitmap reachable; an
                    // empty map skips straight to the collection request.
                    hashMap.clear();
                }
                System.gc();
                return;
            }
            case 2:
                ((RefCountedDatabase) this.target).close();
                return;
            case 3: {
                lib3c_help_fragment fragment = (lib3c_help_fragment) this.target;
                // The debug log goes to support/debug.txt under the app data directory.
                String path = AppPrefs.getDataDirectory(fragment.getActivity()).concat("/support/debug.txt");
                FileOutputStream fileOutputStream = null;
                try {
                    // A first logcat run with -P and this process id is waited for to the end
                    // before capture begins; if waiting throws, that process is terminated.
                    ShellProcess pidResult = CommonUtils.execCommand(FileUtils.findInPath("logcat") + " -P '" + android.os.Process.myPid() + "'");
                    Process process = pidResult.process;
                    if (process != null) {
                        try {
                            process.waitFor();
                        } catch (Throwable th) {
                            Log.w("3c.lib", "Error waiting for native process to end", th);
                            pidResult.terminate();
                        }
                    }
                    // The logcat process is stored in CommonUtils.shellSession, and the copy loop only ends
                    // when its output reaches end of stream.
                    InputStream input = (CommonUtils.shellSession = CommonUtils.execCommand(FileUtils.findInPath("logcat") + " -v time")).stdout;
                    // The output file is opened only after the capture process starts, so a start
                    // failure leaves no file open.
                    fileOutputStream = new FileOutputStream(path);
                    byte[] buffer = new byte[1024];
                    while (true) {
                        int read = input.read(buffer);
                        if (read < 0) {
                            break;
                        }
                        // Writes only the bytes read, since the last chunk is usually shorter than
                        // the 1024-byte buffer.
                        fileOutputStream.write(buffer, 0, read);
                    }
                    input.close();
                } catch (IOException e) {
                    Log.e("3c.ui", "Failed to start debug process " + CommonUtils.shellSession, e);
                } finally {
                    // The file is closed in every case, but the logcat stream is only closed after
                    // a normal end of stream.
                    if (fileOutputStream != null) {
                        try {
                            fileOutputStream.close();
                        } catch (IOException ignored) {
                        }
                    }
                }
                return;
            }
            case 4:
                // Tasks 4 and 5 initialise the notification receiver with an activity: the
                // fragment's host in case 4, the packs activity itself in case 5.
                new lib3c_notification_receiver().initialize(((lib3c_notification_fragment) this.target).getActivity());
                return;
            case 5:
                new lib3c_notification_receiver().initialize((lib3c_notification_packs) this.target);
                return;
            case 6: {
                ReaderSource readerSource = (ReaderSource) this.target;
                // The reader draws from the target source, which the loop also polls for its
                // cancelled flag.
                CancellableReader cancellableReader = new CancellableReader();
                cancellableReader.source = readerSource;
                try {
                    byte[] buffer = new byte[1024];
                    // Reads 1024 bytes at a time and sleeps one second after each read, stopping
                    // at end of stream or once the source is cancelled; an IOException ends the
                    // loop without logging.
                    while (cancellableReader.read(buffer, 0, 1024) != -1 && !((ReaderSource) this.target).cancelled) {
                        SystemClock.sleep(1000L);
                    }
                } catch (IOException ignored) {
                }
                // The pseudo state is cleared under the root lock once reading stops, whichever
                // way it ended.
                synchronized (lib3c_root.lock) {
                    lib3c_root.clearpseudo();
                }
                return;
            }
            case 7: {
                lib3c_shortcut_service service = (lib3c_shortcut_service) this.target;
                int shortcut = AppPrefs.getNotificationShortcut(service);
                // With no shortcut selected, any shown notification is removed and the service
                // stops itself.
                if (shortcut == -1) {
                    if (lib3c_shortcut_service.notificationId != -1) {
                        service.stopForeground(true);
                        int id = lib3c_shortcut_service.notificationId;
                        NotificationManager notificationManager = (NotificationManager) service.getSystemService(Context.NOTIFICATION_SERVICE);
                        if (notificationManager != null) {
                            notificationManager.cancel(id);
                        }
                    }
                    service.stopSelf();
                } else {
                    AppUtils.initShortcuts(service);
                    ItemInfo item = AppUtils.getShortcut(shortcut);
                    boolean hidden;
                    // From Android O the hidden preference is ignored and visibility comes from
                    // the channel chosen below.
                    if (AppUtils2.isSdkAtLeast(Build.VERSION_CODES.O)) {
                        hidden = false;
                    } else {
                        hidden = AppPrefs.getPrefs().getBoolean(service.getString(R.string.PREFSKEY_NOTIF_HIDDEN), false);
                    }
                    // An earlier shortcut notification is removed before the new one is posted
                    // under the same id.
                    if (lib3c_shortcut_service.notificationId != -1) {
                        Log.d("3c.ui", "Removing old shortcut notification");
                        service.stopForeground(true);
                        int id = lib3c_shortcut_service.notificationId;
                        NotificationManager notificationManager = (NotificationManager) service.getSystemService(Context.NOTIFICATION_SERVICE);
                        if (notificationManager != null) {
                            notificationManager.cancel(id);
                        }
                    }
                    // A negative icon marks the notification as hidden
                    int icon = item.notificationIcon;
                    // The item's notification icon wins; its plain icon is used when that is 0.
                    // For example notificationIcon 0, icon 5 and hidden gives -5, which below sets
                    // negative and restores 5.
                    if (icon != 0) {
                        if (hidden) {
                            icon = -icon;
                        }
                    } else {
                        icon = item.icon;
                        if (hidden) {
                            icon = -icon;
                        }
                    }
                    String label = item.label;
                    int targetId = item.launchId;
                    // Priority -2 marks a hidden notification; a hidden item whose icons are both
                    // 0 stays at 0 and is still hidden only through this priority.
                    int priority = hidden ? -2 : 0;
                    boolean negative = icon < 0;
                    if (negative) {
                        icon = -icon;
                    }
                    // An icon of 0 falls back to a built-in drawable so the notification always
                    // has a small icon.
                    int smallIcon = icon == 0 ? R.drawable.widget_label_clear : icon;
                    int color = Prefs.getAccentColor();
                    // On a dark theme the low seven bits of each colour channel are cleared, so
                    // 0xFF3366CC becomes 0xFF000080.
                    int notificationColor = !AppPrefs.isLightTheme() ? color & ~0x7f7f7f : color;
                    NotificationCompat.Builder builder = new NotificationCompat.Builder(service);
                    builder.setAutoCancel(false);
                    builder.setOngoing(true);
                    builder.setOnlyAlertOnce(true);
                    builder.setPriority(negative ? -2 : priority);
                    builder.setSmallIcon(smallIcon);
                    builder.setColor(notificationColor);
                    // Tapping the notification launches the shortcut looked up by the item's
                    // launch id.
                    builder.setContentIntent(PendingIntent.getActivity(service, 1, AppUtils.getShortcutIntent(service, AppUtils.getShortcut(targetId)), PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));
                    NotificationCompat.BigTextStyle style = new NotificationCompat.BigTextStyle();
                    style.bigText(null);
                    builder.setStyle(style);
                    if (label != null) {
                        builder.setContentTitle(label);
                    }
                    if (!negative) {
                        builder.setWhen(System.currentTimeMillis());
                        builder.setContentInfo(null);
                    }
                    builder.setWhen(0L);
                    builder.setShowWhen(false);
                    String channel;
                    // Hidden notifications, by priority or by a negative icon, go to the hidden
                    // channel; the rest use general.
                    if (priority != -2 && !negative) {
                        channel = "general";
                    } else {
                        channel = "hidden";
                    }
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        NotificationManager notificationManager = (NotificationManager) service.getSystemService(Context.NOTIFICATION_SERVICE);
                        if (notificationManager != null) {
                            // Channels are created before the builder is tied to one, since
                            // Android O and later need the channel to exist.
                            NotificationChannelHelper.createChannels(service, notificationManager, channel);
                        }
                        builder.setChannelId(channel);
                    }
                    Notification notification = builder.build();
                    // Below SDK 34 without the foreground-service permission, the shortcut
                    // preference is reset to -1, so the next run of this task takes the stop
                    // branch instead of posting.
                    if (!AppUtils2.isSdkAtLeast(Build.VERSION_CODES.UPSIDE_DOWN_CAKE) && service.checkCallingOrSelfPermission("android.permission.FOREGROUND_SERVICE") != PackageManager.PERMISSION_GRANTED) {
                        SharedPreferences.Editor editor = AppPrefs.getEditor();
                        editor.putInt(service.getString(R.string.PREFSKEY_NOTIFICATION_SHORTCUT), -1);
                        AppPrefs.applyEdits(editor);
                    } else {
                        try {
                            if (AppUtils2.isSdkAtLeast(Build.VERSION_CODES.N)) {
                                // On Android N and later the current foreground state is dropped
                                // while leaving its notification in place, before it is replaced
                                // below.
                                service.stopForeground(Service.STOP_FOREGROUND_DETACH);
                            }
                            // From SDK 34 a foreground service type is required.
                            if (AppUtils2.isSdkAtLeast(Build.VERSION_CODES.UPSIDE_DOWN_CAKE)) {
                                // The id 10101 is stored before starting so the removal code above
                                // can cancel this notification later.
                                lib3c_shortcut_service.notificationId = 10101;
                                ForegroundCompat.startForeground(service, 10101, notification, ServiceInfo.FOREGROUND_SERVICE_TYPE_SPECIAL_USE);
                            } else {
                                lib3c_shortcut_service.notificationId = 10101;
                                ForegroundCompat.startForeground(service, 10101, notification, 0);
                            }
                        } catch (Exception e) {
                            // A failure to go foreground is logged and otherwise ignored; the
                            // stored id remains set.
                            Log.w("3c.ui", "Failed to start foreground notification service", e);
                        }
                    }
                }
                return;
            }
            case 8: {
                Object[] objArr = (Object[]) this.payload;
                // The payload holds two arrays: keys first and translated texts second; the loop
                // runs over the texts' length, so the key array must be at least as long.
                String[] strArr = (String[]) objArr[0];
                String[] strArr2 = (String[]) objArr[1];
                StringBuilder sb = new StringBuilder();
                lib3c_translate lib3c_translate = (lib3c_translate) this.target;
                sb.append(lib3c_translate.getApplicationInfo().dataDir);
                sb.append("/translations.txt.");
                sb.append(lib3c_translate.locale.getLanguage());
                sb.append("-");
                sb.append(lib3c_translate.locale.getCountry());
                sb.append(".txt");
                // The file name joins the locale's language and country, for example
                // translations.txt.fr-FR.txt in the app data directory.
                String sb2 = sb.toString();
                BufferedWriter bufferedWriter = null;
                try {
                    bufferedWriter = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(sb2), StandardCharsets.UTF_8), 8192);
                    // The first line records the installed version so the file can be matched to
                    // the strings it came from.
                    bufferedWriter.write("version:" + lib3c_versioning.getInstalledVersion() + "\n");
                    int length = strArr2.length;
                    int i3 = 0;
                    while (i3 < length) {
                        bufferedWriter.write(strArr[i3]);
                        bufferedWriter.write(":");
                        // Newlines are written as a literal backslash-n so each entry stays on one
                        // key:text line; en dashes become hyphens and three dots a single ellipsis
                        // character.
                        bufferedWriter.write(strArr2[i3].replace("–", "-").replace("...", "…").replace("\n", "\\n"));
                        bufferedWriter.write("\n");
                        i3++;
                    }
                } catch (Exception e) {
                    Log.e("3c.ui", "Failed to save translation", e);
                } finally {
                    if (bufferedWriter != null) {
                        try {
                            bufferedWriter.close();
                        } catch (IOException ignored) {
                        }
                    }
                }
                return;
            }
            case 9: {
                boolean screenOn = lib3c_screen_receiver.screenOn;
                lib3c_widgets_scheduler scheduler = (lib3c_widgets_scheduler) this.target;
                // The alarm is only scheduled when the interval in use is at least 60000 ms:
                // refreshInterval while the screen is on, refreshIntervalOfGraph while off.
                if ((screenOn ? scheduler.refreshInterval : scheduler.refreshIntervalOfGraph) >= 60000) {
                    if (scheduler.context == null) {
                        scheduler.context = lib3c_root.getContext();
                    }
                    PendingIntent pendingIntent = scheduler.alarmIntent;
                    if (pendingIntent == null) {
                        Context context = scheduler.context;
                        Intent intent = new Intent(context, lib3c_widgets_scheduler.class);
                        intent.putExtra("class", "lib3c_widgets_scheduler");
                        intent.addFlags(Intent.FLAG_RECEIVER_FOREGROUND);
                        // The pending intent is rebuilt only when the scheduler has none stored;
                        // it broadcasts back to the scheduler class.
                        pendingIntent = PendingIntent.getBroadcast(context, 1, intent, PendingIntent.FLAG_IMMUTABLE);
                    }
                    if (lib3c_widgets_scheduler.alarmManager == null) {
                        lib3c_widgets_scheduler.alarmManager = (AlarmManager) scheduler.context.getSystemService(Context.ALARM_SERVICE);
                    }
                    if (lib3c_widgets_scheduler.alarmManager != null) {
                        // From Android S exact alarms need permission, so without it an inexact
                        // alarm that still fires while idle is used.
                        if (AppUtils2.isSdkAtLeast(Build.VERSION_CODES.S)) {
                            if (lib3c_widgets_scheduler.alarmManager.canScheduleExactAlarms()) {
                                lib3c_widgets_scheduler.alarmManager.setExactAndAllowWhileIdle(AlarmManager.ELAPSED_REALTIME_WAKEUP,
                                        SystemClock.elapsedRealtime() + (lib3c_screen_receiver.screenOn ? scheduler.refreshInterval : scheduler.refreshIntervalOfGraph),
                                        pendingIntent);
                            } else {
                                lib3c_widgets_scheduler.alarmManager.setAndAllowWhileIdle(AlarmManager.ELAPSED_REALTIME_WAKEUP,
                                        SystemClock.elapsedRealtime() + (lib3c_screen_receiver.screenOn ? scheduler.refreshInterval : scheduler.refreshIntervalOfGraph),
                                        pendingIntent);
                            }
                        } else {
                            lib3c_widgets_scheduler.alarmManager.setExactAndAllowWhileIdle(AlarmManager.ELAPSED_REALTIME_WAKEUP,
                                    SystemClock.elapsedRealtime() + (lib3c_screen_receiver.screenOn ? scheduler.refreshInterval : scheduler.refreshIntervalOfGraph),
                                    pendingIntent);
                        }
                    }
                }
                if (lib3c_screen_receiver.screenOn) {
                    // Partial refresh until the remaining time runs out, then a full one
                    if ((lib3c_widgets_scheduler.pendingDelay -= scheduler.refreshInterval) > 0) {
                        long lastRefresh = lib3c_widgets_scheduler.lastRefreshTime;
                        // A partial update is also skipped in favour of a full one when the last
                        // full refresh is older than the graph interval.
                        if (lastRefresh == 0L || lastRefresh + scheduler.refreshIntervalOfGraph >= SystemClock.elapsedRealtime()) {
                            lib3c_widget_base.updateWidgets(scheduler.context, null, false, false, false);
                            return;
                        }
                    }
                    // A full update restarts the countdown from the graph interval and records its
                    // time.
                    lib3c_widgets_scheduler.lastRefreshTime = SystemClock.elapsedRealtime();
                    lib3c_widgets_scheduler.pendingDelay = scheduler.refreshIntervalOfGraph;
                    lib3c_widget_base.updateWidgets(scheduler.context, null, true, false, false);
                } else {
                    // With the screen off every tick is a full update, resetting the same
                    // countdown state.
                    lib3c_widgets_scheduler.lastRefreshTime = SystemClock.elapsedRealtime();
                    lib3c_widgets_scheduler.pendingDelay = scheduler.refreshIntervalOfGraph;
                    lib3c_widget_base.updateWidgets(scheduler.context, null, true, false, false);
                }
                return;
            }
            case 10:
                // Task 10 starts the widget scheduler for the widgets service.
                lib3c_widgets_scheduler.startScheduler((lib3c_widgets_service) this.target);
                return;
            case 11: {
                ArrayList arrayList = new ArrayList();
                // The app's own package is saved both as excluded and as known, and the process
                // list is then reloaded so the change takes effect.
                arrayList.add(((lib3c_ui_settings) this.target).getPackageName());
                ProcessList.saveExcluded(arrayList);
                ProcessList.saveKnown(arrayList);
                ProcessList.reload();
                return;
            }
            default: {
                PermissionsFragment permissionsFragment = (PermissionsFragment) this.target;
                lib3c_blocked_apps lib3c_blocked_apps = permissionsFragment.blockedApps;
                // Blocked-app rules are written only when the fragment marked them changed, and
                // the flag is cleared afterwards.
                if (lib3c_blocked_apps != null && permissionsFragment.firewallDirty) {
                    lib3c_blocked_apps.writeConfig();
                    permissionsFragment.firewallDirty = false;
                }
                FirewallServiceConnection firewallServiceHolder = permissionsFragment.helper2;
                if (firewallServiceHolder != null) {
                    int modified;
                    try {
                        IBinder remote = firewallServiceHolder.firewall.asBinder();
                        Parcel obtain = Parcel.obtain();
                        Parcel obtain2 = Parcel.obtain();
                        try {
                            // The interface token must match what the firewall service checks;
                            // transaction code 3 returns an int, treated here as the modified
                            // flag.
                            obtain.writeInterfaceToken("lib3c.services.firewall_interface");
                            remote.transact(3, obtain, obtain2, 0);
                            obtain2.readException();
                            // Parcels are recycled in finally even when the transaction throws;
                            // any exception counts as unmodified, so nothing is applied.
                            modified = obtain2.readInt();
                        } finally {
                            obtain2.recycle();
                            obtain.recycle();
                        }
                    } catch (Exception e) {
                        Log.e("3c.services", "Failed to check modified state");
                        modified = 0;
                    }
                    if (modified != 0) {
                        FirewallServiceConnection firewallServiceHolder2 = permissionsFragment.helper2;
                        try {
                            IBinder remote2 = firewallServiceHolder2.firewall.asBinder();
                            Parcel obtain3 = Parcel.obtain();
                            Parcel obtain4 = Parcel.obtain();
                            try {
                                obtain3.writeInterfaceToken("lib3c.services.firewall_interface");
                                // Transaction code 2 is only sent when the service reported
                                // changes; its reply int is read and discarded.
                                remote2.transact(2, obtain3, obtain4, 0);
                                obtain4.readException();
                                obtain4.readInt();
                            } finally {
                                obtain4.recycle();
                                obtain3.recycle();
                            }
                        } catch (Exception e) {
                            // A failure to apply is only logged; the blocked-app config written
                            // above is kept.
                            Log.e("3c.services", "Failed to apply state");
                        }
                    }
                }
                return;
            }
        }
    }
}
