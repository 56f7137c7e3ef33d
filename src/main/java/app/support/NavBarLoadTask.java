/*
 * Refreshes CacheManager in the background, then on the UI thread fills the navigation list with a
 * DrawerHelper adapter built from the refreshed items. After that it restores the action bar
 * options and the saved checked item and scroll position. The UI step runs only while the activity
 * still exists and is not finishing.
 */
package app.support;

import android.content.Context;
import android.widget.ExpandableListView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import java.lang.ref.WeakReference;

import lib3c.Lib3c;

public final class NavBarLoadTask extends LibTask<Void, Void> {
    @NonNull
    public final WeakReference<AppCompatActivity> activityRef;
    @NonNull
    public final Context context;
    @NonNull
    public final ExpandableListView listView;

    public NavBarLoadTask(@NonNull final Context c, @NonNull final WeakReference<AppCompatActivity> a, @NonNull final ExpandableListView l) {
        super();
        context = c;
        activityRef = a;
        listView = l;
    }

    @Override
    public final Void doInBackground(@NonNull final Void... params) {
        // this is all background processing
        CacheManager.refresh(context);
        return null;
    }

    @Override
    public final void onPostExecute(@Nullable final Void result) {
        final AppCompatActivity act = activityRef.get();
        // finally, we can update the UI (we need an activity)
        if (act == null || (act.isFinishing()))
            return;

        // set the global layout
        final ItemInfo[] ilist = CacheManager.items;
        final DrawerHelper dhelper;
        int buildVer = Lib3c.getBuildVersion();

        // Style codes: -1 when navigation is hidden. With the drawer, 3 if compact, 1 with icons,
        // otherwise 0. Without the drawer, 4 if compact, otherwise 2.
        int style = AppPrefs.hidesNavigation(buildVer) ? -1 :
                  AppPrefs.useNavigationDrawer() ?
                          AppPrefs.useCompactNavigation() ? 3 :
                          AppPrefs.useNavigationIcons() ? 1 :
                          0 :
                  AppPrefs.useCompactNavigation() ? 4 : 2;
        dhelper = new DrawerHelper(act, listView, ilist, -1, false, true, style, AppPrefs.getNavigationTheme());
        dhelper.parentSelection = true;
        listView.setAdapter(dhelper);
        int i = 0;
        // The counter advances for every item, so each checked item's position is used as its
        // group index when expanding.
        for (final ItemInfo inf : dhelper.items) {
            if (inf.checked)
                listView.expandGroup(i);
            i++;
        }
        final ActionBar ab = act.getSupportActionBar();
        if (ab != null)
            ab.setDisplayOptions(ActionBar.DISPLAY_SHOW_HOME | ActionBar.DISPLAY_HOME_AS_UP, ActionBar.DISPLAY_SHOW_HOME | ActionBar.DISPLAY_HOME_AS_UP);

        // find reference to current position
        int pos = AppPrefs.getPreferences().getInt("PREFS.NAV.BAR.ITEM.POSITIONS", 0);
        // restore view position: checked item in the low 16 bits, scroll position in the high bits
        listView.setItemChecked((pos & 0xFFFF), true);
        // Example: a stored value of 0x00050003 checks item 3 and scrolls to row 5.
        listView.setSelectionFromTop((pos >> 16), 0);
    }
}
