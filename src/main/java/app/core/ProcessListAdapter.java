/*
 * List adapter that renders ProcessInfo rows from a ProcessList, each with an icon, a name, a
 * value chosen by sortMode and a kill button, using the sizes, colours and clock stored in its
 * fields. The owning ProcessFragment is held through a weak reference, and rows are left unfilled
 * once it is gone. Tags route clicks: the row view carries the pid text, so tapping it opens
 * task_viewer, while the kill button carries the ProcessInfo, so tapping it runs KillTaskAsync. A
 * long press on the kill button updates ProcessList's name lists and asks the fragment to refresh.
 */
package app.core;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;

import app.support.SystemUptime;
import ccc71.tm.R;

import java.lang.ref.WeakReference;

import ccc71.ui2.DrawableUtils;
import ccc71.util.FormatUtils;

import lib3c.app.task_manager.activities.task_viewer;
import lib3c.lib3c_root;

public final class ProcessListAdapter
extends BaseAdapter
implements View.OnClickListener,
View.OnLongClickListener {
    public static final int ZERO = 0;
    /**
     * Holds the ProcessFragment that getView, onClick and onLongClick cast it to, so the adapter
     * does not keep the fragment alive.
     */
    public WeakReference activityRef;
    public Context context;
    public SystemUptime clock;
    public int colorDefault;
    public int colorKernel;
    public int colorSystem;
    public int iconPadding;
    public int iconSize;
    public boolean hideKillButton;
    public ProcessList processes;
    /**
     * Selects which value the sort column shows: 1 to 8 have their own cases in getView, and
     * anything else shows the CPU delta as a duration.
     */
    public int sortMode;
    public int textPadding;
    public float textSize;

    @Override
    public final int getCount() {
        return this.processes.size();
    }

    @Override
    public final Object getItem(int position) {
        return this.processes.get(position);
    }

    @Override
    public final long getItemId(int position) {
        return position;
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        ProcessInfo info = (ProcessInfo) this.processes.get(position);
        // The fragment may already have been collected, in which case the fallback at the end of
        // the method is used.
        ProcessFragment fragment = (ProcessFragment) this.activityRef.get();
        if (info != null && fragment != null) {
            AppCompatImageView iconView;
            TextView nameView;
            TextView sortView;
            AppCompatImageView killView;
            // A new row is inflated and fully styled, and its listeners are attached once. A
            // recycled row only reapplies kill-button visibility, width and padding, which can
            // change between calls.
            if (convertView == null) {
                view = fragment.getLayoutInflater().inflate(R.layout.at_monitor_item, null, false);
                iconView = (AppCompatImageView) view.findViewById(R.id.img);
                nameView = (TextView) view.findViewById(R.id.name);
                sortView = (TextView) view.findViewById(R.id.sort);
                killView = (AppCompatImageView) view.findViewById(R.id.kill);
                if (this.hideKillButton) {
                    killView.setVisibility(View.GONE);
                } else {
                    killView.setVisibility(View.VISIBLE);
                }
                // The icon and the kill button share a width of iconSize + iconPadding, so both
                // columns line up.
                int width = ((LinearLayout.LayoutParams) iconView.getLayoutParams()).width = this.iconSize + this.iconPadding;
                iconView.setPadding(this.textPadding, this.textPadding, this.textPadding, this.textPadding);
                LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) killView.getLayoutParams();
                layoutParams.width = width;
                layoutParams.leftMargin = this.textPadding;
                killView.setPadding(this.textPadding, this.textPadding, this.textPadding, this.textPadding);
                nameView.setTextSize(this.textSize);
                nameView.setPadding(this.iconPadding, this.textPadding, this.textPadding, this.iconPadding);
                sortView.setTextSize(this.textSize);
                sortView.setPadding(this.textPadding, this.textPadding, this.textPadding, this.textPadding);
                // The row and the kill button share one click handler, and the tag set at the end
                // of getView tells them apart.
                view.setOnClickListener(this);
                killView.setOnClickListener(this);
                killView.setOnLongClickListener(this);
            } else {
                iconView = (AppCompatImageView) convertView.findViewById(R.id.img);
                nameView = (TextView) convertView.findViewById(R.id.name);
                sortView = (TextView) convertView.findViewById(R.id.sort);
                killView = (AppCompatImageView) convertView.findViewById(R.id.kill);
                if (this.hideKillButton) {
                    killView.setVisibility(View.GONE);
                } else {
                    killView.setVisibility(View.VISIBLE);
                }
                LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) killView.getLayoutParams();
                layoutParams.width = this.iconSize + this.iconPadding;
                layoutParams.leftMargin = this.textPadding;
                killView.setPadding(this.textPadding, this.textPadding, this.textPadding, this.textPadding);
            }
            // Icon priority: the process's own bitmap first, then a kernel icon, then the default
            // icon.
            BitmapDrawable icon = info.icon;
            if (icon != null) {
                iconView.setImageDrawable(icon);
            } else if (info.kernel) {
                iconView.setImageResource(R.drawable.kernel_active);
            } else {
                iconView.setImageResource(R.drawable.icon32);
            }
            String label = info.label;
            if (label != null) {
                nameView.setText(label);
            } else {
                nameView.setText(info.name);
            }
            // excluded and kernel entries are shown with a lowered alpha
            if (info.kernel) {
                // Subtracting 1610612736 from an ARGB colour lowers its alpha byte by 96, so an
                // opaque colour with alpha 255 ends up at 159. Kernel entries are always dimmed,
                // whether excluded or not.
                nameView.setTextColor(this.colorKernel - 1610612736);
            } else {
                boolean system = info.system;
                boolean excluded = info.excluded;
                if (system) {
                    int color = this.colorSystem;
                    if (excluded) {
                        nameView.setTextColor(color - 1610612736);
                    } else {
                        nameView.setTextColor(color);
                    }
                } else {
                    int color = this.colorDefault;
                    if (excluded) {
                        nameView.setTextColor(color - 1610612736);
                    } else {
                        nameView.setTextColor(color);
                    }
                }
            }
            switch (this.sortMode) {
                case 1: {
                    // CPU time is divided by 1000 before being formatted as a duration.
                    sortView.setText(FormatUtils.formatDuration(info.cpuTime / 1000.0f));
                    break;
                }
                case 2: {
                    long elapsed = this.clock.getKernelUptime() - info.startTime;
                    if (elapsed != 0L) {
                        // Share of CPU time since the process started, scaled by 10000 and cast to
                        // int. Example: cpuTime 500 over an elapsed 10000 gives 500 * 10000 /
                        // 10000 = 500. Elapsed time comes from kernel uptime here, while case 3
                        // uses Android uptime.
                        sortView.setText(FormatUtils.formatFractionPercent((int) (info.cpuTime * 10000L / elapsed)));
                        break;
                    }
                    sortView.setText(FormatUtils.formatFractionPercent(0L));
                    break;
                }
                case 3: {
                    // Process age is Android uptime minus the start time, divided by 1000.
                    sortView.setText(FormatUtils.formatDuration((this.clock.getAndroidUptime() - info.startTime) / 1000L));
                    break;
                }
                case 4: {
                    sortView.setText(FormatUtils.formatLargeSize(info.memory));
                    break;
                }
                case 5: {
                    sortView.setText("");
                    break;
                }
                case 6: {
                    ActivityStats stats = fragment.updateTask;
                    if (stats != null) {
                        // Recent CPU delta as a share of all cores over the update interval.
                        // Example: cpuDelta 200, 4 CPUs and interval 1000 give 200 * 10000 / 4000
                        // = 500.
                        sortView.setText(FormatUtils.formatFractionPercent((long) (info.cpuDelta * 10000.0f / ((float) CpuControl.cpuCount * stats.interval))));
                        break;
                    }
                    sortView.setText(FormatUtils.formatFractionPercent(0L));
                    break;
                }
                case 7: {
                    ActivityStats stats = fragment.updateTask;
                    if (stats != null) {
                        int interval = stats.interval;
                        // A zero interval is skipped because the long division would throw. With
                        // no stats or a zero interval the value reads 0.
                        if (interval != 0) {
                            // Example: 5000 recent bytes over a 2000 interval give 5000 * 1000 /
                            // 2000 = 2500 per second.
                            sortView.setText(FormatUtils.formatSizeWithUnit(info.recentBytes * 1000L / interval, 0, 2).concat("/s"));
                            break;
                        }
                    }
                    sortView.setText(FormatUtils.formatSizeWithUnit(0L, 0, 2).concat("/s"));
                    break;
                }
                case 8: {
                    sortView.setText(FormatUtils.formatSizeWithUnit(info.totalBytes, 0, 2));
                    break;
                }
                default: {
                    // Also reached for sortMode 0 and any value without its own case.
                    sortView.setText(FormatUtils.formatDuration(info.cpuDelta / 1000.0f));
                    break;
                }
            }
            boolean excluded = info.excluded;
            // Active user processes get a plain close or exclude_inactive icon. Excluded or kernel
            // entries get a red-tinted close icon or exclude_active.
            if (!excluded && !info.kernel) {
                if (Prefs.useMaterialIcons()) {
                    killView.setImageResource(Prefs.useLightIcons() ? R.drawable.ic_close_light : R.drawable.ic_close);
                } else {
                    killView.setImageResource(R.drawable.exclude_inactive);
                }
            } else if (Prefs.useMaterialIcons()) {
                killView.setImageDrawable(DrawableUtils.tintBitmap(this.context, Prefs.useLightIcons() ? R.drawable.ic_close_light : R.drawable.ic_close, Color.RED));
            } else {
                killView.setImageResource(R.drawable.exclude_active);
            }
            // Without root or shell access the pid text is rebuilt from the numeric pid. Otherwise
            // the pidText already on the ProcessInfo is kept.
            if (!lib3c_root.hasRoot && !lib3c_root.hasShell) {
                info.pidText = String.valueOf(info.pid);
            }
            // The row's String tag feeds the detail screen in onClick, and the kill button's
            // ProcessInfo tag feeds the kill and long-press handlers.
            view.setTag(info.pidText);
            killView.setTag(info);
            return view;
        }
        // Reached when the item is null or the fragment is gone, so the list still receives a
        // view.
        if (convertView != null) {
            return convertView;
        }
        return new View(this.context);
    }

    @Override
    public final void onClick(View view) {
        Object tag = view.getTag();
        // Only the kill button carries a ProcessInfo tag, so this branch handles kill requests.
        if (tag instanceof ProcessInfo) {
            ProcessInfo info = (ProcessInfo) tag;
            new KillTaskAsync(this, info).execute(new Void[0]);
            return;
        }
        // Only the row view carries a String tag, which is the pid text passed to the detail
        // activity.
        if (tag instanceof String) {
            try {
                Intent intent = new Intent(this.context, task_viewer.class);
                intent.putExtra("ccc71.at.pid", (String) tag);
                ((ProcessFragment) this.activityRef.get()).startActivity(intent);
                return;
            }
            catch (Exception exception) {
                // Any failure is logged and dropped, including a NullPointerException when the
                // fragment reference has been cleared.
                Log.e("3c.app.tm", "Error launching process details:" + exception.getMessage());
                return;
            }
        }
    }

    @Override
    public final boolean onLongClick(View view) {
        // Only the kill button has this listener, and its tag is always the ProcessInfo set in
        // getView.
        ProcessInfo info = (ProcessInfo) view.getTag();
        ProcessFragment processFragment = (ProcessFragment) this.activityRef.get();
        if (processFragment != null && info != null) {
            // An already listed name is passed to markKnown, and any other name is added through
            // addProcessName.
            if (ProcessList.excludedNames.contains(info.name)) {
                ProcessList.markKnown(info.name);
            } else {
                ProcessList.addProcessName(info.name);
            }
            ActivityStats stats = processFragment.updateTask;
            if (stats != null) {
                // updateCount is reset, and the data is reloaded at once only while the fragment
                // is paused and not already updating, so two updates are not started.
                stats.updateCount = 0;
                if (processFragment.paused && !processFragment.isUpdating()) {
                    processFragment.refreshData();
                }
                // The event counts as consumed once the name was handled above, with or without
                // an update task.
                return true;
            }
            return true;
        }
        // Returning false leaves the event unconsumed when there is no fragment or no process.
        return false;
    }
}
