/*
 * Turns a group click in an expandable list into a context menu for exported components. The
 * clicked view's ComponentInfo tag is copied onto the list, and the owner's fragment registers the
 * list for a context menu only long enough to show it.
 */
package app.support;

import android.content.pm.ComponentInfo;
import android.view.View;
import android.widget.ExpandableListView;

import androidx.fragment.app.Fragment;

public final class ExpandableGroupClickListener implements ExpandableListView.OnGroupClickListener {

    public final GroupOwner owner;


    public ExpandableGroupClickListener(GroupOwner owner) {
        this.owner = owner;
    }

    @Override
    public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
        // only exported components get a context menu
        if (v.getTag() instanceof ComponentInfo && ((ComponentInfo) v.getTag()).exported) {
            parent.setTag(v.getTag());

            // Manually call the context menu
            Fragment fragment = owner.get_fragment();
            fragment.registerForContextMenu(parent);
            parent.showContextMenu();
            fragment.unregisterForContextMenu(parent);

        }
        // Returning true marks every group click as handled, so taps never expand or collapse a
        // group, whether or not a menu was shown.
        return true;
    }
}
