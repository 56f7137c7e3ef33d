/*
 * Handles clicks on groups in the navigation drawer. A group with an item id and no children
 * launches that item's activity without animation and closes the drawer. A first-level header
 * instead toggles its expanded flag and records its position in a comma-separated preference. The
 * activity is held weakly, so a click after it is gone does nothing and returns false.
 */
package app.support;

import android.app.Activity;
import android.util.Log;
import android.view.View;
import android.widget.ExpandableListView;

import java.lang.ref.WeakReference;

import lib3c.ui.widgets.lib3c_drawer_layout;

/**
 * This listener, triggered by a group item clicked, shows the indicated activity
 *
 */
public final class GroupClickListener implements ExpandableListView.OnGroupClickListener {
    public final ExpandableListView list;
    public final lib3c_drawer_layout drawer;
    /**
     * Weak so the listener does not keep a finished activity alive; cleared when the activity is
     * collected.
     */
    public final WeakReference activityRef;

    public GroupClickListener(WeakReference activityRef, ExpandableListView list, lib3c_drawer_layout drawer) {
        this.activityRef = activityRef;
        this.list = list;
        this.drawer = drawer;
    }

    @Override
    public boolean onGroupClick(ExpandableListView adapter, View view, int groupPosition, long id) {
        Log.d("3c.ui", "Group clicked " + view.getTag() + " @ position " + groupPosition + " from view " + adapter);

        Activity activity = (Activity)activityRef.get();
        // Returning false lets the list do its default expand or collapse handling.
        if (null == activity) return false;

        DrawerHelper listAdapter = (DrawerHelper) adapter.getExpandableListAdapter();
        // While the adapter is inactive the click is consumed, so the group neither launches nor
        // expands.
        if (listAdapter != null && !listAdapter.active) return true;

        ItemInfo tag = (ItemInfo) view.getTag();
        // Only leaf groups with a real id (not -1) navigate; groups with children fall through to
        // the header logic below.
        if (tag != null && tag.id != -1 && listAdapter != null && listAdapter.getChildrenCount(groupPosition) == 0) {
            adapter.getExpandableListAdapter();
            String activityName = CacheManager.getActivityName(tag.id);
            ActivityLauncher.launch(activity, activityName, true);
            // Animations are turned off both on the window and on the pending transition, so the
            // switch between activities is instant.
            activity.getWindow().setWindowAnimations(0);
            activity.overridePendingTransition(0, 0);
            DrawerHelper.finishNavigation(activity);
            list.setSelectedGroup(groupPosition);
            drawer.closeDrawer(list);
            return false;
        }
        // Store expanded state of headers
        if (tag != null && tag.firstLevel) {
            tag.checked = !tag.checked;
            Log.d("3c.ui", "Header " + (tag.value != null ? tag.value : tag.key) + " state changed to expanded: " + tag.checked);
            String headerKey = "PREFS.NAV.BAR.HIDDEN.EXPANDED";
            String headers = AppPrefs.getString(headerKey, "");
            // Expanding appends the position: an empty list becomes "2", and then "2" becomes
            // "2,5" when group 5 opens.
            if (tag.checked) {
                if (headers.length() != 0)
                    headers += ",";
                headers += groupPosition;
            } else {
                // Collapsing 3 in "1,3,5" first removes ",3" to give "1,5"; a list with no comma
                // held a single entry and is simply cleared.
                if (headers.contains(","))
                    headers = headers.replace("," + groupPosition, "").replace(groupPosition + ",", "");
                else
                    headers = "";
            }
            AppPrefs.putString(headerKey, headers);
            Log.d("3c.ui", "New headers expanded list: " + headers);
        }
        // False in every case here, so the list still expands or collapses the header itself.
        return false;
    }
}
