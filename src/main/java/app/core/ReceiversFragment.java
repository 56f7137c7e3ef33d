package app.core;

import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import ccc71.searchlist.Refreshable;
import ccc71.tm.R;

import lib3c.app.task_manager.activities.task_viewer;

/**
 * Lists the broadcast receivers of the package shown by task_viewer, each with the events it
 * listens to; with root each can be enabled or disabled.
 */
public class ReceiversFragment extends ComponentEventFragment implements Refreshable, DataLoader {

    @Override
    public final View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        inflateView(inflater, container, R.layout.at_process_receivers);
        return rootView;
    }

    @Override
    public final void refresh() {
        this.loadActivities();
    }

    @Override
    public final void select() {
        super.select();
        // Runs a load that waited for the viewer's package data.
        if (pendingLoad) {
            pendingLoad = false;
            this.loadActivities();
        }
    }

    @Override
    public final void loadActivities() {
        task_viewer viewer = (task_viewer) this.getActivity();
        if (viewer != null && viewer.packageInfo != null && rootView != null) {
            View progress = rootView.findViewById(R.id.progress_indicator);
            if (progress != null) {
                progress.setVisibility(View.GONE);
            }
            ActivityInfo[] receivers = viewer.packageInfo.receivers;
            if (receivers != null && receivers.length != 0) {
                new TaskWorker(this, viewer).executeUI();
                return;
            }
            this.reloadView(R.layout.at_nothing);
            TextView nothing = (TextView) rootView.findViewById(R.id.text_nothing);
            if (nothing != null) {
                nothing.setText(R.string.text_no_receiver);
            }
            return;
        }
        pendingLoad = true;
    }
}
