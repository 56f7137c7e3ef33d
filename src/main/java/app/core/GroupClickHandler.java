package app.core;

import android.view.View;
import android.widget.ExpandableListView;

/**
 * Component rows of the task viewer's receivers, providers and services lists: the click is
 * consumed, so each component keeps its events shown.
 */
public final class GroupClickHandler implements ExpandableListView.OnGroupClickListener {

    @Override
    public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
        return true;
    }
}
