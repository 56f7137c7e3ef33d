/*
 * Shows the broadcast receivers declared in the task_viewer activity's package. Unlike the
 * provider and service lists, refresh does not fill an adapter itself: it starts a TaskWorker once
 * the package info is present and the package has receivers. A missing activity or package info
 * sets needsInflate, and restoreQuery then retries the refresh; no receivers gives an empty-state
 * layout. The search query is not applied here.
 */
package app.taskevents;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;

import app.core.ComponentEventFragment;
import app.core.TaskWorker;

import ccc71.ids.ResourceIds;
import ccc71.ids.StringIds;
import ccc71.searchlist.Refreshable;
import ccc71.searchlist.SearchableList;

import ccc71.tm.R;

import lib3c.app.task_manager.activities.task_viewer;

/**
 * Display the expandable list of receivers declared in a package
 */
public class ReceiversFragment extends ComponentEventFragment implements Refreshable, SearchableList {

    @Override
    public void reloadData() {
        // Update content
        refresh();
    }


    @Override
    public int getHintResId() {
        return StringIds.search_package_hint;
    }

    @Override
    public void refresh() {
        // Any missing piece defers the work: needsInflate is set and nothing is drawn until
        // restoreQuery runs.
        task_viewer activity = (task_viewer) getActivity();
        if (activity == null || activity.packageInfo == null) {
            needsInflate = true;
            return;
        }

        // Hide progress indicator
        View pb = contentView.findViewById(ResourceIds.progress_indicator);
        if (pb != null) pb.setVisibility(View.GONE);

        if (activity.packageInfo.receivers == null || activity.packageInfo.receivers.length == 0) {
            // Swapping in the empty layout removes the receiver list, so no worker is started.
            reloadView(R.layout.at_nothing);
            TextView tv = (TextView) contentView.findViewById(ResourceIds.text_nothing);
            if (tv != null) tv.setText(StringIds.text_no_receiver);
            return;
        }

        // Collecting the receivers' events happens off the UI thread in TaskWorker.
        new TaskWorker(this, activity).executeUI(new Void[0]);
    }

    /**
     * Retrying only when needsInflate is set avoids starting a second worker after a refresh that
     * already succeeded.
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
        // contentView must exist before refresh, which looks up the indicator in it.
        inflateView(inflater, container, R.layout.at_process_receivers);
        return contentView;
    }
}
