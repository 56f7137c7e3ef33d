package app.core;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import ccc71.searchlist.Refreshable;
import ccc71.tm.R;

import lib3c.app.task_manager.activities.task_viewer;

/**
 * Lists the providers of the package shown by task_viewer; with root each can be enabled or disabled.
 */
public class ProvidersFragment extends ComponentEventFragment implements Refreshable, DataLoader {

    @Override
    public final View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        inflateView(inflater, container, R.layout.at_process_providers);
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
            showComponents(viewer.packageInfo.providers, R.id.lv_providers, R.string.text_no_provider);
            return;
        }
        pendingLoad = true;
    }
}
