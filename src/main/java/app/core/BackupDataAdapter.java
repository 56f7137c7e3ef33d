package app.core;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import ccc71.storage.FileEntry;

import java.util.ArrayList;

/**
 * The data folders saved in one backup, one row each; protected ones are marked.
 */
public final class BackupDataAdapter extends BaseAdapter {
    public final Context context;
    public final FileEntry[] items;
    public final boolean[] protectedItems;
    public final ArrayList expandedItems;

    public BackupDataAdapter(Context context, FileEntry[] items, boolean[] protectedItems, ArrayList expandedItems) {
        this.context = context;
        this.items = items;
        this.protectedItems = protectedItems;
        this.expandedItems = expandedItems;
    }

    @Override
    public int getCount() {
        return items.length;
    }

    @Override
    public Object getItem(int position) {
        return items[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(android.R.layout.simple_list_item_1, parent, false);
        }
        boolean marked = protectedItems != null && position < protectedItems.length && protectedItems[position];
        ((TextView) convertView).setText((marked ? "* " : "") + items[position].getName());
        return convertView;
    }
}
