package app.core;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * The saved widget configurations, one row per file; a click is handed to the listener.
 */
public final class WidgetListAdapter extends BaseAdapter {
    // archive the widgets are exported to
    public final AtomicUpdater archive;
    public final ColorClickListener listener;
    public ArrayList items = new ArrayList();

    public WidgetListAdapter(AtomicUpdater archive, ColorClickListener listener) {
        this.archive = archive;
        this.listener = listener;
    }

    public final void setItems(ArrayList items) {
        this.items = items;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(android.R.layout.simple_list_item_1, parent, false);
        }
        ((TextView) convertView).setText(((AtomicUpdater) items.get(position)).getName());
        return convertView;
    }
}
