/*
 * Loads the package's activities off the UI thread and binds them to the fragment's expandable
 * list. doInBackground lets the fragment's collectEvents fill the two collections owned by this
 * task. onPostExecute then wraps them in an ExpandableEventsAdapter, makes group clicks do nothing
 * and expands every group.
 */
package app.taskevents;

import android.content.pm.ComponentInfo;

import java.util.ArrayList;
import java.util.HashMap;

import ccc71.ids.ResourceIds;
import app.core.BackgroundTask;
import lib3c.app.task_manager.activities.task_viewer;
import lib3c.ui.widgets.lib3c_expandable_list_view;

public class ActivitiesLoadTask extends BackgroundTask<Void, Void, Void> {
    private final ActivitiesFragment fragment;
    private final task_viewer activity;
    /**
     * Filled by collectEvents in doInBackground and read in onPostExecute; its size is the number
     * of groups handed to the adapter.
     */
    private ArrayList<ComponentInfo> components = new ArrayList<>();
    private HashMap<String, ArrayList<String[]>> groupedActivities = new HashMap<>();

    public ActivitiesLoadTask(ActivitiesFragment fragment, task_viewer activity) {
        this.fragment = fragment;
        this.activity = activity;
    }

    @Override
    public Void doInBackground(Void... params) {
        fragment.collectEvents(activity.packageInfo.activities, components, groupedActivities);
        return null;
    }

    @Override
    public void onPostExecute(Void aVoid) {
        lib3c_expandable_list_view lv = fragment.contentView.findViewById(ResourceIds.lv_activities);
        lv.setAdapter(fragment.new ExpandableEventsAdapter(components.toArray(new ComponentInfo[0]), groupedActivities));
        // Consume group clicks so groups stay expanded.
        lv.setOnGroupClickListener((parent, v, groupPosition, id) -> true);
        // Expand all groups.
        for (int i = 0, n = components.size(); i < n; i++)
            lv.expandGroup(i);
    }
}
