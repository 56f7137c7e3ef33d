/*
 * Turns an incoming action into a kill or force-stop run. onStartCommand maps the action to three
 * flags (all, force, sequential) and an optional package list, first turning tag names into
 * packages through TagDatabase. The all case goes to StopAllTask. Every other case goes through
 * startKillTaskWithOverlay, which starts a KillTask and, when there is neither root nor shell but
 * overlays are allowed, first covers the screen with a progress view and a cancel button.
 * killProcesses is a static loop that reports its progress to the KillTask it is given and records
 * each kill.
 */
package lib3c.service.auto_kill;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.IBinder;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import app.support.AutoKillStopper;
import app.core.BackgroundTask;
import app.core.ClickListener2;
import ccc71.prefs.AppPrefs;
import ccc71.util.FormatUtils;
import app.core.IconRegistry;
import app.core.KillRecorder;
import app.core.KillTask;
import app.core.ProcessInfo;
import app.core.ProcessList;
import app.core.Recorder;
import app.core.ResultCallback;
import app.core.StopAllTask;
import app.core.TagDatabase;
import app.support.ProcessKiller;

import ccc71.tm.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Set;

import lib3c.lib3c_root;

public class lib3c_auto_kill_service extends Service {
    public static ArrayList killQueue;

    /**
     * Kills the entries in list order, one ProcessKiller call each, and stops early once the task
     * is cancelled or any entry throws. For example, with 5 entries and cancellation seen at index
     * 3, entries 0 to 2 are killed and progress 0, 1 and 2 is published. Entries must be
     * ProcessInfo; any other type lands in the outer catch and ends the loop.
     */
    public static void killProcesses(Context ctx, ArrayList processes, boolean force, KillTask task) {
        int count = processes.size();
        // An empty list returns before any recorder is opened, so there is nothing to close.
        if (count == 0)
            return;

        int i;
        // The recorder may be null. It is checked before each use, and the same reference, null or
        // not, is handed to Recorder.close after the loop, including after a break.
        Recorder recorder = Recorder.open(ctx);
        Log.w("3c.auto_kill", "Killing " + count + " processes...");
        for (i = 0; i < count; i++) {
            try {
                ProcessInfo process = (ProcessInfo) processes.get(i);
                // Cancellation is checked before each kill, so a cancelled task stops between
                // processes and never in the middle of one.
                if (!task.isCancelled()) {
                    task.publishProgress(i);
                    if (recorder != null) {
                        KillRecorder killRecorder = recorder.killRecorder;
                        if (killRecorder != null) {
                            // A recorder failure is logged and swallowed, so the kill itself still
                            // happens.
                            try {
                                killRecorder.recordKill(process.name);
                            }
                            catch (Exception ex2) {
                                Log.e("3c.auto_kill", "Failed to transmit killed task to recorder", ex2);
                            }
                        }
                    }

                    Log.w("3c.auto_kill", "Killing process " + process.name + " (" + process.label + ") - force stop " + force);
                    ProcessKiller.killProcess(ctx, process, force);
                }
                else {
                    Log.w("3c.auto_kill", "Auto-kill cancelled at " + i + " / " + count);
                    break;
                }
            }
            catch (Exception ex) {
                Log.w("3c.auto_kill", "Auto-kill aborted early (" + count + " processes)", ex);
                break;
            }
        }
        Recorder.close(ctx, recorder);
    }

    /**
     * Builds the optional overlay and starts a KillTask. The overlay is built only when the app
     * has neither root nor shell and may draw overlays. Otherwise the view, progress bar and text
     * stay null, and KillTask receives nulls for them.
     */
    public static void startKillTaskWithOverlay(Context ctx, ResultCallback onStop, boolean force, boolean sequential, String packageName) {
        Context context = IconRegistry.getDisplayContext(ctx);
        View accessibilityView = null;
        ProgressBar accessibilityProgress = null;
        TextView accessibilityText = null;

        if (!lib3c_root.hasRoot && !lib3c_root.hasShell && Settings.canDrawOverlays(context)) {
            // setup UI
            WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
            // The overlay fills the screen, including the system bars, and dims what is behind it.
            // FLAG_NOT_FOCUSABLE keeps key input away from it, while its cancel button can still
            // be touched. Android O and later require TYPE_APPLICATION_OVERLAY; older releases use
            // TYPE_SYSTEM_OVERLAY.
            WindowManager.LayoutParams params = new WindowManager.LayoutParams(
                    WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT,
                    Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ?
                            WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY : WindowManager.LayoutParams.TYPE_SYSTEM_OVERLAY,
                    WindowManager.LayoutParams.FLAG_DIM_BEHIND | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE |
                            WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS | WindowManager.LayoutParams.FLAG_FULLSCREEN |
                            WindowManager.LayoutParams.FLAG_LAYOUT_IN_OVERSCAN | WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS |
                            WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION,
                    PixelFormat.TRANSLUCENT);
            accessibilityView = LayoutInflater.from(context).inflate(R.layout.accessibility_hide_service, null, false);
            accessibilityProgress = accessibilityView.findViewById(R.id.accessibility_progress);
            accessibilityText = accessibilityView.findViewById(R.id.text_accessibility);
            // If there is no window service, the view is inflated but never attached, yet it is
            // still passed to KillTask and still gets a cancel listener.
            if (wm != null) {
                wm.addView(accessibilityView, params);
            }
        }

        KillTask killTask = new KillTask(accessibilityView, ctx, packageName, force, context, accessibilityProgress, accessibilityText, sequential, onStop);
        // The task is started before the cancel button is wired, so the listener can be given the
        // running BackgroundTask that execute() returns.
        BackgroundTask task = killTask.execute();

        // setup cancel button
        if (accessibilityView != null) {
            Button button = accessibilityView.findViewById(R.id.cancel);
            button.setClickable(true);
            button.setOnClickListener(new ClickListener2(2, task));
            button.setVisibility(View.VISIBLE);
            button.requestFocusFromTouch();
            button.setClickable(true);
        }
    }

    @Override
    public final IBinder onBind(Intent intent) {
        return null;
    }

    /**
     * A null intent only stops the service. START_NOT_STICKY keeps the system from recreating the
     * service after it is killed with no pending starts.
     */
    @Override
    public final int onStartCommand(Intent intent, int flags, int startId) {
        lib3c_root.init(this);

        // Read intent
        if (intent == null) {
            stopSelf();
        }
        else {
            AppPrefs.initPrefs(this);

            ProcessList.reload();

            Context ctx = this.getApplicationContext();
            // These defaults mean not forced, not sequential and no package filter. A null or
            // unknown action leaves them as they are, which gives the same result as KILLALL.
            boolean all = false;
            boolean sequential = false;
            boolean force = false;
            String packageName = null;

            // Initialise flags from intent
            String action = intent.getAction();
            if (action != null)
            {
                // The STOP actions set force, the ORSTART actions set sequential and the FG
                // actions set all. For example, STOPORSTART gives sequential=true, force=true,
                // all=false.
                switch (action)
                {
                    case "ccc71.at.KILLALL":
                        break;
                    case "ccc71.at.STOPALL":
                        force = true;
                        break;
                    case "ccc71.at.KILLORSTART":
                        sequential = true;
                        break;
                    case "ccc71.at.STOPORSTART":
                        sequential = true;
                        force = true;
                        break;
                    case "ccc71.at.KILLFG":
                        all = true;
                        break;
                    case "ccc71.at.STOPFG":
                        all = true;
                        force = true;
                        break;
                    case "ccc71.at.stop":
                        // A comma-separated tag list replaces the package extra with every package
                        // that carries any of those tags, joined by "|". For example, tags "a,b",
                        // with pkg1 tagged "a" and pkg2 tagged "b,a", yield pkg1 and pkg2, in
                        // HashMap iteration order. Without the tag extra, the existing package
                        // extra is used unchanged.
                        String tags = intent.getStringExtra("lib3c.tag_name");
                        if (tags != null) {
                            // Look for the packages associated to this tag
                            TagDatabase tagDb = new TagDatabase(ctx);
                            String[] tagArray = FormatUtils.split(tags, ',');
                            ArrayList<String> packages = new ArrayList<>();
                            for (String tag : tagArray) {
                                // The database is reloaded once for every requested tag and closed
                                // only once, after the loop.
                                tagDb.load();
                                ArrayList<String> packagesToAdd = new ArrayList<>();
                                HashMap tagMap = tagDb.tagMap;
                                for (String packageName2 : (Set<String>) tagMap.keySet()) {
                                    String[] packageTags = ((String) tagMap.get(packageName2)).split(",");
                                    for (String packageTag : packageTags) {
                                        if (tag.equals(packageTag)) {
                                            packagesToAdd.add(packageName2);
                                            break;
                                        }
                                    }
                                }
                                for (String packageToAdd : packagesToAdd.toArray(new String[0])) {
                                    // A package carrying several of the requested tags is still
                                    // listed only once.
                                    if (!packages.contains(packageToAdd))
                                        packages.add(packageToAdd);
                                }
                            }
                            tagDb.close();

                            // Alter the package name to fit that
                            intent.putExtra( "ccc71.at.packagename", TextUtils.join("|", packages));
                        }
                        packageName = intent.getStringExtra("ccc71.at.packagename");
                        // The stop action always force-stops, whether or not tags were given.
                        force = true;
                        break;
                }
            }
            if (all) {
                // The all path skips the overlay and the AutoKillStopper callback.
                new StopAllTask(this, ctx, force, 0);
            }
            else {
                // The stopper is built with this service and passed through to KillTask as the
                // onStop callback.
                ResultCallback onStop = new AutoKillStopper(this);
                startKillTaskWithOverlay(ctx, onStop, force, sequential, packageName);
            }
        }

        return START_NOT_STICKY;
    }
}
