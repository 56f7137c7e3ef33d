/*
 * Watches the Android events log and renices the processes of configured apps as they start or
 * their activities change. onStartCommand checks, off the UI thread, whether the service is needed
 * and logs are readable, then starts the reader task once or reloads settings on an "update"
 * intent. The reader task loads niceApps and logcatFilter via updateSettings, renices matching
 * processes already running, then loops reading logcat lines into handleRenice. The stopping,
 * startPending and logcatProcess fields are shared between the reader loop and the service
 * callbacks. Setting startPending and killing logcatProcess makes the loop rebuild its logcat
 * pipeline.
 */
package lib3c.controls.xposed;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.IBinder;
import android.os.SystemClock;
import android.util.Log;
import android.view.WindowManager;

import androidx.appcompat.widget.AppCompatImageView;

import app.core.AppUtils2;
import app.core.AtomicUpdater;
import app.core.BackgroundTask;
import app.core.ConfigReader;
import app.core.ProcessList;
import app.util.CommonUtils;

import ccc71.shell.ShellProcess;
import ccc71.text.StringUtils;
import ccc71.util.FileUtils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.Iterator;

import lib3c.lib3c_root;

/**
 * A service that monitors the logcat and immediately re-nice newly started
 * processes.
 */
@SuppressWarnings("JavaDoc")
public class lib3c_logcat_service extends Service {
    /**
     * Cached answer for the root case of logcatOK: null until first computed, then reused for the
     * life of the process; a granted READ_LOGS permission bypasses it.
     */
    public static Boolean logcatAllowed = null;

    public BackgroundTask<Void, Void, Void> logcatTask = null;
    /**
     * The running logcat child; replaced on each pipeline restart and terminated by onDestroy or
     * an update request, which makes the reader's next read fail.
     */
    public ShellProcess logcatProcess = null;

    /**
     * Set only by onDestroy; the reader loop checks it after each read and exits instead of
     * restarting.
     */
    public boolean stopping = false;
    /**
     * Starts true so the loop's first pass launches logcat; set true again after a read failure or
     * an update so the next pass relaunches it, and cleared once the new pipeline is running.
     */
    public boolean startPending = true;
    /**
     * Built by updateSettings as the argument string appended to the logcat command.
     */
    public String logcatFilter = null;
    /**
     * Maps a process name (suffix separated by '/') to its nice value; replaced wholesale by each
     * updateSettings call.
     */
    public HashMap niceApps;

    /**
     * Run the logcat reader service {@link lib3c_logcat_service}.
     *
     * @param context The context to run from.
     */
    private void runLogcatService(final Context context) {
        logcatTask = new BackgroundTask<Void, Void, Void>() {
            public final Context appContext;
            // Process name to last known pid, filled by the startup scan and by proc_start lines,
            // and read when a later event names the process.
            public final HashMap pidMap;

            public WindowManager windowManager;
            public AppCompatImageView iconView;

            {
                appContext = context.getApplicationContext();

                iconView = new AppCompatImageView(appContext);

                pidMap = new HashMap();
            }

            // Parses the comma list between the first brackets. Example:
            // "[0,4321,10123,com.foo:bg]" on a proc_start line gives process "com.foo/bg" and
            // stores pid 4321. Any parse exception reaches the caller's per-line handler.
            private void handleRenice(String line) {
                // parse logcat line
                int start = line.indexOf("[");
                int end = line.indexOf("]", start);
                String[] items = FileUtils.split2(line.substring(start + 1, end), ',');
                String process;
                // Only process-start events carry a pid; other events just name a component whose
                // pid must already be in pidMap.
                if (line.contains("proc_start")) {
                    process = items[3].replace(":", "/");
                    pidMap.put(process, Integer.parseInt(items[1]));
                } else {
                    // the component field position depends on the event format
                    if (items.length < 4)
                        process = items[2];
                    else if (items.length == 4)
                        process = items[3];
                    else if (items.length < 6)
                        process = items[4];
                    else
                        process = items[5];
                    // Keeps the package part of a component, so "com.foo/.Main" becomes "com.foo".
                    int pos = process.indexOf('/');
                    if (pos != -1)
                        process = process.substring(0, pos);
                }
                // do we need to re-nice that process?
                Integer niceVal = (Integer) niceApps.get(process);
                if (niceVal != null) {
                    // The pid comes from pidMap; if the process was never seen, this unboxing
                    // throws and the loop's handler logs the line.
                    int pid = (int) pidMap.get(process);
                    if (pid != 0)
                        setNice(pid, niceVal);
                    else
                        Log.e("3c.xposed", "PID for " + process + " is 0");
                }
            }

            /**
             * Set nice value of process
             *
             * @param pid  The process id.
             * @param prio The nice priority.
             */
            private void setNice(int pid, int prio) {
                // Every matching event renices again, so the value is reapplied on each start,
                // resume or stop of the app.
                lib3c_root.renice(pid, prio);
            }

            @Override
            public Void doInBackground(Void... params) {
                Log.w("3c.xposed", "LogcatService: Starting logcat reader " + this);

                BufferedReader bin = null;
                windowManager = (WindowManager) appContext.getSystemService(Context.WINDOW_SERVICE);

                // Any exception here, outside the per-line handler, lands in the outer catch,
                // which restarts the whole service.
                try {
                    // get the settings
                    updateSettings(appContext);

                    // Settings load first because the startup scan below iterates niceApps.
                    lib3c_root.prepareRoot();

                    // get current processes
                    ProcessList progs = new ProcessList(appContext, null);
                    progs.refreshAll(false, false, false, false);
                    Iterator it = niceApps.keySet().iterator();

                    while (it.hasNext()) {
                        String process = (String) it.next();
                        // Config names use '/' while the process list uses ':', so "com.foo/bg" is
                        // looked up as "com.foo:bg".
                        int pid = progs.findByName(process.replace("/", ":")).pid;
                        if (pid != 0) {
                            Integer prio = (Integer) niceApps.get(process);
                            if (prio != null) {
                                pidMap.put(process, pid);
                                setNice(pid, prio);
                            }
                        } else Log.w("3c.xposed", "PID " + process + " is 0", new Exception());
                    }

                    // The process list is only needed for this one scan.
                    progs.release();

                    // Each pass may rebuild the pipeline, then reads one line; it ends only when
                    // stopping is set or an exception escapes.
                    for (; ; ) {
                        if (startPending) {
                            Log.w("3c.xposed", "LogcatService: Starting filter " + logcatFilter);
                            // Startup logcat process and read data from it
                            if (appContext.checkCallingOrSelfPermission("android.permission.READ_LOGS") == PackageManager.PERMISSION_DENIED && lib3c_root.hasRoot) {
                                // run logcat through su
                                String exe = "su";

                                // Without READ_LOGS but with root, logcat runs inside su: the
                                // command is written to su's stdin, which is closed so su runs it
                                // as its only input.
                                String temp = lib3c_root.findBinary("su");
                                if (temp != null)
                                    exe = temp;
                                String command = lib3c_root.findBinary("logcat") + " " + logcatFilter;
                                logcatProcess = CommonUtils.execCommand(exe);
                                logcatProcess.stdin.write(command.getBytes());
                                logcatProcess.stdin.close();
                            } else {
                                logcatProcess = CommonUtils.execCommand("logcat " + logcatFilter);
                            }
                            // Only stdout is read; closing the other streams keeps them from
                            // blocking the child.
                            logcatProcess.stdin.close();
                            logcatProcess.stderr.close();
                            bin = new BufferedReader(new InputStreamReader(logcatProcess.stdout), 8192);
                            // give it a little time to return any data
                            SystemClock.sleep(200);
                            // make sure we skip all existing data
                            int retry = 10;
                            // After a 200 ms settle, at most 10 already buffered lines are
                            // discarded; a longer backlog is still handled as new events.
                            while (bin.ready() && retry-- > 0)
                                bin.readLine();

                            // Cleared only after the pipeline came up, so a failed start leaves it
                            // to be retried by the outer catch.
                            startPending = false;
                        }

                        String str = null;
                        boolean errorIOE = false;
                        if (bin != null) {
                            try {
                                // read next line
                                str = bin.readLine();
                                // A null line means logcat exited, which is treated like a read
                                // error.
                                if (str == null) {
                                    Log.e("3c.xposed", "LogcatService: No output");
                                    errorIOE = true;
                                }
                            } catch (IOException ioe) {
                                // Errors caused by a deliberate restart or stop are expected and
                                // not logged.
                                if (!startPending && !stopping) {
                                    Log.e("3c.xposed", "LogcatService: Error reading activity log", ioe);
                                }
                                errorIOE = true;
                            }
                        } else {
                            Log.e("3c.xposed", "LogcatService: Null reader, restarting activity reading");
                            errorIOE = true;
                        }

                        // Checked before the error branch so that destroying the service ends the
                        // loop rather than relaunching logcat.
                        if (stopping) {
                            break;
                        }

                        // Restart path: mark the pipeline for relaunch, wait one second, kill the
                        // old child, and loop back to start a fresh one.
                        if (errorIOE) {
                            // Wait a second before restart
                            startPending = true;
                            Log.e("3c.xposed", "LogcatService: Restart requested " + startPending);
                            SystemClock.sleep(1000);
                            // stop the current logcat process
                            if (logcatProcess != null) {
                                try {
                                    logcatProcess.terminate();
                                } catch (Exception ignored) {
                                }
                            }
                            continue;
                        }

                        // A malformed line is logged and skipped so one bad event does not end the
                        // reader.
                        try {
                            // renice process?
                            handleRenice(str);
                        } catch (Exception e) {
                            Log.e("3c.xposed", "LogcatService: Error processing " + str, e);
                        }

                        if (stopping) {
                            break;
                        }
                    }
                } catch (Exception e) {
                    // Fatal failure restarts the service; the finally block still cleans up first.
                    Log.e("3c.xposed", "LogcatService: Failed to run logcat service", e);

                    // upon major failure, restart the service
                    AppUtils2.restartService(lib3c_logcat_service.this, new Intent(lib3c_logcat_service.this, lib3c_logcat_service.class), true);
                    return null;
                } finally {
                    // Each cleanup step has its own try so one failure does not skip killing
                    // logcat or closing the reader.
                    try {
                        if (windowManager != null) {
                            if (iconView != null) {
                                if (iconView.getParent() != null)
                                    windowManager.removeView(iconView);
                                iconView = null;
                            }
                            windowManager = null;
                        }
                    } catch (Exception ignored) {
                    }

                    try {
                        // stop logcat process
                        if (logcatProcess != null) {
                            logcatProcess.terminate();
                            logcatProcess = null;
                        }
                    } catch (Exception ignored) {
                    }

                    // Ready lines are drained before closing the reader.
                    if (bin != null) {
                        try {
                            // clear the buffer
                            while (bin.ready())
                                bin.readLine();
                            //  close the buffer
                            bin.close();
                        } catch (Exception ignored) {
                        }
                    }
                }

                Log.w("3c.xposed", "LogcatService: Stopping logcat reader " + this);
                return null;
            }

            @Override
            public void onCancelled() {
                if (!startPending) {
                    // Remove the icon
                    if (windowManager != null && iconView != null)
                        windowManager.removeView(iconView);
                }
            }

            @Override
            public void onPostExecute(Void result) {
            }
        };

        // The reader runs for as long as the service lives; only one is created, guarded by
        // logcatTask being null in onStartCommand.
        logcatTask.executeUI();
    }

    /**
     * Check if the config file for the given key exists.
     *
     * @param context The context to run from.
     * @param key     The config key.
     * @return true if the config file exists for the given key, false otherwise.
     */
    private static boolean serviceConfigExists(Context context, String key) {
        // The path is the at_nice_apps file under the app's xposed data folder; only its existence
        // is checked, not its content.
        String configFile = lib3c_xposed_helper.getXposedConfig(context, key);
        AtomicUpdater file = AtomicUpdater.of(configFile);
        return file.fileExists();
    }

    /**
     * Update configuration settings.
     *
     * @param context The context to run from.
     */
    private void updateSettings(Context context) {
        // isXposedEnabled returns 0 unless lib3c_xposed_enabled hooks it to return 23; when
        // hooked, niceApps is left empty.
        if (lib3c_xposed_helper.isXposedEnabled() == 0) {
            // get the set of apps to re-nice
            String niceApp = lib3c_xposed_helper.getXposedConfig(context, "at_nice_apps");
            String[] apps = ConfigReader.readLines(niceApp);
            niceApps = new HashMap();
            if (apps.length > 0) {
                for (String app1 : apps) {
                    // Each line is "name:value" split at the first ':'; "com.foo/bg:10" maps
                    // "com.foo/bg" to 10. Lines without ':' are skipped, and a non-numeric value
                    // throws out of this method.
                    int pos = app1.indexOf(':');
                    if (pos != -1)
                        niceApps.put(app1.substring(0, pos), Integer.parseInt(app1.substring(pos + 1)));
                }
            }
        } else niceApps = new HashMap();

        // Reads the events buffer, enables the listed tags at info level and silences all others
        // with "*:s"; with no apps configured the filter is just " -b events *:s".
        logcatFilter = " -b events";
        if (niceApps.size() != 0) {
            // From Android R the activity events come under wm_ tags, where earlier releases use
            // am_ tags for start, stop and resume.
            if (AppUtils2.isSdkAtLeast(Build.VERSION_CODES.R))
                logcatFilter = StringUtils.concat(logcatFilter, " am_proc_start:i wm_start_activity:i wm_restart_activity:i wm_stop_activity:i wm_resume_activity:i");
            else
                logcatFilter = StringUtils.concat(logcatFilter, " am_proc_start:i am_start_activity:i wm_restart_activity:i am_stop_activity:i am_resume_activity:i");
        }
        logcatFilter = StringUtils.append(new StringBuilder(), logcatFilter, " *:s");
    }

    /**
     * Check if Logcat access is OK.
     *
     * @param context The context to run from.
     * @return true if logcat OK.
     */
    public boolean logcatOK(Context context) {
        // A granted permission is answered without caching.
        if (context.checkCallingOrSelfPermission("android.permission.READ_LOGS") == PackageManager.PERMISSION_GRANTED)
            return true;
        // Without the permission, access depends on root; the first answer is cached in
        // logcatAllowed.
        if (logcatAllowed != null)
            return logcatAllowed;
        return logcatAllowed = lib3c_root.hasRoot;
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Binding is not supported; the service is driven only by start intents.
        return null;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Set before the child is killed so the reader's failing read ends the loop instead of
        // restarting logcat.
        stopping = true;
        startPending = false;
        if (logcatTask != null) {
            // Passing false does not interrupt the task; it exits through the stopping flag.
            logcatTask.cancel(false);
            logcatTask = null;
        }

        if (logcatProcess != null) {
            logcatProcess.terminate();
            logcatProcess = null;
        }

        // if the service still needed, try to restart it after a while
        if (service_needed(this)) {
            // If the service is still needed, an alarm restarts it one second later by elapsed
            // time, waking the device if needed.
            AlarmManager am = (AlarmManager) this.getSystemService(ALARM_SERVICE);
            Intent start_intent = new Intent(this, lib3c_logcat_service.class);
            PendingIntent pi = PendingIntent.getService(this, 1, start_intent, PendingIntent.FLAG_IMMUTABLE);
            am.set(AlarmManager.ELAPSED_REALTIME_WAKEUP, SystemClock.elapsedRealtime() + 1000, pi);
        }
    }

    @Override
    public int onStartCommand(final Intent intent, int flags, int startId) {
        // force lib3c to init
        lib3c_root.init(this);

        // The checks and the settings reload use files and shell helpers, so they run on a
        // background task.
        new BackgroundTask<Void, Void, Void>() {

            @Override
            public Void doInBackground(Void... params) {
                // If the service is not needed or logs cannot be read, the service stops itself;
                // otherwise the first start launches the reader.
                if (!service_needed(getApplicationContext()) || !logcatOK(lib3c_logcat_service.this)) {
                    // service not needed, stop it
                    stopSelf();
                } else {
                    // check what kind of message this was
                    if (logcatTask == null)
                        runLogcatService(getApplicationContext());
                    else if (intent != null && intent.getBooleanExtra("update", false)) {
                        // request logcat re-read
                        updateSettings(getApplicationContext());
                        // An update rebuilds the filter and kills logcat; the reader's read fails
                        // and the loop relaunches with the new filter. The startup renice scan is
                        // not repeated.
                        startPending = true;
                        // restart logcat data pipeline
                        if (logcatProcess != null) {
                            logcatProcess.terminate();
                            logcatProcess = null;
                        }
                    }
                }

                return null;
            }

            @Override
            public void onPostExecute(Void result) {
            }
        }.execute();

        // force service to restart if it crashes
        return START_STICKY;
    }

    /**
     * Check if service is needed: logs are readable, Xposed is not active and a re-nice config exists.
     *
     * @param context The context to run from.
     * @return true if the service is needed.
     */
    public boolean service_needed(Context context) {
        // The service is also skipped while the Xposed hook is active or when no re-nice config
        // file exists.
        return context.checkCallingOrSelfPermission("android.permission.READ_LOGS") != PackageManager.PERMISSION_DENIED && lib3c_xposed_helper.isXposedEnabled() == 0 && serviceConfigExists(context, "at_nice_apps");
    }
}
