/*
 * Filters a list of app entries once, when the adapter is built, and shows the entries that pass
 * as Android list rows with an icon, a label and a checkbox. A row whose icon is not loaded shows
 * a placeholder while a LoadTask fetches it, and pendingIcons keeps one task per image view so a
 * recycled view cancels its earlier load. Toggling a checkbox stores the state on the entry and
 * records the package name through ProcessList. The context is held weakly, so getView and
 * onCheckedChanged check it before doing any work.
 */
package app.core;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;

import ccc71.prefs.AppPrefs;
import ccc71.tm.R;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;

import ccc71.searchlist.SearchFragment.FilterType;

import lib3c.ui.widgets.lib3c_check_box;

public final class AppListAdapter extends BaseAdapter implements CompoundButton.OnCheckedChangeListener {
    public final int highlightTextColor;
    public final IconCache listener;
    public final int normalTextColor;
    /**
     * Weak so the adapter does not keep the activity alive; each use must check for null.
     */
    public final WeakReference<Context> contextRef;
    /**
     * Holds only the entries that passed the constructor's filter, so positions in getView,
     * getItem and checkbox tags all index into this list.
     */
    public ArrayList items;
    /**
     * Maps an image view to the task loading its icon, so each view is tied to the load for the
     * row it currently shows.
     */
    public final HashMap pendingIcons;

    public AppListAdapter(GridFragment fragment, ArrayList arrayList, IconCache iconCache) {
        super();
        this.pendingIcons = new HashMap();
        this.listener = iconCache;
        this.contextRef = new WeakReference(fragment.getActivity());
        this.items = arrayList;
        // The filtered entries go into a new list and the caller's list is only read.
        this.items = new ArrayList();
        for (Object next : arrayList) {
            AppEntry2 altIconItem = (AppEntry2) next;
            boolean hidden = false;
            // User hides system entries, System hides non-system entries, and All keeps both.
            if (fragment.appType != FilterType.All) {
                if (fragment.appType == FilterType.User && altIconItem.system) {
                    hidden = true;
                } else if (fragment.appType == FilterType.System && !altIconItem.system) {
                    hidden = true;
                }
            }
            // the text filter only applies to items of the selected app type
            if (!hidden && !(fragment.query == null || fragment.query.length() == 0 || altIconItem.label == null && altIconItem.packageName == null)) {
                if (altIconItem.label == null) {
                    // With no label only the package name is searched; true ^ contains hides the
                    // entry on a miss, so query "map" keeps package "com.maps" and hides
                    // "com.mail".
                    hidden = true ^ altIconItem.packageName.toLowerCase(Locale.getDefault()).contains(fragment.query);
                } else if (altIconItem.packageName == null) {
                    hidden = true ^ altIconItem.label.toLowerCase(Locale.getDefault()).contains(fragment.query);
                } else if (!altIconItem.label.toLowerCase(Locale.getDefault()).contains(fragment.query) && !altIconItem.packageName.toLowerCase(Locale.getDefault()).contains(fragment.query)) {
                    hidden = true;
                }
            }
            if (!hidden) {
                this.items.add(altIconItem);
            }
        }
        // Non-system entries are drawn in this color and system entries in highlightTextColor.
        this.normalTextColor = Prefs.getDefaultColor();
        this.highlightTextColor = AppPrefs.getSystemColor();
    }

    public final int getCount() {
        return this.items.size();
    }

    public final Object getItem(int position) {
        return this.items.get(position);
    }

    /**
     * The position is the id, so an id follows the position and not the entry.
     */
    public final long getItemId(int position) {
        return (long) position;
    }

    public final View getView(int i, View convertView, ViewGroup viewGroup) {
        LinearLayout linearLayout;
        AppCompatImageView imageView;
        TextView textView;
        lib3c_check_box lib3cCheckBox;


        // With no live context no row can be inflated, so a recycled view is returned as is, or a
        // blank View when there is a parent, or null when there is neither.
        Context context = this.contextRef.get();
        if (context == null) {
            if (convertView != null || viewGroup == null) {
                return convertView;
            }
            return new View(viewGroup.getContext());
        } else if (convertView != null) {
            linearLayout = (LinearLayout) convertView;
            imageView = (AppCompatImageView) linearLayout.findViewById(R.id.image);
            textView = (TextView) linearLayout.findViewById(R.id.name);
            lib3cCheckBox = (lib3c_check_box) linearLayout.findViewById(R.id.cb_enable);
        } else {
            // The row is inflated against the parent for layout parameters but not attached,
            // because the list attaches it itself.
            linearLayout = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.at_auto_kill_item, viewGroup, false);
            imageView = (AppCompatImageView) linearLayout.findViewById(R.id.image);
            textView = (TextView) linearLayout.findViewById(R.id.name);
            lib3cCheckBox = (lib3c_check_box) linearLayout.findViewById(R.id.cb_enable);
        }
        AppEntry2 altIconItem = (AppEntry2) this.items.get(i);
        if (altIconItem != null) {
            if (altIconItem.icon != null) {
                imageView.setImageDrawable(altIconItem.icon);
            } else {
                imageView.setImageResource(R.drawable.loading);
                // Any task still held for this view is cancelled before a new one is stored, so
                // the map keeps at most one load per view.
                if (this.pendingIcons.containsKey(imageView)) {
                    BackgroundTask backgroundTask = (BackgroundTask) this.pendingIcons.get(imageView);
                    if (backgroundTask != null) {
                        backgroundTask.cancel(true);
                    }
                }
                this.pendingIcons.put(imageView, new LoadTask(2, this, altIconItem, imageView).execute(new Void[0]));
            }
            textView.setGravity(8388627);
            textView.setText(altIconItem.label);
            // The listener is removed while the saved state is applied, so binding a recycled row
            // does not fire onCheckedChanged and write to ProcessList; it is set again afterwards.
            lib3cCheckBox.setOnCheckedChangeListener(null);
            lib3cCheckBox.setChecked(((AppEntry2) this.items.get(i)).checked);
            lib3cCheckBox.setOnCheckedChangeListener(this);
            // The position stored here is how onCheckedChanged finds the entry for this checkbox.
            lib3cCheckBox.setTag(i);
            lib3cCheckBox.setVisibility(View.VISIBLE);
            // The row's tag holds its entry for code that reads it from the view.
            linearLayout.setTag(altIconItem);
            if (altIconItem.system) {
                textView.setTextColor(this.highlightTextColor);
            } else {
                textView.setTextColor(this.normalTextColor);
            }
        }
        return linearLayout;
    }

    public final void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
        Context context = this.contextRef.get();
        if (context != null) {
            // The position comes from the tag that getView set on this checkbox.
            int intValue = (Integer) compoundButton.getTag();
            AppEntry2 appEntry = (AppEntry2) this.items.get(intValue);
            appEntry.checked = isChecked;
            // A ProcessList is opened with the context for the static call and released after it.
            ProcessList processList = new ProcessList(context, null);
            // Checking marks the package as known and unchecking adds it as a process name.
            if (isChecked) {
                ProcessList.markKnown(appEntry.packageName);
            } else {
                ProcessList.addProcessName(appEntry.packageName);
            }
            processList.release();
        }
    }
}
