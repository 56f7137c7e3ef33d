package app.core;

import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import lib3c.service.auto_kill.lib3c_auto_kill_service;

/**
 * Kills running processes in the background. With packageName ("a|b|c") only those packages are
 * targeted, else every user and system process that is not excluded, kernel or this app. With
 * sequential, a targeted package that is not running is started instead. The overlay view, when
 * given, shows the progress and is removed at the end; onStop is then called.
 */
public final class KillTask extends BackgroundTask<Void, Integer, Void> {
    public final View overlay;
    public final Context context;
    public final String packageName;
    public final boolean force;
    public final Context displayContext;
    public final ProgressBar progressBar;
    public final TextView progressText;
    public final boolean sequential;
    public final ResultCallback onStop;
    public final ArrayList<ProcessInfo> targets = new ArrayList<>();

    public KillTask(View overlay, Context context, String packageName, boolean force, Context displayContext,
                    ProgressBar progressBar, TextView progressText, boolean sequential, ResultCallback onStop) {
        this.overlay = overlay;
        this.context = context;
        this.packageName = packageName;
        this.force = force;
        this.displayContext = displayContext;
        this.progressBar = progressBar;
        this.progressText = progressText;
        this.sequential = sequential;
        this.onStop = onStop;
    }

    @Override
    public final Void doInBackground(Void... params) {
        List<String> packages = packageName != null ? Arrays.asList(packageName.split("\\|")) : null;
        ProcessList list = new ProcessList(context, null);
        list.refreshAll(false, false, false, false);
        String own = context.getPackageName();
        ArrayList<String> running = new ArrayList<>();
        for (Object o : list.toArray()) {
            ProcessInfo process = (ProcessInfo) o;
            if (process.kernel || process.packageName == null) continue;
            running.add(process.packageName);
            if (packages != null) {
                if (!packages.contains(process.packageName)) continue;
            } else if (process.packageName.startsWith(own) || ProcessList.excludedNames.contains(process.packageName)) {
                continue;
            }
            targets.add(process);
        }
        list.release();
        if (sequential && packages != null) {
            for (String pkg : packages) {
                if (running.contains(pkg)) continue;
                Intent intent = context.getPackageManager().getLaunchIntentForPackage(pkg);
                if (intent != null) {
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent);
                }
            }
        }
        lib3c_auto_kill_service.killProcesses(context, targets, force, this);
        return null;
    }

    @Override
    public final void onProgressUpdate(Integer... values) {
        int index = values[0];
        if (progressBar != null) {
            progressBar.setMax(targets.size());
            progressBar.setProgress(index);
        }
        if (progressText != null && index < targets.size()) {
            ProcessInfo process = targets.get(index);
            progressText.setText(process.label != null ? process.label : process.name);
        }
    }

    @Override
    public final void onPostExecute(Void result) {
        finish();
    }

    @Override
    public final void onCancelled() {
        finish();
    }

    public final void finish() {
        if (overlay != null) {
            try {
                WindowManager wm = (WindowManager) displayContext.getSystemService(Context.WINDOW_SERVICE);
                if (wm != null) wm.removeView(overlay);
            } catch (Exception e) {
                Log.w("3c.auto_kill", "Failed to remove overlay: " + e.getMessage());
            }
        }
        if (onStop != null) onStop.onResult(!isCancelled());
    }
}
