package app.core;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.TextView;

import ccc71.searchlist.Refreshable;
import ccc71.tm.R;
import ccc71.util.FormatUtils;

import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

import lib3c.app.task_manager.activities.task_viewer;
import lib3c.controls.xposed.lib3c_controls_xposed;

/**
 * First tab of the task viewer: ids, path, ABI, start time, CPU and memory use, packages and
 * memory group of the process, with its nice level. The figures are reloaded every second while
 * the tab is shown.
 */
public class DetailsFragment extends ComponentEventFragment implements Refreshable {
    // running stats workers, each with the stack it was started from
    public final HashMap pending = new HashMap();
    // running detail loaders
    public final ArrayList tasks = new ArrayList();
    // pid and package name the viewer was opened for
    public String requestedName;
    public String requestedId;
    public final Handler handler = new Handler(Looper.getMainLooper());
    public final Runnable refresher = new Runnable() {
        @Override
        public void run() {
            // A new worker starts only when the previous one is done.
            if (pending.isEmpty() && !isDetachedState()) {
                TaskWorker worker = new TaskWorker(DetailsFragment.this);
                pending.put(worker, new Exception());
                worker.executeUI();
            }
            handler.postDelayed(this, 1000);
        }
    };

    /**
     * Fills the figures from a fresh reading. Start times count from boot on the kernel clock.
     */
    public static void showDetails(DetailsFragment fragment, ProcessInfo process, ProcessFilter clock, String group) {
        task_viewer viewer = (task_viewer) fragment.getActivity();
        if (viewer == null || process == null || fragment.rootView == null) return;
        View root = fragment.rootView;
        long duration = clock.getUptimeStart() - process.startTime;
        ((TextView) root.findViewById(R.id.process_start_time)).setText(DateFormat.getDateTimeInstance().format(new Date(new Date().getTime() - duration)));
        ((TextView) root.findViewById(R.id.process_started_since)).setText(FormatUtils.formatUptime(duration / 1000));
        ((TextView) root.findViewById(R.id.process_cpu_time)).setText(FormatUtils.formatDuration(process.cpuTime / 1000f));
        // CPU share in hundredths of a percent: 1500 ms used in 6000 ms gives 25.00%
        ((TextView) root.findViewById(R.id.process_cpu_consumption)).setText(duration > 0 ? FormatUtils.formatFractionPercent(10000L * process.cpuTime / duration) : "n/a");
        // memory figures are in kB
        ((TextView) root.findViewById(R.id.memory_total)).setText(FormatUtils.formatSize(process.memory * 1024L));
        ((TextView) root.findViewById(R.id.memory_rss)).setText(FormatUtils.formatSize(process.memResident * 1024L));
        ((TextView) root.findViewById(R.id.memory_virtual)).setText(FormatUtils.formatSize(process.memSize * 1024L));
        ((TextView) root.findViewById(R.id.memory_shared)).setText(FormatUtils.formatSize(process.memShared * 1024L));
        ((TextView) root.findViewById(R.id.memory_data)).setText(FormatUtils.formatSize(process.memData * 1024L));
        StringBuilder packages = new StringBuilder();
        if (viewer.processInfo != null && viewer.processInfo.packages != null) {
            for (String name : viewer.processInfo.packages) {
                if (packages.length() != 0) packages.append('\n');
                packages.append(name);
            }
        }
        ((TextView) root.findViewById(R.id.package_list)).setText(packages.toString());
        int groupVisibility = group != null ? View.VISIBLE : View.GONE;
        TextView groupView = (TextView) root.findViewById(R.id.process_group);
        groupView.setText(group);
        groupView.setVisibility(groupVisibility);
        root.findViewById(R.id.text_process_group).setVisibility(groupVisibility);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(false);
        Bundle args = getArguments();
        if (args != null) {
            requestedName = args.getString("ccc71.at.pid");
            requestedId = args.getString("ccc71.at.packagename");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        inflateView(inflater, container, R.layout.at_process_details);
        return rootView;
    }

    /**
     * Loads the process details and, for an app, the ABIs its APK ships code for.
     */
    @Override
    public void refresh() {
        task_viewer viewer = (task_viewer) getActivity();
        if (viewer == null || rootView == null) return;
        NiceLevelTask task = new NiceLevelTask(this);
        tasks.add(task);
        task.executeUI();
        if (viewer.processInfo != null && !viewer.isKernel && viewer.processInfo.details != null) {
            new LoadTask(this, viewer).executeUI();
        }
    }

    @Override
    public void startUpdates() {
        super.startUpdates();
        handler.postDelayed(refresher, 100);
    }

    @Override
    public void stopUpdates() {
        handler.removeCallbacks(refresher);
        super.stopUpdates();
    }

    /**
     * The "permanent" box keeps the current nice level of the process through the Xposed module's
     * "at_nice_apps" list.
     */
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (buttonView.getId() != R.id.cb_nice_permanent) {
            super.onCheckedChanged(buttonView, isChecked);
            return;
        }
        task_viewer viewer = (task_viewer) getActivity();
        if (viewer == null || viewer.processInfo == null) return;
        final String name = viewer.processInfo.name;
        final int nice = viewer.processInfo.nice;
        final lib3c_controls_xposed controls = new lib3c_controls_xposed(getAppContext(), "at_nice_apps");
        new BackgroundTask<Void, Void, Boolean>() {
            @Override
            public Boolean doInBackground(Void... params) {
                // Names are stored with ':' replaced by '/'.
                if (isChecked) return controls.addApp(new String[]{name.replace(":", "/")}, String.valueOf(nice));
                return controls.removeApp(new String[]{name.replace(":", "/")});
            }

            @Override
            public void onPostExecute(Boolean done) {
                if (!done) FileUtils.showToast(buttonView.getContext(), R.string.text_op_failed);
            }
        }.executeUI();
    }
}
