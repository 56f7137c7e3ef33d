// Stand-in for a list adapter of a bundled library (lost name): keeps its items in order.
package app.core;

import java.util.ArrayList;

public class ItemListAdapter {
    public final ArrayList<ListItem> items = new ArrayList<>();

    public void insertAt(ListItem item, int position, boolean notify) {
        items.add(Math.min(position, items.size()), item);
    }
}
