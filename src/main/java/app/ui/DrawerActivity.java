/*
 * Adds a navigation drawer of shortcuts around the content that subclasses set. setContentView
 * wraps each view through DrawerShortcuts and creates the drawer toggle. The toggle then takes
 * part in home presses, configuration changes and post-create syncing. Long-pressing a shortcut
 * records it in selectedShortcut through onCreateContextMenu. The context-menu handler then hides
 * that shortcut, shows all shortcuts or hides all of them, and rebuilds or drops the toggle. The
 * options menu opens a main popup activity for the home item and a help link for the help item.
 */
package app.ui;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;
import android.view.ContextMenu;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import app.core.BaseActivity2;
import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.drawerlayout.widget.DrawerLayout;

import ccc71.prefs.AppPrefs;
import ccc71.res.AttrIds;
import ccc71.ids.ResourceIds;
import ccc71.ids.MenuIds;
import ccc71.ids.StringIds;
import ccc71.navigation.DrawerShortcuts;
import app.support.ConfirmDialog;
import ccc71.dialog.PermissionChecks;
import ccc71.billing.BillingManager;
import ccc71.ui2.AppUtils;
import app.support.ItemInfo;

import lib3c.ui.widgets.lib3c_drawer_layout;

public abstract class DrawerActivity extends BaseActivity2 {
	/**
	 * Null until setContentView runs, and again after all shortcuts are hidden; each use checks
	 * for null.
	 */
	public ActionBarDrawerToggle drawerToggle;
	/**
	 * Shortcut whose context menu is open. It is set in onCreateContextMenu and cleared when the
	 * menu closes or when an item is handled.
	 */
	public ItemInfo selectedShortcut;

	@Override
	public void applyConfiguration(Configuration newConfig) {
		super.applyConfiguration(newConfig);

		if (drawerToggle != null) {
			// The drawer list is rebuilt and laid out again only while a toggle exists, so a
			// screen with all shortcuts hidden skips this step.
			drawerToggle.onConfigurationChanged(newConfig);
			DrawerLayout mDrawerLayout = (lib3c_drawer_layout) findViewById(ResourceIds.drawer_layout);
			ListView mDrawerList = findViewById(ResourceIds.left_drawer);
			DrawerShortcuts.setupDrawer(this, mDrawerList);
			mDrawerLayout.requestLayout();
		}
	}

	@Override
	public boolean onContextItemSelected(MenuItem item) {
		if (item.getItemId() == ResourceIds.menu_hide_item) {
			if (selectedShortcut != null) {
				// Hiding one shortcut needs the manage-tabs in-app check to pass. If the check
				// fails, the selection and the toggle are left as they are; on success the toggle
				// is recreated after hiding.
				if (PermissionChecks.checkInApp(this, BillingManager.getInAppIds().getManageTabsID())) {
					DrawerShortcuts.hideShortcut(this, selectedShortcut.id);
					Log.w("3c.ui", "Context menu item HIDE selected shortcut " + selectedShortcut.id);
					drawerToggle = DrawerShortcuts.createToggle(this);
					selectedShortcut = null;
				}
			} else {
				Log.e("3c.ui", "Context menu item HIDE selected without shortcut");
			}
			return true;
		} else if (item.getItemId() == ResourceIds.menu_show_all_items) {
			Log.w("3c.ui", "Context menu item SHOW ALL selected");
			DrawerShortcuts.showAllShortcuts(this);
			selectedShortcut = null;
			drawerToggle = DrawerShortcuts.createToggle(this);
			return true;
		} else if (item.getItemId() == ResourceIds.menu_hide_all_item) {
			// Hiding all waits for confirmation, and only a yes hides the shortcuts and drops the
			// toggle. The callback runs later, so the method returns true at once.
			new ConfirmDialog(this, StringIds.text_confirm_remove_nav_bar, yes -> {
				if (yes) {
					DrawerShortcuts.hideAllShortcuts(DrawerActivity.this);
					drawerToggle = null;
				}
			});
			return true;
		} else {
			// Any other item clears the selection before the superclass handles it.
			selectedShortcut = null;
			return super.onContextItemSelected(item);
		}
	}

	@Override
	public void onContextMenuClosed(@NonNull Menu menu) {
		super.onContextMenuClosed(menu);
		selectedShortcut = null;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// The theme is set before super.onCreate so the window is created with it.
		setTheme(AppUtils.getActivityTheme());

		super.onCreate(savedInstanceState);

		ActionBar ab = getSupportActionBar();
		if (ab != null) {
			// The second argument is the mask of options affected: home-as-up and show-home are
			// turned on, use-logo is turned off, and all other display options stay unchanged.
			ab.setDisplayOptions(ActionBar.DISPLAY_HOME_AS_UP | ActionBar.DISPLAY_SHOW_HOME,
					ActionBar.DISPLAY_HOME_AS_UP | ActionBar.DISPLAY_SHOW_HOME | ActionBar.DISPLAY_USE_LOGO);
		}
	}

	@Override
	public void onCreateContextMenu(@NonNull ContextMenu menu, @NonNull View v, ContextMenu.ContextMenuInfo menuInfo) {
		Object tag = v.getTag();
		// Views tagged with an ItemInfo are drawer shortcuts; only the selection is recorded
		// here.
		if (tag instanceof ItemInfo) {
			Log.w("3c.ui", "Context menu opened for shortcut");
			selectedShortcut = (ItemInfo) tag;
		} else {
			super.onCreateContextMenu(menu, v, menuInfo);
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// set up the menu
		if (AppPrefs.isLightTheme()) {
			// The light theme has its own menu resource; either way the menu is shown, since true
			// is returned.
			getMenuInflater().inflate(MenuIds.at_menu_light, menu);
		} else {
			getMenuInflater().inflate(MenuIds.at_menu, menu);
		}
		return true;
	}

	@SuppressLint("InlinedApi")
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// The toggle gets the first chance at each item, so a home press that opens or closes the
		// drawer ends here.
		if (drawerToggle != null && drawerToggle.onOptionsItemSelected(item)) {
			return true;
		}
		// Reached when the toggle does not consume home. It starts the configured popup class, if
		// there is one, with this intent's widget id (-1 when absent) and the popup and autoclose
		// flags. Any failure is logged, and the item still counts as handled.
		if (item.getItemId() == android.R.id.home) {
			Log.w("3c.ui", "Showing main popup now!");
			try {
				@SuppressWarnings("rawtypes")
				Class cls = AppUtils.getConfig().getMainActivityPopupClass();
				if (cls != null) {
					Intent intent = new Intent(getApplicationContext(), cls);
					intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_SINGLE_TOP);
					intent.putExtra("ccc71.at.current_widget_id", getIntent().getIntExtra("ccc71.at.current_widget_id", -1));
					intent.putExtra("ccc71.at.popup", true);
					intent.putExtra("ccc71.at.autoclose", true);
					startActivity(intent);
				}
			} catch (Exception e) {
				Log.e("3c.ui", "Failed to find main class", e);
			}
			return true;
		}
		if (item.getItemId() == ResourceIds.menu_help) {

			// show help for this activity
			String url = "https://help.example/android/?q=node/456";

			// The subclass's getHelpUrl is preferred; if it throws, the fixed default link is
			// opened instead.
			try {
				url = getHelpUrl();
			} catch (Exception ignored) {}
			AppUtils.openLink(getApplicationContext(), url);
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);
		// Syncs the toggle indicator with the drawer state after restoration; skipped when
		// setContentView has not created a toggle.
		if (drawerToggle != null) drawerToggle.syncState();
	}

	@Override
	public void onResume() {
		super.onResume();
		// The drawer contents are refreshed on every resume, after BaseActivity2's ad and action
		// bar work.
		DrawerShortcuts.refreshDrawer(this);
	}

	@Override
	public void setContentView(int layoutResId) {
		setContentView(getLayoutInflater().inflate(layoutResId, null, false));
	}

	@Override
	public void setContentView(View view) {
		// The content is wrapped in the drawer layout first. The base overload then applies layout
		// styling to the wrapped view, and the toggle is created once the drawer is in the window.
		View drawerView = DrawerShortcuts.decorateContent(this, view);
		super.setContentView(drawerView);
		drawerToggle = DrawerShortcuts.createToggle(this);

		// And set up our shadow
		ViewGroup vg = findViewById(ResourceIds.layoutMain);
		// Falls back to layoutMainNoAds when the content has no layoutMain; with neither, no
		// shadow is set.
		if (vg == null)
			vg = findViewById(ResourceIds.layoutMainNoAds);
		if (vg != null) {
			vg.setBackgroundResource(AppUtils.getAttrResource(this, AttrIds.toolbarShadow));
		}
	}
}
