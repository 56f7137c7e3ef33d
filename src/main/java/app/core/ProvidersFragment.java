package app.core;

import android.content.pm.ComponentInfo;
import android.content.pm.ProviderInfo;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import ccc71.searchlist.Refreshable;
import ccc71.tm.R;

import java.util.ArrayList;
import java.util.HashMap;

import lib3c.app.task_manager.activities.task_viewer;
import lib3c.ui.widgets.lib3c_expandable_list_view;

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
            ProviderInfo[] providers = viewer.packageInfo.providers;
            if (providers != null && providers.length != 0) {
                ArrayList<ComponentInfo> components = new ArrayList<>();
                HashMap<String, ArrayList<String[]>> events = new HashMap<>();
                collectComponents(providers, components, events);
                lib3c_expandable_list_view lv = (lib3c_expandable_list_view) rootView.findViewById(R.id.lv_providers);
                lv.setAdapter(new ComponentAdapter(this, components.toArray(new ComponentInfo[0]), events, false));
                lv.setOnGroupClickListener(new GroupClickHandler());
                return;
            }
            this.reloadView(R.layout.at_nothing);
            TextView nothing = (TextView) rootView.findViewById(R.id.text_nothing);
            if (nothing != null) {
                nothing.setText(R.string.text_no_provider);
            }
            return;
        }
        pendingLoad = true;
    }
}
