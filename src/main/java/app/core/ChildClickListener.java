package app.core;

import android.view.View;
import android.widget.ExpandableListView;

/**
 * Event rows of the task viewer's activities (kind 0) and receivers (kind 1) lists: a click
 * explains the event.
 */
public final class ChildClickListener implements ExpandableListView.OnChildClickListener {
    public final TaskWorker worker;
    public final int kind;

    public ChildClickListener(TaskWorker worker, int kind) {
        this.worker = worker;
        this.kind = kind;
    }

    @Override
    public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
        // The row's tag holds the event description, which the fragment shows.
        ((ComponentEventFragment) worker.owner).onClick(v);
        return true;
    }
}
