/*
 * Backs an expandable list in which each group key lists its backup files as children. The
 * constructor gives every group an empty array and starts a LoadTask to fill them. The bind
 * methods read childrenByGroup each time they run, so a group shows a loading icon while its array
 * is empty. Child marks come from the boolean arrays in checkedStates, and check-box changes add
 * or remove entries in selectedItems and then refresh the list.
 */
package app.core;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;

import ccc71.adapter.ExpandableAdapter;
import ccc71.prefs.AppPrefs;
import ccc71.storage.FileEntry;
import ccc71.tm.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;

import lib3c.ui.widgets.lib3c_check_box;
import lib3c.ui.widgets.lib3c_full_size_list_view;

public final class BackupExpandableAdapter extends ExpandableAdapter implements CompoundButton.OnCheckedChangeListener {
    /**
     * Maps a group key to a boolean array indexed by child position; a true entry shows that
     * child's mark image.
     */
    public final HashMap checkedStates = new HashMap<>();
    public final HashMap childrenByGroup = new HashMap<>();
    /**
     * Holds the selected backups in the order they were added; as an ArrayList it can hold the
     * same entry more than once.
     */
    public final ArrayList selectedItems = new ArrayList<>();
    public final ArrayList expandedItems = new ArrayList<>();
    public final String[] groupKeys;
    public final String[] groupTitles;
    public final boolean showSubItems;
    public final HashMap subItemsByChild = new HashMap<>();
    public final HashMap checkedByChild = new HashMap<>();

    public BackupExpandableAdapter(Activity activity, String[] groupKeys, String[] groupTitles, FileEntry[] selected) {
        super(activity, true);
        this.groupKeys = groupKeys;
        this.groupTitles = groupTitles;
        this.showSubItems = false;
        // There is one map entry per key, so duplicate keys collapse into one, and getGroupCount,
        // which uses the map size, then comes out below groupKeys.length.
        int length = groupKeys.length;
        for (int index = 0; index < length; index++) {
            childrenByGroup.put(groupKeys[index], new FileEntry[0]);
        }
        if (selected != null) {
            Collections.addAll(selectedItems, selected);
        }
        // Each group starts empty until the loader fills in its backups
        new LoadTask(1, this, groupKeys, activity).execute(new Void[0]);
    }

    @Override
    public final View bindChildView(int groupPosition, int childPosition, View view, ViewGroup parent) {
        Context context = parent.getContext();
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.at_select_backup_exp_item, parent, false);
        }
        FileEntry child = (FileEntry) getChild(groupPosition, childPosition);
        // Names are split on underscores: a_b shows as b (a), and a name with no underscore
        // appears twice, as x (x). A name with two or more underscores leaves the text as it was,
        // which on a recycled row is the previous child's text.
        String[] parts = child.getName().split("_");
        TextView versionView = (TextView) view.findViewById(R.id.tv_version);
        if (parts.length == 2) {
            versionView.setText(parts[1] + " (" + parts[0] + ")");
        } else if (parts.length == 1) {
            versionView.setText(parts[0] + " (" + parts[0] + ")");
        }
        versionView.setTextSize(AppPrefs.getFontSize());
        TextView pathView = (TextView) view.findViewById(R.id.tv_path);
        pathView.setText(child.getPath());
        pathView.setTextSize(AppPrefs.getFontSize() * 0.7F);
        ((lib3c_check_box) view.findViewById(R.id.cb_backup)).setVisibility(View.GONE);
        View markView = (AppCompatImageView) view.findViewById(R.id.img);
        String groupKey = groupKeys[groupPosition];
        // With no array for this group the mark stays hidden; when an array exists it must have an
        // entry for every child position in the group.
        boolean[] states = (boolean[]) checkedStates.get(groupKey);
        if (states != null && states[childPosition]) {
            markView.setVisibility(View.VISIBLE);
        } else {
            markView.setVisibility(View.GONE);
        }
        if (showSubItems) {
            lib3c_full_size_list_view dataList = (lib3c_full_size_list_view) view.findViewById(R.id.lv_data);
            HashMap subItems = this.subItemsByChild;
            if (subItems.get(child) != null) {
                dataList.setAdapter(new BackupDataAdapter(context, (FileEntry[]) subItems.get(child), (boolean[]) checkedByChild.get(child), expandedItems));
            } else {
                dataList.setAdapter(null);
            }
        }
        view.setTag(child);
        return view;
    }

    @Override
    public final View bindGroupView(int groupPosition, View view, ViewGroup parent) {
        Context context = parent.getContext();
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.at_select_backup_exp_parent, parent, false);
        }
        String groupKey = groupKeys[groupPosition];
        FileEntry[] backups = (FileEntry[]) childrenByGroup.get(groupKey);
        TextView textView = (TextView) view.findViewById(R.id.tv_version);
        textView.setText(groupTitles[groupPosition]);
        textView.setTextSize(AppPrefs.getFontSize());
        if (backups != null) {
            // An empty group is still loading
            ((ImageView) view.findViewById(R.id.iv_loading)).setVisibility(backups.length == 0 ? 0 : 8);
            int length = backups.length;
            for (int index = 0; index < length; index++) {
                FileEntry backup = backups[index];
                selectedItems.contains(backup);
            }
            textView = (TextView) view.findViewById(R.id.tv_path);
            textView.setText(context.getString(R.string.text_x_backups, Integer.valueOf(backups.length)));
        }
        // When the group has no array, textView still points at the title, so the smaller text
        // size is applied to the title instead of the path line.
        textView.setTextSize(AppPrefs.getFontSize() * 0.7F);
        ((lib3c_check_box) view.findViewById(R.id.cb_backup)).setVisibility(View.GONE);
        view.setTag(groupKey);
        return view;
    }

    @Override
    public final Object getChild(int groupPosition, int childPosition) {
        FileEntry[] backups = (FileEntry[]) this.childrenByGroup.get(this.groupKeys[groupPosition]);
        if (backups != null) {
            // childPosition is not range-checked here; it must be below getChildrenCount for this
            // group.
            return backups[childPosition];
        }
        return null;
    }

    @Override
    public final long getChildId(int groupPosition, int childPosition) {
        // Ids are plain positions, so they change whenever a group's contents are reordered or
        // replaced.
        return childPosition;
    }

    @Override
    public final int getChildrenCount(int groupPosition) {
        int count = 0;
        FileEntry[] backups = (FileEntry[]) this.childrenByGroup.get(this.groupKeys[groupPosition]);
        if (backups != null) {
            count = backups.length;
        }
        return count;
    }

    @Override
    public final Object getGroup(int groupPosition) {
        return this.groupKeys[groupPosition];
    }

    @Override
    public final int getGroupCount() {
        return this.childrenByGroup.size();
    }

    @Override
    public final long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public final boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    @Override
    public final void onCheckedChanged(CompoundButton button, boolean isChecked) {
        // The button's tag decides the scope: a single FileEntry toggles one backup, and a
        // FileEntry array toggles each of its entries. Any other tag changes nothing but still
        // triggers the refresh.
        Object tag = button.getTag();
        if (tag instanceof FileEntry) {
            if (isChecked) {
                this.selectedItems.add((FileEntry) tag);
            } else {
                this.selectedItems.remove((FileEntry) tag);
            }
        } else if (tag instanceof FileEntry[]) {
            for (FileEntry backup : (FileEntry[]) tag) {
                if (isChecked) {
                    // Checking adds the entry even if it is already present, and unchecking
                    // removes only one occurrence, so repeated checks need as many unchecks to
                    // clear.
                    this.selectedItems.add(backup);
                } else {
                    this.selectedItems.remove(backup);
                }
            }
        }
        this.notifyDataSetChanged();
    }
}
