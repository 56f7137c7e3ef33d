package app.core;

import android.view.View;
import android.widget.ExpandableListView;

public final class GroupClickHandler implements ExpandableListView.OnGroupClickListener {
    /**
     * It holds no state, so one shared instance serves every list.
     */
    public static final GroupClickHandler INSTANCE = new GroupClickHandler();

    private GroupClickHandler() {
    }

    @Override
    public final boolean onGroupClick(ExpandableListView expandableListView, View view, int i, long j) {
        // Returning true marks the click as handled, so ExpandableListView does not expand or
        // collapse the group itself.
        return true;
    }
}
