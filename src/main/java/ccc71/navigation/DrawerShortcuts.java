package ccc71.navigation;

import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import java.util.ArrayList;
import java.util.Arrays;

import app.ui.DrawerActivity;
import app.util.CommonUtils;
import ccc71.ids.ResourceIds;
import ccc71.prefs.AppPrefs;
import ccc71.tm.R;
import ccc71.ui2.AppUtils;
import app.support.ItemInfo;
import ccc71.ui2.ShortcutProvider;

/**
 * The navigation drawer of an activity: the app's shortcuts in a list at the left edge. Single
 * shortcuts can be hidden, and so can the whole drawer.
 */
public class DrawerShortcuts {
	private static final String PREFS_HIDDEN = "drawer_hidden_shortcuts";
	private static final String PREFS_DRAWER_HIDDEN = "drawer_hidden";

	/**
	 * Puts the content in a drawer layout with the shortcut list beside it; without shortcuts the
	 * content is returned as is.
	 */
	public static View decorateContent(DrawerActivity activity, View content) {
		if (getShortcuts().length == 0) return content;
		DrawerLayout drawer = (DrawerLayout) activity.getLayoutInflater().inflate(R.layout.lib3c_drawer, null, false);
		drawer.addView(content, 0, new DrawerLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		ListView list = drawer.findViewById(ResourceIds.left_drawer);
		setupDrawer(activity, list);
		fillDrawer(activity, list);
		return drawer;
	}

	/**
	 * The toggle of the drawer in the action bar, or null when there is no drawer or it is hidden.
	 */
	public static ActionBarDrawerToggle createToggle(DrawerActivity activity) {
		DrawerLayout drawer = activity.findViewById(ResourceIds.drawer_layout);
		if (drawer == null) return null;
		if (activity.drawerToggle != null) drawer.removeDrawerListener(activity.drawerToggle);
		if (AppPrefs.getPrefs().getBoolean(PREFS_DRAWER_HIDDEN, false)) {
			drawer.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
			return null;
		}
		drawer.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
		ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(activity, drawer, R.string.drawer_open, R.string.drawer_close);
		drawer.addDrawerListener(toggle);
		toggle.syncState();
		return toggle;
	}

	/**
	 * Sizes the list to the screen: 320dp at most, leaving 56dp of the content visible.
	 */
	public static void setupDrawer(DrawerActivity activity, ListView list) {
		if (list == null) return;
		float density = activity.getResources().getDisplayMetrics().density;
		int width = Math.min((int) (320 * density), activity.getResources().getDisplayMetrics().widthPixels - (int) (56 * density));
		ViewGroup.LayoutParams params = list.getLayoutParams();
		params.width = width;
		list.setLayoutParams(params);
	}

	public static void refreshDrawer(DrawerActivity activity) {
		ListView list = activity.findViewById(ResourceIds.left_drawer);
		if (list != null) fillDrawer(activity, list);
	}

	public static void hideShortcut(DrawerActivity activity, int id) {
		String hidden = AppPrefs.getPrefs().getString(PREFS_HIDDEN, "");
		AppPrefs.applyEdits(AppPrefs.getPrefs().edit().putString(PREFS_HIDDEN, hidden.length() == 0 ? String.valueOf(id) : hidden + "|" + id));
		refreshDrawer(activity);
	}

	public static void showAllShortcuts(DrawerActivity activity) {
		resetDrawer();
		refreshDrawer(activity);
	}

	/**
	 * Shows the drawer and all its shortcuts again.
	 */
	public static void resetDrawer() {
		AppPrefs.applyEdits(AppPrefs.getPrefs().edit().remove(PREFS_HIDDEN).remove(PREFS_DRAWER_HIDDEN));
	}

	/**
	 * Hides the whole drawer: it is closed and can no longer be opened.
	 */
	public static void hideAllShortcuts(DrawerActivity activity) {
		AppPrefs.applyEdits(AppPrefs.getPrefs().edit().putBoolean(PREFS_DRAWER_HIDDEN, true));
		DrawerLayout drawer = activity.findViewById(ResourceIds.drawer_layout);
		if (drawer == null) return;
		drawer.closeDrawer(GravityCompat.START);
		drawer.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
		if (activity.drawerToggle != null) {
			drawer.removeDrawerListener(activity.drawerToggle);
			activity.drawerToggle.setDrawerIndicatorEnabled(false);
		}
	}

	private static ItemInfo[] getShortcuts() {
		ShortcutProvider provider = AppUtils.getShortcutProvider();
		if (AppUtils.shortcuts.length == 0 && provider != null) {
			AppUtils.shortcuts = provider.getAllShortcuts();
		}
		return AppUtils.shortcuts;
	}

	private static void fillDrawer(final DrawerActivity activity, ListView list) {
		ArrayList<String> hidden = new ArrayList<>(Arrays.asList(AppPrefs.getPrefs().getString(PREFS_HIDDEN, "").split("\\|")));
		ArrayList<ItemInfo> visible = new ArrayList<>();
		for (ItemInfo info : getShortcuts()) {
			if (!hidden.contains(String.valueOf(info.id))) visible.add(info);
		}
		list.setAdapter(new ArrayAdapter<ItemInfo>(activity, android.R.layout.simple_list_item_1, visible) {
			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				TextView row = (TextView) super.getView(position, convertView, parent);
				final ItemInfo info = getItem(position);
				row.setText(info.title != null ? info.title : info.label);
				row.setCompoundDrawablesWithIntrinsicBounds(info.icon, 0, 0, 0);
				row.setCompoundDrawablePadding((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8, activity.getResources().getDisplayMetrics()));
				row.setTag(info);
				row.setOnClickListener(v -> {
					DrawerLayout drawer = activity.findViewById(ResourceIds.drawer_layout);
					if (drawer != null) drawer.closeDrawer(GravityCompat.START);
					CommonUtils.launchShortcut(activity, info, false, null, null);
				});
				// The activity records the shortcut, the menu offers to hide it or the drawer.
				row.setOnCreateContextMenuListener((menu, v, menuInfo) -> {
					activity.onCreateContextMenu(menu, v, menuInfo);
					activity.getMenuInflater().inflate(R.menu.lib3c_drawer_menu, menu);
				});
				return row;
			}
		});
	}
}
