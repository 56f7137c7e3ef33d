/*
 * Fragment listing the activities declared by the package shown in its task_viewer host. A context
 * menu lets the user launch an activity or pin a launcher shortcut to it. loadActivities shows the
 * list through a TaskWorker, or a "no activity" layout when the package declares none. If the host
 * or its package data is not ready yet, it sets pendingLoad, and restoreQuery loads again later.
 * Both menu actions use selectedInfo, which onCreateContextMenu stores from the long-pressed row.
 * The menu's open must therefore come before onContextItemSelected.
 */
package app.core;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ComponentInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.content.pm.ShortcutInfoCompat;
import androidx.core.content.pm.ShortcutManagerCompat;
import androidx.core.graphics.drawable.IconCompat;

import ccc71.searchlist.Refreshable;
import ccc71.tm.R;

import lib3c.app.task_manager.activities.shortcut_handler;
import lib3c.app.task_manager.activities.task_viewer;

public class TaskActivitiesFragment extends ComponentEventFragment implements Refreshable, DataLoader {
    /**
     * Null until a context menu opens on a row tagged with a ComponentInfo. After that it keeps
     * the last such row.
     */
    public ComponentInfo selectedInfo = null;

    @Override
    public final void onCreateContextMenu(final ContextMenu menu, final View view, final ContextMenu.ContextMenuInfo menuInfo) {
        Activity activity = this.getActivity();
        // Without a host activity the method adds nothing, not even the superclass entries.
        if(activity != null) {
            Object tag = view.getTag();
            // Rows without a ComponentInfo tag get only the entries the superclass adds.
            if(tag instanceof ComponentInfo) {
                this.selectedInfo = (ComponentInfo)tag;
                ComponentInfo info = this.selectedInfo;
                if(info != null) {
                    activity.getMenuInflater().inflate(R.menu.menu_activity, menu);
                }
            }

            super.onCreateContextMenu(menu, view, menuInfo);
        }
    }

    @Override
    public final View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        // Returns whatever rootView holds once inflateView has run with the activities layout.
        inflateView(inflater, container, R.layout.at_process_activities);
        return rootView;
    }

    @Override
    public final void refresh() {
        this.loadActivities();
    }

    @Override
    public final void restoreQuery() {
        super.restoreQuery();
        // pendingLoad is only set by a load attempt made before the host was ready. The flag is
        // cleared before loading so the load is not repeated.
        if(pendingLoad) {
            pendingLoad = false;
            this.loadActivities();
        }

    }

    @Override
    public final void loadActivities() {
        // This cast throws ClassCastException if the fragment is hosted by any activity other than
        // task_viewer.
        task_viewer viewer = (task_viewer)this.getActivity();
        if(viewer != null && viewer.packageInfo != null) {
            View progress = rootView.findViewById(R.id.progress_indicator);
            if(progress != null) {
                // The progress indicator is hidden before either outcome, the list or the
                // placeholder.
                progress.setVisibility(View.GONE);
            }

            ActivityInfo[] activities = viewer.packageInfo.activities;
            if(activities != null) {
                if(activities.length != 0) {
                    (new TaskWorker(this, viewer)).executeUI();
                    return;
                }
            }

            // Null and empty activity arrays both end here, swapping in the placeholder layout.
            this.reloadView(R.layout.at_nothing);
            TextView nothing = (TextView)rootView.findViewById(R.id.text_nothing);
            if(nothing != null) {
                nothing.setText(R.string.text_no_activity);
            }
            return;
        }
        // load again once the activity and its package data are available
        pendingLoad = true;
    }

    @Override
    public final boolean onContextItemSelected(final MenuItem item) {
        int id = item.getItemId();
        Intent intent;
        Context errorContext;
        // Launches the chosen activity with an explicit package and class name. A failure, such as
        // a missing or non-exported activity, is logged, and a toast is shown while the fragment
        // still has a context.
        if(id == R.id.menu_play) {
            try {
                intent = new Intent();
                intent.setClassName(this.selectedInfo.packageName, this.selectedInfo.name);
                this.startActivity(intent);
            } catch (Exception e) {
                StringBuilder message = new StringBuilder();
                message.append("Failed to start activity ");
                message.append(this.selectedInfo.packageName);
                message.append(" / ");
                message.append(this.selectedInfo.name);
                Log.e("3c.app.tm", message.toString(), e);
                errorContext = this.getContext();
                if(errorContext != null) {
                    FileUtils.showToast(errorContext, errorContext.getString(R.string.text_op_failed));
                }
            }
        } else if(id == R.id.menu_add_shortcut) {
            Context context = this.getAppContext();
            // The shortcut points at shortcut_handler, with the target's package and class as
            // extras, rather than at the activity itself.
            intent = new Intent(context, shortcut_handler.class);
            intent.putExtra("pkg", this.selectedInfo.packageName);
            intent.putExtra("class", this.selectedInfo.name);
            intent.setAction("android.intent.action.MAIN");
            // If the activity has no label of its own, the fallback is the text after the last
            // dot. For example, a.b.MainActivity gives MainActivity, and a name without dots is
            // used whole.
            String label = IconRegistry.getLabel(context, this.selectedInfo.packageName, this.selectedInfo.labelRes, this.selectedInfo.name.substring(this.selectedInfo.name.lastIndexOf(".") + 1));

            try {
                int iconRes = this.selectedInfo.icon;
                // An icon of 0 means the activity declares none, so the application's icon is used
                // instead.
                if(iconRes == 0) {
                    iconRes = context.getPackageManager().getApplicationInfo(this.selectedInfo.packageName, 0).icon;
                }

                Drawable drawable = IconRegistry.loadIcon(iconRes, context, this.selectedInfo.packageName);
                IconCompat icon;
                // Bitmap drawables are used directly. Any other drawable is rendered into a 256 by
                // 256 ARGB bitmap.
                if(drawable instanceof BitmapDrawable) {
                    Bitmap bitmap = ((BitmapDrawable)drawable).getBitmap();
                    bitmap.getClass();
                    icon = IconCompat.createWithBitmap(bitmap);
                } else if(drawable != null) {
                    Bitmap bitmap = Bitmap.createBitmap(256, 256, Bitmap.Config.ARGB_8888);
                    Canvas canvas = new Canvas(bitmap);
                    drawable.setBounds(0, 0, 256, 256);
                    drawable.draw(canvas);
                    bitmap.getClass();
                    icon = IconCompat.createWithBitmap(bitmap);
                } else {
                    // This is the last resort, the app's launcher icon. If it cannot be loaded, or
                    // is not a BitmapDrawable, the resulting exception lands in the catch below.
                    Drawable launcherIcon;
                    try {
                        launcherIcon = context.getDrawable(R.mipmap.ic_launcher);
                    } catch (Exception e) {
                        launcherIcon = null;
                    }
                    Bitmap bitmap = ((BitmapDrawable)launcherIcon).getBitmap();
                    bitmap.getClass();
                    icon = IconCompat.createWithBitmap(bitmap);
                }

                // The id combines package and class, so pinning the same activity again reuses the
                // same id.
                String shortcutId = this.selectedInfo.packageName + "_" + this.selectedInfo.name;
                ShortcutInfoCompat.Builder builder = new ShortcutInfoCompat.Builder(context, shortcutId);
                builder.setActivity(new ComponentName(context, shortcut_handler.class));
                builder.setIntents(new Intent[]{intent});
                builder.setShortLabel(label);
                builder.setLongLabel(label);
                builder.setIcon(icon);
                // An empty label or a missing intent makes build() throw into the catch below, so
                // nothing is added.
                ShortcutManagerCompat.requestPinShortcut(context, builder.build(), null);
            } catch (Exception e) {
                Log.e("3c.app.tm", "Cannot add icon shortcut", e);
                errorContext = this.getContext();
                if(errorContext != null) {
                    FileUtils.showToast(errorContext, errorContext.getString(R.string.text_op_failed));
                }
            }
        }

        // The superclass sees every item, including the two handled here.
        return super.onContextItemSelected(item);
    }
}
