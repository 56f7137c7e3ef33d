/*
 * Lists the services declared in the task_viewer activity's package in an expandable list,
 * optionally narrowed by the search query. reloadData and restoreQuery both go through refresh;
 * restoreQuery calls it only when an earlier refresh found no activity or package info and set
 * needsInflate. When the package declares no services, the content view is replaced by an
 * empty-state layout with a no-service message.
 */
package app.taskevents;

import android.content.pm.ComponentInfo;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import app.core.ComponentAdapter;
import app.core.ComponentEventFragment;

import ccc71.ids.ResourceIds;
import ccc71.ids.StringIds;
import ccc71.searchlist.Refreshable;
import ccc71.searchlist.SearchableList;

import ccc71.tm.R;

import lib3c.app.task_manager.activities.task_viewer;

public class ServicesFragment extends ComponentEventFragment implements Refreshable, SearchableList {


    @Override
    public void reloadData() {
        // Update content
        refresh();
    }

    @Override
    public int getHintResId() {
        return StringIds.search_package_hint;
    }

    /**
     * Matching lowercases each service's class name but compares it with the query as stored, so
     * "push" matches "com.x.PushService" and a null query shows every service.
     */
    @Override
    public void refresh() {
        task_viewer activity = (task_viewer) getActivity();
        // Package info may still be loading, so the work is postponed instead of failing.
        if (activity == null || activity.packageInfo == null) {
            needsInflate = true;
            return;
        }

        // Hide progress indicator
        View pb = contentView.findViewById(ResourceIds.progress_indicator);
        if (pb != null) pb.setVisibility(View.GONE);

        if (activity.packageInfo.services == null || activity.packageInfo.services.length == 0) {
            // After this swap, lv_services no longer exists in contentView, which is why the
            // method returns.
            reloadView(R.layout.at_nothing);
            TextView tv = (TextView) contentView.findViewById(ResourceIds.text_nothing);
            if (tv != null) tv.setText(StringIds.text_no_service);
            return;
        }
        ExpandableListView lv = (ExpandableListView) contentView.findViewById(ResourceIds.lv_services);

        // Build filtered array adapter
        if (query != null) {
            List<ComponentInfo> list = new ArrayList<>();

            for (ComponentInfo si : activity.packageInfo.services) {
                if (si.name.toLowerCase().contains(query)) list.add(si);
            }

            // A new empty HashMap and false are passed to each ComponentAdapter; the filtered
            // array keeps the package's original order.
            lv.setAdapter(new ComponentAdapter(this, list.toArray(new ComponentInfo[0]), new HashMap(), false));
        }
        else {
            // Standard adapter
            lv.setAdapter(new ComponentAdapter(this, activity.packageInfo.services, new HashMap(), false));
        }
    }

    /**
     * Clears the flag before calling refresh, which may set it again if data is still missing.
     */
    @Override
    public void restoreQuery() {
        super.restoreQuery();

        if (needsInflate) {
            needsInflate = false;
            refresh();
        }
    }


    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, final ViewGroup container,
                             Bundle savedInstanceState) {
        // The inflated layout becomes contentView for later lookups of the progress indicator and
        // the list.
        inflateView(inflater, container, R.layout.at_process_services);
        return contentView;
    }
}
