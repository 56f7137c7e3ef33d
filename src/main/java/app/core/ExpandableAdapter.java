package app.core;

import android.app.Activity;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.TextView;

import java.util.ArrayList;

import app.util.CommonUtils;
import ccc71.ui2.DrawableUtils;
import app.support.ItemInfo;

/**
 * The app's shortcuts as an expandable list: each first-level entry heads a group, and the
 * entries after it are its children. Used by the navigation list and the shortcut picker.
 */
public class ExpandableAdapter extends ccc71.adapter.ExpandableAdapter implements ExpandableListView.OnChildClickListener {
    public static class Group {
        public ItemInfo entry;
        public ArrayList<ItemInfo> children = new ArrayList<>();
        public boolean expanded;
    }

    public final Activity activity;
    public Group[] groups;
    // In the navigation list a tap opens the shortcut; in the picker the activity handles taps
    public boolean isNavigation = false;
    public final int selectedId;
    // -1 custom, 0 material dark, 1 material light, 2 and up older themes
    public int themeMode;
    // colour the icons are tinted with
    public int iconTheme;

    /**
     * Entries whose requirements carry bit 1 are special and are left out unless showSpecial;
     * entries without a label are left out.
     * A group holding the selected id starts expanded, and so do all when expanded is set.
     */
    public ExpandableAdapter(Activity activity, ExpandableListView list, ItemInfo[] entries, int selectedId, boolean showSpecial, boolean expanded, int themeMode, int iconTheme) {
        super(activity, false);
        this.activity = activity;
        this.selectedId = selectedId;
        this.themeMode = themeMode;
        this.iconTheme = iconTheme;
        this.childClickListener = this;
        ArrayList<Group> list2 = new ArrayList<>();
        Group current = null;
        for (ItemInfo entry : entries) {
            if (!showSpecial && (entry.requirements & 1) != 0) continue;
            // a shortcut of an app that is not installed has no label and nothing to open
            if (entry.label == null && entry.title == null) continue;
            if (entry.firstLevel || current == null) {
                current = new Group();
                current.entry = entry;
                current.expanded = expanded || entry.id == selectedId;
                list2.add(current);
                if (entry.firstLevel) continue;
            }
            current.children.add(entry);
            if (entry.id == selectedId) current.expanded = true;
        }
        groups = list2.toArray(new Group[0]);
    }

    @Override
    public int getGroupCount() {
        return groups.length;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        return groups[groupPosition].children.size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return groups[groupPosition].entry;
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return groups[groupPosition].children.get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return groups[groupPosition].children.get(childPosition).id;
    }

    @Override
    public View bindGroupView(int position, View convertView, ViewGroup parent) {
        return bindEntry(groups[position].entry, convertView, parent);
    }

    @Override
    public View bindChildView(int groupPosition, int positionInGroup, View convertView, ViewGroup parent) {
        return bindEntry(groups[groupPosition].children.get(positionInGroup), convertView, parent);
    }

    private View bindEntry(ItemInfo entry, View convertView, ViewGroup parent) {
        TextView row = convertView instanceof TextView ? (TextView) convertView : new TextView(parent.getContext());
        int pad = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8, activity.getResources().getDisplayMetrics());
        row.setPadding(pad, pad, pad, pad);
        row.setCompoundDrawablePadding(pad);
        row.setText(entry.title != null ? entry.title : entry.label);
        // the light theme takes the black and white icon
        int icon = themeMode == 1 && entry.notificationIcon != 0 ? entry.notificationIcon : entry.icon;
        row.setCompoundDrawablesWithIntrinsicBounds(icon != 0 ? DrawableUtils.tintBitmap(activity, icon, iconTheme) : null, null, null, null);
        row.setSelected(entry.id == selectedId && entry.id != -1);
        row.setTag(entry);
        return row;
    }

    @Override
    public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
        if (!isNavigation) return false;
        CommonUtils.launchShortcut(activity, groups[groupPosition].children.get(childPosition), false, null, null);
        return true;
    }
}
