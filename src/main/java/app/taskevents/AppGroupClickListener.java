/*
 * Stateless shared listener that passes every group click, with its view, position and id, to
 * internal.handleGroupClick.
 */
package app.taskevents;

import android.view.View;
import android.widget.ExpandableListView;

public final class AppGroupClickListener implements ExpandableListView.OnGroupClickListener {
    public static final AppGroupClickListener INSTANCE = new AppGroupClickListener();

    private AppGroupClickListener() {
    }

    @Override
    public final boolean onGroupClick(ExpandableListView expandableListView, View view, int i, long j) {
        internal.handleGroupClick(expandableListView, view, i, j);
        // Returning true tells ExpandableListView the click was handled, so the list does not
        // expand or collapse the group itself.
        return true;
    }
}
