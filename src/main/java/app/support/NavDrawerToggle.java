/*
 * A navigation drawer toggle tied to an ExpandableListView. On open it restores the list's checked
 * item and scroll position from one packed int preference. On close it logs the list's positions
 * and asks DrawerHelper to refresh the activity.
 */
package app.support;

import android.app.Activity;
import android.util.Log;
import android.view.View;
import android.widget.ExpandableListView;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.drawerlayout.widget.DrawerLayout;

import ccc71.tm.R;

import java.lang.ref.WeakReference;

public final class NavDrawerToggle extends ActionBarDrawerToggle {
    /**
     * The activity is held weakly, so get() may return null once it has been collected. That value
     * is passed to DrawerHelper.refresh as it is.
     */
    public final WeakReference activityRef;
    public NavDrawerToggle(Activity activity, DrawerLayout drawerLayout, ExpandableListView list,
                           WeakReference activityRef) {
        // The two string resources are the drawer's open and close accessibility descriptions.
        super(activity, drawerLayout, R.string.text_open_navbar, R.string.text_close_navbar);
        this.activityRef = activityRef;
        this.list = list;
    }
    public final ExpandableListView list;

    @Override
    public final void onDrawerClosed(View view) {
        String value = String.valueOf(view);
        Log.d("3c.ui", "Closed drawer " + value + " @ position " + list.getFirstVisiblePosition() + " checked @ position " +
                list.getCheckedItemPosition());
        Activity activity = (Activity) this.activityRef.get();
        DrawerHelper.refresh(activity);
    }

    @Override
    public final void onDrawerOpened(View view) {
        // The low 16 bits hold the checked position and the bits above hold the first visible one.
        // For example, 0x00030005 gives checked 5 and first visible 3. The default 0 restores both
        // to 0.
        int packedPositions = AppPrefs.getPrefs().getInt("PREFS.NAV.BAR.ITEM.POSITIONS", 0);
        int listCheckedPosition = 0xFFFF & packedPositions;
        int listFirstVisiblePosition = packedPositions >> 16;
        Log.d("3c.ui", "Opening drawer " + list +
                " @ position " + listFirstVisiblePosition +
                " checked @ position " + listCheckedPosition);
        Log.d("3c.ui", "       old drawer " + list +
                " @ position " + list.getFirstVisiblePosition() +
                " checked @ position " + list.getCheckedItemPosition());
        // The list is changed only when it differs from the saved state. setSelectionFromTop with
        // 0 puts the first visible item flush with the top edge.
        if (list.getCheckedItemPosition() != listCheckedPosition)
            list.setItemChecked(listCheckedPosition, true);
        if (list.getFirstVisiblePosition() != listFirstVisiblePosition)
            list.setSelectionFromTop(listFirstVisiblePosition, 0);
    }
}
