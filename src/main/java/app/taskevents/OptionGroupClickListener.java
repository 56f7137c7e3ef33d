package app.taskevents;

import android.view.View;
import android.widget.ExpandableListView;

public final class OptionGroupClickListener implements ExpandableListView.OnGroupClickListener {
    /**
     * It holds no state, so one shared instance serves every list.
     */
    public static final OptionGroupClickListener INSTANCE = new OptionGroupClickListener();

    private OptionGroupClickListener() {
    }

    @Override
    public final boolean onGroupClick(ExpandableListView expandableListView, View view, int i, long j) {
        ReceiversLoader.handleGroupClick(expandableListView, view, i, j);
        // Returning true marks the click as handled, so ExpandableListView does not expand or
        // collapse the group itself.
        return true;
    }
}
