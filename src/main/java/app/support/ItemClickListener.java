package app.support;

import android.view.View;
import android.widget.AdapterView;

import lib3c.ui.select_apps.apps_selection;

/**
 * Single-select app list: a click selects only that app and confirms, as the OK button does.
 */
public final class ItemClickListener implements AdapterView.OnItemClickListener {
    public final apps_selection activity;

    public ItemClickListener(apps_selection activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        for (apps_selection.AppInfo app : activity.adapter.items) {
            app.selected = false;
        }
        activity.adapter.items.get(position).selected = true;
        View ok = new View(activity);
        ok.setId(android.R.id.button1);
        activity.onClick(ok);
    }
}
