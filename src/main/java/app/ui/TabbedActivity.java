/*
 * Hosts fragment tabs in a pager with an optional tab strip, and lets the user hide tabs for each
 * screen. The hidden tab tags are stored in preferences under getActivityId(). onCreate loads them
 * into hiddenTabs, and addTab and updateHiddenFlags copy them onto each ShortcutEntry2's hidden
 * flag. TabPagerAdapter maps pager positions to indices in tabs through mapPosition and
 * visibleIndices. setContentView finds the pager and strip through initPager; setupPager must run
 * after that, because it uses pager without a null check. Long-pressing a tab records its index
 * for the context menu, which can hide that tab or show all tabs again.
 */
package app.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.ContextMenu;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.viewpager.widget.ViewPager;

import app.core.BaseActivity2;
import app.core.Preconditions;
import app.core.ShortcutEntry2;
import app.core.TabPagerAdapter;
import ccc71.prefs.PrefsKeys;
import ccc71.prefs.AppPrefs;
import ccc71.ids.MenuIds;
import ccc71.ids.ResourceIds;
import ccc71.searchlist.Refreshable;
import ccc71.searchlist.SearchFragment;
import app.support.StringHelpers;
import ccc71.dialog.PermissionChecks;
import ccc71.billing.BillingManager;
import ccc71.ui2.AppUtils;

import java.util.ArrayList;

import lib3c.ui.widgets.lib3c_pager_tab_strip;
import lib3c.ui.widgets.lib3c_view_pager;

@SuppressLint("InlinedApi")
public abstract class TabbedActivity extends DrawerActivity implements ViewPager.OnPageChangeListener, View.OnLongClickListener, TitleProvider {
	/**
	 * Every tab added, hidden or not, in the order added. Indices into this list are what
	 * mapPosition returns and what selectedTab holds.
	 */
	public ArrayList<ShortcutEntry2> tabs = new ArrayList<>();
	/**
	 * Tags read from the preference under getActivityId(). This must be non-null before addTab or
	 * updateHiddenFlags run, since both iterate it directly.
	 */
	public String[] hiddenTabs;
	/**
	 * Set by initPager from realtabcontent; null before the first setContentView.
	 */
	public lib3c_view_pager pager = null;
	/**
	 * Stays null when the tab style preference is 2 or the chosen strip view is absent. The pager
	 * then gets the page listener directly, and tabs cannot be long-pressed.
	 */
	public lib3c_pager_tab_strip tabStrip = null;
	/**
	 * Index into tabs of the long-pressed tab, or -1 when no tab context menu is open.
	 */
	public int selectedTab = -1;

	/**
	 * Key of this screen; its hidden tabs are stored under it.
	 */
	public abstract String getActivityId();

	@Override
	public String getSearchGroup() {
		// Search state is grouped under the same screen key that is used for hidden tabs.
		return getActivityId();
	}

	@Override
	public void applyConfiguration(Configuration newConfig) {
		super.applyConfiguration(newConfig);

		// Only the tab strip needs a new layout here; the drawer handling has already run in the
		// superclass.
		if (tabStrip != null)
			tabStrip.refreshLayout();
	}

	/**
	 * Marks the fragment for tag to be inflated again and, if it is active and Refreshable, queues
	 * refresh on the UI thread. Tabs in getTabs() are searched first, then the fragment manager,
	 * whose fragment is cast to SearchFragment. Example: refreshTab("cpu") with a listed tab
	 * tagged cpu whose fragment is null returns without doing anything.
	 */
	public void refreshTab(String tag) {
		ArrayList<ShortcutEntry2> list = getTabs();
		if (list != null) {
			int size = list.size();
			for (int i = 0; i < size; i++) {
				ShortcutEntry2 info = list.get(i);
				if (info.tag.equals(tag)) {
					if (info.fragment != null) {
						info.fragment.needsInflate = true;
						if (info.fragment.isActive && info.fragment instanceof Refreshable) {
							runOnUiThread(((Refreshable) info.fragment)::refresh);
						}
					}
					return;
				}
			}
		}
		// Maybe it's dynamic tab
		Fragment fragment = getSupportFragmentManager().findFragmentByTag(tag);
		if (fragment != null) {
			((SearchFragment) fragment).needsInflate = true;
			if (((SearchFragment) fragment).isActive && fragment instanceof Refreshable) {
				runOnUiThread(((Refreshable) fragment)::refresh);
			}
			return;
		}
		Log.e("3c.ui", "Cannot find fragment to update - tag " + tag);
	}

	/**
	 * Appends the tab and marks it hidden if its tag is in hiddenTabs, which must be non-null, as
	 * must pager. Once an adapter exists, the tab is also added to it, and its fragment is created
	 * and attached with commitAllowingStateLoss. Before setupPager the tab is only recorded, and
	 * the adapter built there receives the whole list.
	 */
	public void addTab(String tag, String title, Class<?> clazz, Bundle args) {
		ShortcutEntry2 info = new ShortcutEntry2(tag, title, clazz, args);
		tabs.add(info);
		int pos = tabs.size();
		String[] hiddens = hiddenTabs;
		for (String hidden : hiddens) {
			if (hidden.equals(tag)) {
				info.hidden = true;
				break;
			}
		}
		TabPagerAdapter adapter = (TabPagerAdapter) pager.getAdapter();
		if (adapter != null) {
			adapter.tabInfos.add(info);
			BaseActivity2 activity = adapter.activityRef.get();
			Fragment hostFragment = null;
			FragmentManager manager = hostFragment != null ? hostFragment.getChildFragmentManager() :
					activity != null ? activity.getSupportFragmentManager() : null;
			if (activity != null && info.fragment == null) {
				FragmentTransaction ft = manager.beginTransaction();
				if (info.arguments != null) {
					// Arguments are passed only when the tab has them; the fragment class must be
					// a SearchFragment subclass for the cast to succeed.
					info.fragment = (SearchFragment) Fragment.instantiate(activity, info.fragmentClass.getName(), info.arguments);
				} else {
					info.fragment = (SearchFragment) Fragment.instantiate(activity, info.fragmentClass.getName());
				}
				ft.attach(info.fragment);
				ft.commitAllowingStateLoss();
			}
			adapter.notifyDataSetChanged();
		}
	}

	/**
	 * Recomputes each tab's hidden flag from hiddenTabs: set when its tag is listed, cleared
	 * otherwise, so a tag dropped from the list makes its tab visible again. Example: hiddenTabs
	 * {"b"} with tabs a, b and c leaves only b hidden. Does nothing while there are no tabs.
	 */
	public final void updateHiddenFlags() {
		if (tabs.size() == 0)
			return;
		int count = tabs.size();
		int size = hiddenTabs.length;
		for (int i = 0; i < count; i++) {
			ShortcutEntry2 info = tabs.get(i);
			boolean hidden = false;
			String[] hiddens = hiddenTabs;
			for (String tab : hiddens) {
				if (tab.equals(info.tag)) {
					info.hidden = true;
					hidden = true;
					break;
				}
			}
			if (!hidden)
				info.hidden = false;
		}
	}

	/**
	 * Pages kept off screen on each side once setupPager's delayed step runs; subclasses may
	 * override it.
	 */
	public int getOffscreenLimit() {
		return 3;
	}

	public ArrayList<ShortcutEntry2> getTabs() {
		return tabs;
	}

	public final void initPager() {
		boolean firstTime = pager == null;
		// Looked up again on every setContentView. firstTime is judged before the lookup, so
		// resumeCurrentTab runs only when pager was null before this call and is found now.
		pager = (lib3c_view_pager) super.findViewById(ResourceIds.realtabcontent);

		// get the tab strip
		Context context = getApplicationContext();
		// Tab style preference: 0 uses the top strip, 2 uses no strip, and any other number uses
		// the bottom strip, marked as bottom only for 1. A non-numeric stored value makes parseInt
		// throw.
		int tabBarType = Integer.parseInt(AppPrefs.getPrefs().getString(context.getString(PrefsKeys.PREFSKEY_TAB_STYLE), "0"));
		if (tabBarType != 2) {
			tabStrip = (lib3c_pager_tab_strip) super.findViewById(tabBarType == 0 ? ResourceIds.pager_title_strip : ResourceIds.pager_title_strip_bottom);
			if (tabStrip != null) {
				if (tabBarType == 1) tabStrip.setBottomStrip(true);
				tabStrip.setBackgroundColor(AppPrefs.getUsageColorAlpha());
			}
		}
		if (firstTime && pager != null) {
			resumeCurrentTab();
		}
	}

	public void setupPager() {
		// create the adapter with all the tabs
		pager.setAdapter(new TabPagerAdapter(this, tabs));
		pager.setOffscreenPageLimit(1);

		// finish setting up the tab strip/pager
		if (tabStrip != null) {
			// With a strip, the strip takes the page-change listener and long clicks; without one,
			// the pager gets the page listener.
			tabStrip.setViewPager(pager);
			tabStrip.setOnPageChangeListener(this);
			tabStrip.setOnLongClickListener(this);
		} else {
			pager.addOnPageChangeListener(this);
		}
		// init offset pages now
		new Handler().postDelayed(() -> {
			if (!isFinishing()) {
				try {
					pager.setOffscreenPageLimit(TabbedActivity.this.getOffscreenLimit());
				} catch (Exception e) {
					Log.e("3c.ui", "Failed to set off screen limit", e);
				}
			}
		}, 500);
	}

	/**
	 * Maps the pager's current item to an index in tabs, ignoring -1 and out-of-range results. It
	 * then restores that fragment's search query if its view exists, and otherwise sets
	 * pendingRefresh on it.
	 */
	public final void resumeCurrentTab() {
		if (pager != null) {
			int position = pager.getCurrentItem();
			TabPagerAdapter adapter = (TabPagerAdapter) pager.getAdapter();
			if (adapter != null) position = adapter.mapPosition(position);
			SearchFragment fragment = null;
			if (position >= 0 && position < tabs.size()) {
				fragment = tabs.get(position).fragment;
			}
			if (fragment != null) {
				if (fragment.contentView != null) {
					fragment.restoreQuery();
				} else {
					Log.w("3c.ui", "resume - call_onshow set to fragment " + fragment);
					fragment.pendingRefresh = true;
				}
			}
		}
	}

	@Override
	public boolean onContextItemSelected(MenuItem item) {
		if (item.getItemId() == ResourceIds.menu_hide_tab) {
			// Appends the selected tag to the "|"-separated preference string ("a" plus tag "b"
			// gives "a|b"), then reloads hiddenTabs and refreshes the flags. A failed check
			// changes nothing, but the item still counts as handled.
			if (PermissionChecks.checkInApp(this, BillingManager.getInAppIds().getManageTabsID())) {
				// Hide selected tab from our list
				String tabPrefKey = getActivityId();

				// Get selected tab tag
				String tag = tabs.get(selectedTab).tag;

				// Get current hidden list, in string form
				String ids = AppPrefs.getPrefs().getStringRefresh(tabPrefKey, "", false);

				// Append our tag
				if (ids.length() != 0) ids = StringHelpers.concat3(ids, "|", tag);
				else ids = String.valueOf(tag);

				// Preference written
				SharedPreferences.Editor ed = AppPrefs.getPrefs().edit();
				ed.putString(tabPrefKey, ids);
				AppPrefs.applyEdits(ed);

				// Reload the hidden list
				hiddenTabs = Preconditions.getTabs(tabPrefKey);
				updateHiddenFlags();

				// Reload the pager
				TabPagerAdapter adapter = (TabPagerAdapter) pager.getAdapter();
				if (adapter != null) {
					// The adapter rebuilds its visible list. newPosition counts the visible tabs
					// before the hidden one, and the pager steps back one item when that count is
					// below the current item. Example: after hiding index 1, the visible indices
					// are 0, 2 and 3; with current item 2, newPosition is 1, so the pager moves to
					// item 1.
					tabs.get(selectedTab).hidden = true;
					adapter.populateTabs();
					adapter.notifyDataSetChanged();
					int cur = pager.getCurrentItem();
					int newPosition = 0;
					for (int i = 0, size = adapter.visibleIndices.size(); i < size; i++) {
						if (adapter.visibleIndices.get(i) < selectedTab) {
							newPosition++;
						}
					}
					if (newPosition < cur && cur > 0) {
						pager.setCurrentItem(cur - 1);
					}
				}
				if (tabStrip != null) tabStrip.refreshTabs();
			}

			return true;
		} else if (item.getItemId() == ResourceIds.menu_show_all_tabs) {
			// Show all tabs
			String tabPrefKey = getActivityId();

			// Preference written
			SharedPreferences.Editor ed = AppPrefs.getPrefs().edit();
			// Showing all clears the stored string, empties hiddenTabs and recomputes every flag
			// as visible; no in-app check is needed.
			ed.putString(tabPrefKey, "");
			AppPrefs.applyEdits(ed);

			// Clear the hidden list
			hiddenTabs = new String[0];
			updateHiddenFlags();

			// Reload the pager
			TabPagerAdapter adapter = (TabPagerAdapter) pager.getAdapter();
			if (adapter != null) {
				for (int i = 0, size = tabs.size(); i < size; i++) {
					if (!tabs.get(i).hidden) {
						tabs.get(i).hidden = false;
						adapter.populateTabs();
					}
				}
				adapter.notifyDataSetChanged();
			}
			if (tabStrip != null) tabStrip.refreshTabs();
			return true;
		} else
			return super.onContextItemSelected(item);
	}

	@Override
	public void onContextMenuClosed(@NonNull Menu menu) {
		super.onContextMenuClosed(menu);
		// The selection is cleared after any context menu closes, including menus opened for
		// drawer shortcuts.
		selectedTab = -1;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// hiddenTabs is loaded before super.onCreate, so it is set before tabs are added.
		// updateHiddenFlags returns at once here unless tabs already exist.
		hiddenTabs = Preconditions.getTabs(getActivityId());
		updateHiddenFlags();
		super.onCreate(savedInstanceState);
	}

	@Override
	public void onCreateContextMenu(@NonNull ContextMenu menu, @NonNull View v, ContextMenu.ContextMenuInfo menuInfo) {
		// A tab long-press sets selectedTab before the menu is shown; otherwise the drawer's
		// handling applies.
		if (selectedTab != -1) {
			// create the menu from our desc
			MenuInflater inflater = getMenuInflater();
			inflater.inflate(MenuIds.at_menu_tabs, menu);
			// nothing hidden, nothing to show
			if (hiddenTabs.length == 0) {
				menu.removeItem(ResourceIds.menu_show_all_tabs);
			}
				// the last visible tab cannot be hidden
			else if (hiddenTabs.length == tabs.size() - 1 || tabs.size() == 1) {
				// Example: with 4 tabs and 3 hidden, the hide item is removed and only show-all
				// remains.
				menu.removeItem(ResourceIds.menu_hide_tab);
			}
		} else {
			super.onCreateContextMenu(menu, v, menuInfo);
		}
	}

	@Override
	public void onDestroy() {
		// Clears the static search state shared by all SearchFragments and stops listening to the
		// pager before the drawer and base teardown.
		SearchFragment.lastQuery = null;
		SearchFragment.queryByGroup.clear();
		if (pager != null) pager.removeOnPageChangeListener(this);
		super.onDestroy();
	}

	@Override
	public boolean onLongClick(View v) {
		if (tabStrip != null) {
			// The strip child index is mapped to an index in tabs. The menu opens only when the
			// adapter shows more than one page; otherwise the long click is not consumed.
			selectedTab = tabStrip.indexOfChild(v);
			TabPagerAdapter adapter = (TabPagerAdapter) pager.getAdapter();
			if (adapter != null && adapter.getCount() > 1) {
				selectedTab = adapter.mapPosition(selectedTab);
				AppUtils.showTabMenu(this, v);
				return true;
			}
		}
		return false;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Opens the current tab fragment's own help URL, or the fixed link if that call throws.
		// When no fragment is found, the drawer's help handling runs instead.
		if (item.getItemId() == ResourceIds.menu_help) {
			// show help for current fragment
			if (pager != null) {
				SearchFragment fragment = null;
				int position = pager.getCurrentItem();
				TabPagerAdapter adapter = (TabPagerAdapter) pager.getAdapter();
				if (adapter != null) position = adapter.mapPosition(position);
				if (position != -1 && position < tabs.size()) {
					fragment = tabs.get(position).fragment;
				}
				if (fragment != null) {
					String url = "https://help.example/android/?q=node/456";

					try {
						url = fragment.getHelpUrl();
					} catch (Exception ignored) {}
					AppUtils.openLink(getApplicationContext(), url);
					return true;
				}
				Log.w("3c.ui", "Could not find current fragment for help page");
			}
		}
		return super.onOptionsItemSelected(item);
	}

	/**
	 * Required by the listener interface; page events need no handling here.
	 */
	@Override
	public void onPageScrollStateChanged(int state) {
	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {
	}

	@Override
	public void onPageSelected(int arg0) {
	}

	@Override
	public void onPause() {
		super.onPause();  // Always call the superclass method first

		// Hides the search UI of the tab on screen, with the pager position mapped through the
		// adapter in the same way as in resumeCurrentTab.
		if (pager != null) {
			int position = pager.getCurrentItem();
			TabPagerAdapter adapter = (TabPagerAdapter) pager.getAdapter();
			if (adapter != null) position = adapter.mapPosition(position);
			if (position >= 0 && position < tabs.size()) {
				SearchFragment fragment = tabs.get(position).fragment;
				if (fragment != null) {
					fragment.hideSearch();
				}
			}
		}
	}

	@Override
	public void onResume() {
		super.onResume();

		if (pager != null) {
			// Restores the current tab's query on each resume, after the drawer refresh.
			resumeCurrentTab();
		}
	}

	@Override
	public void onSaveInstanceState(@NonNull Bundle outState) {
		// Writes one fixed key and value and does not call super, so, as in BaseActivity2, the
		// superclass's own saving does not run.
		String key = "WORKAROUND_FOR_BUG_19917_KEY";
		String value = "WORKAROUND_FOR_BUG_19917_VALUE";
		outState.putString(key, value);
	}

	@Override
	public void setContentView(int layoutResID) {
		// Each content change finds the pager and strip again after the superclass has wrapped the
		// content in the drawer.
		super.setContentView(layoutResID);
		initPager();
	}

	@Override
	public void setContentView(View view) {
		super.setContentView(view);
		initPager();
	}
}
