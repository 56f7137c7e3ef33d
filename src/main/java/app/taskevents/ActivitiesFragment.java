/*
 * Lists the activities of the package loaded in the host task_viewer. refresh takes one of three
 * paths. It defers when the host or its packageInfo is missing. It swaps to the empty layout with
 * a no-activity message when the activities array is null or has length zero. Otherwise it starts
 * an ActivitiesLoadTask to fill the list. A deferred load is replayed when restoreQuery runs and
 * finds pendingLoad set.
 */
package app.taskevents;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;

import ccc71.ids.LayoutRes2;
import ccc71.ids.ResourceIds;
import ccc71.ids.StringIds;
import ccc71.searchlist.Refreshable;
import ccc71.searchlist.SearchableList;

import lib3c.app.task_manager.activities.task_viewer;

public class ActivitiesFragment extends ComponentEventsFragment implements Refreshable, SearchableList {

    @Override
    public void reloadData() {
        refresh();
    }

    @Override
    public void refresh() {
        task_viewer activity = (task_viewer) getActivity();
        if (activity == null || activity.packageInfo == null) {
            // load later, once the package info is available
            pendingLoad = true;
            return;
        }
        // The indicator is hidden before the branch, so it goes away in both the empty case and
        // the list case.
        View indicator = contentView.findViewById(ResourceIds.progress_indicator);
        if (indicator != null) indicator.setVisibility(View.GONE);

        if (activity.packageInfo.activities == null || activity.packageInfo.activities.length == 0) {
            setLayout(LayoutRes2.at_nothing);
            TextView tv = contentView.findViewById(ResourceIds.text_nothing);
            if (tv != null)
                tv.setText(StringIds.text_no_activity);
        }
        else {
            new ActivitiesLoadTask(this, activity).executeUI();
        }
    }

    @Override
    public int getHintResId() {
        return StringIds.search_package_hint;
    }

    @Override
    public void restoreQuery() {
        super.restoreQuery();
        // The flag is cleared before refresh runs, so if packageInfo is still missing, refresh
        // sets it again and the load stays pending instead of being dropped.
        if (pendingLoad) {
            pendingLoad = false;
            refresh();
        }
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        inflateContent(inflater, container, LayoutRes2.at_process_activities);

        return contentView;
    }

}
