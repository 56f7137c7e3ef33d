/*
 * Collects the package's receivers and their event strings off the UI thread, then fills the
 * receiver list on the UI thread. doInBackground has the fragment's collectEvents fill components
 * and groupChildren, and onPostExecute reads those same two fields to build an
 * ExpandableEventsAdapter. Every group is then expanded, and group clicks are consumed so the
 * groups cannot collapse.
 */
package app.taskevents;

import android.content.pm.ComponentInfo;
import android.view.View;
import android.widget.ExpandableListView;

import java.util.ArrayList;
import java.util.HashMap;

import ccc71.ids.ResourceIds;
import app.core.BackgroundTask;
import lib3c.app.task_manager.activities.task_viewer;
import lib3c.ui.widgets.lib3c_expandable_list_view;

public class ReceiversLoader extends BackgroundTask {
    public final ReceiversFragment fragment;
    public final task_viewer taskViewer;
    /**
     * Filled in the background phase; its order sets both the group order and the indices expanded
     * later.
     */
    public ArrayList<ComponentInfo> components = new ArrayList<>();
    /**
     * Maps a String key to a list of String arrays; filled by collectEvents and handed unchanged
     * to the adapter.
     */
    public HashMap<String, ArrayList<String[]>> groupChildren = new HashMap<>();

    public ReceiversLoader(ReceiversFragment fragment, task_viewer taskViewer) {
        super();
        this.fragment = fragment;
        this.taskViewer = taskViewer;
    }

    @Override
    public Object doInBackground(Object[] params) {
        // Reads taskViewer.packageInfo.receivers at run time, so the package info must still be
        // set when the task runs.
        fragment.collectEvents(taskViewer.packageInfo.receivers, components, groupChildren);
        return null;
    }

    // can use UI thread here
    @Override
    public void onPostExecute(Object result) {
        // Add all receivers and actions to the ExpandableListView
        lib3c_expandable_list_view lv = ((lib3c_expandable_list_view) fragment.contentView.findViewById(ResourceIds.lv_receivers));
        // The list is looked up through the fragment's contentView, so the fragment's view must
        // still exist when this runs.
        lv.setAdapter(new ComponentEventsFragment.ExpandableEventsAdapter(fragment, components.toArray(new ComponentInfo[0]), groupChildren));
        lv.setOnGroupClickListener(ReceiversLoader::allowGroupClick);

        // Expand all receivers
        for (int i = 0, len = components.size(); i < len; i += 1) lv.expandGroup(i);
    }

    // Consumes group clicks so that groups stay expanded
    public static boolean allowGroupClick(ExpandableListView expandableListView, View view, int groupPosition, long id) {
        // Returning true marks the click as handled, which stops the list's default
        // expand/collapse toggle.
        return true;
    }
}
