/*
 * Hosts fragment tabs in a view pager with an optional title strip at the top or bottom, and lets
 * the user hide tabs from a long-press menu. The hidden list is stored in preferences under
 * getHiddenTabsKey(). onCreate parses that list before super.onCreate, and setContentView runs
 * initViews to find the pager and strip. addTab records each tab, and setupViewPager builds the
 * adapter over the shared tabs list. Hidden tabs drop out of the adapter, so pager positions are
 * mapped back to tab indexes through getTabIndex before a fragment is shown, hidden or asked for
 * help. Lifecycle calls forward onShow and onHide to the current page's fragment.
 */
package app.support;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.ContextMenu;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentFactory;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.viewpager.widget.ViewPager;

import ccc71.tm.R;

import java.util.ArrayList;

import lib3c.ui.widgets.lib3c_pager_tab_strip;
import lib3c.ui.widgets.lib3c_view_pager;

@SuppressLint("InlinedApi")
public abstract class TabbedActivity extends BaseActivity2 implements ViewPager.OnPageChangeListener, View.OnLongClickListener, TabsCallback {
    /**
     * Every tab added, hidden ones included; its indexes are tab indexes, which differ from pager
     * positions once a tab is hidden.
     */
    public final ArrayList<TabInfo> tabs = new ArrayList<>();
	public lib3c_view_pager pager = null;
	public lib3c_pager_tab_strip tabStrip = null;
	/**
	 * Tags read from the hidden-tabs preference; this must be non-null before addTab or
	 * refreshHiddenFlags run, as both iterate it without a null check.
	 */
	public String[] hiddenTabs;
	/**
	 * Tab index picked by a long-press on the strip, or -1 when no tab menu is pending.
	 */
	public int selectedTab = -1;
	
	public static final int DEFAULT_TAB_INDEX = 0;
	
	@Override
	public void applyConfiguration(Configuration newConfig) {
		Log.v("app.ui", "Changing configuration to " + newConfig);
		super.applyConfiguration(newConfig);

		// Force the tab strip to lay out again
		if (tabStrip != null) {
			// Marks the strip for a new layout and registers it as a global layout listener, so it
			// measures its tabs again once the new configuration is laid out.
			tabStrip.needsLayout = true;
			tabStrip.tabsContainer.getViewTreeObserver().addOnGlobalLayoutListener(tabStrip);
		}
	}

    /**
     * Records the tab and flags it hidden if its tag is in hiddenTabs. Before setupViewPager the
     * pager has no adapter, so the tab only joins the tabs list. Afterwards it is also appended to
     * the live adapter, gets a fragment from the FragmentFactory if it has none, and the adapter
     * is notified. pager must already have been found by initViews, since it is used unchecked.
     */
    public final void addTab(final String tag, String title, Class<?> fragment, Bundle args) {
		TabInfo tabInfo = new TabInfo(tag, title, fragment, args);
		tabs.add(tabInfo);
		
		// Set excluded if it is
		for (String hiddenTab : hiddenTabs) {
			if (hiddenTab.equals(tag)) {
				tabInfo.hidden = true;
				break;
			}
		}
		
		// Add tab to existing adapter
		TabPagerAdapter adapter = (TabPagerAdapter) pager.getAdapter();
		if (adapter != null) {
			adapter.tabs.add(tabInfo);
			FragmentManager fm = adapter.activityRef.get().getSupportFragmentManager();
			if (tabInfo.fragment == null) {
				FragmentTransaction ft = fm.beginTransaction();
				FragmentFactory ffactory = fm.getFragmentFactory();
				tabInfo.fragment = (AppFilter) ffactory.instantiate(getClassLoader(), tabInfo.fragmentClass.getName());
				Fragment f = tabInfo.fragment;
				Bundle args2 = tabInfo.args;
				if (args2 != null) {
					f.setArguments(args2);
				}
				Log.v("app.ui", "Adding new fragment " + tabInfo.fragment);
				ft.attach(tabInfo.fragment);
				// commitAllowingStateLoss lets the attach go through even after the activity state
				// was saved, where commit would throw.
				ft.commitAllowingStateLoss();
			}
			
			Log.v("app.ui", "Adding new tab to existing adapter, total " + adapter.getCount());
			adapter.notifyDataSetChanged();
		}
    }
	
	/**
	 * Resets each tab's hidden flag to whether its tag appears in hiddenTabs, so a tag removed
	 * from the list becomes visible again.
	 */
	public final void refreshHiddenFlags() {
		if (tabs.size() == 0)
			return;
		int count = tabs.size();
		Log.v("app.ui", "Refreshing " + count + " visible and hidden tabs flag from " + hiddenTabs.length + " hidden tabs");
		for (int i=0; i<count; i++) {
			String tag = tabs.get(i).tag;
			boolean ok = false;
			for (String hiddenTab : hiddenTabs) {
				if (hiddenTab.equals(tag)) {
					tabs.get(i).hidden = ok = true;
					break;
				}
			}
			if (!ok)
				tabs.get(i).hidden = false;
		}
	}
	
	public final void initViews() {
		// True only on the first call, while pager is still null, so the current fragment is
		// resumed once when the pager is first found.
		boolean needfragment = pager == null;
		pager = super.findViewById(R.id.realtabcontent);
		
		Context context = getApplicationContext();
		@SuppressWarnings("HardCodedStringLiteral")
		int tab_pos = Integer.parseInt(AppPrefs.getPrefs().getString(context.getString(R.string.PREFSKEY_TAB_STYLE), "0", false));
		if (tab_pos != 2) {
			// Add the strips
			tabStrip = super.findViewById(tab_pos == 0 ? R.id.pager_title_strip : R.id.pager_title_strip_bottom);
			if (tabStrip != null) {
				if (tab_pos == 1) {
					// Make it bottom strip
					tabStrip.setBottomStrip(true);
				}
				// Masks the theme color's alpha with 0x40: an opaque 0xFF3366CC becomes
				// 0x403366CC, while an alpha without bit 0x40 set drops to 0 and the strip turns
				// transparent.
				tabStrip.setBackgroundColor(0x40FFFFFF & AppPrefs.getThemeColor());
			}
		}
		if (needfragment && pager != null)
			resumeCurrentFragment();
	}

    /**
     * Needs the pager found by initViews; the adapter wraps the shared tabs list, so tabs added
     * before this call are in it.
     */
    public final void setupViewPager() {
		// Create the pager view
    	pager.setAdapter(new TabPagerAdapter(this, tabs));
		// Keeps one page on each side of the current one alive.
		pager.setOffscreenPageLimit(1);
		if (tabStrip != null)
			// Link the tab strip
			tabStrip.setViewPager(pager);
		
		// Get events from the strip
		if (tabStrip != null) {
			// With a strip, page-change and long-click events come through it; without one, the
			// pager reports page changes and there is no long-press menu.
			tabStrip.setOnPageChangeListener(this);
			tabStrip.setOnLongClickListener(this);
		} else {
			pager.addOnPageChangeListener(this);
		}
	
		if (tabs.size() <= 1) {
			// Don't show title strip for single fragment
			if (tabStrip != null)
				tabStrip.setVisibility(View.GONE);
		}

        // Handler() binds to the calling thread's looper, so DelayedAction(this, 11) runs on that
        // thread about 500 ms later.
        new Handler().postDelayed(new DelayedAction(this, 11), 500);
    }

    /**
     * Looks the tag up in tabs first, and the first match ends the search even if its fragment is
     * still null. Only when no tab has the tag does it fall back to the fragment manager. In both
     * paths, the fragment is flagged needsRefresh, and a refresh is posted to the UI thread only
     * when the fragment is shown and Refreshable.
     */
    public final void updateFragment(String tag) {
		Log.i("app.ui", "Updating fragment - tag " + tag);
    	if (tabs != null) {
    		// Simple search for tab fragment if pager enabled
    		int count = tabs.size();
    		for (int i=0; i<count; i++) {
        		TabInfo tabInfo = tabs.get(i);
    			if (tabInfo.tag.equals(tag)) {
    				AppFilter fragment = tabInfo.fragment;
                    if (fragment != null) {
						Log.i("app.ui", "Found tab fragment to update - tag " + tag + " - " + fragment.shown + " - " + fragment);
    					fragment.needsRefresh = true;
    					if (fragment.shown && fragment instanceof Refreshable) {
    						Refreshable item = (Refreshable) fragment;
							runOnUiThread(new DelayedAction(item, 10));
    					}
    				}
    				return;
    			}
    		}
    	}

    	// Standard case
		AppFilter fragment = (AppFilter) getSupportFragmentManager().findFragmentByTag(tag);
		if (fragment != null) {
			Log.i("app.ui", "Found fragment to update - tag " + tag + " - " + fragment.shown + " - " + fragment);
			fragment.needsRefresh = true;
			if (fragment.shown && fragment instanceof Refreshable) {
				Refreshable item = (Refreshable) fragment;
				runOnUiThread(new FragmentUpdater(item, 6));
			}
			return;
		}
    	// Reached only when neither the tabs list nor the fragment manager knows the tag.
    	Log.e("app.ui", "Cannot find fragment to update - tag " + tag);
    }
    
	/**
	 * The pager position is mapped to a tab index before tabs is read, and an out-of-range result
	 * such as -1 is ignored. A fragment with no root view yet gets callOnShow set instead of a
	 * direct onShow.
	 */
	public final void resumeCurrentFragment() {
		if (pager != null) {
			int current = pager.getCurrentItem();
			TabPagerAdapter adapter = (TabPagerAdapter) pager.getAdapter();
			if (adapter != null) {
				// Map the pager position to the tab index
				current = adapter.getTabIndex(current);
			}

        	if (current >= 0 && current < tabs.size()) {
				AppFilter fragment = tabs.get(current).fragment;
				if (fragment != null) {
					if (fragment.rootView != null) {
						fragment.onShow();
					} else {
						// Let the next fragment update itself
						Log.w("app.ui", "resume - call_onshow set to fragment " + fragment);
						fragment.callOnShow = true;
					}
				}
			}
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Loads the hidden list before super.onCreate, so it is set before any later addTab or
		// refreshHiddenFlags reads it.
		String tabsPreferenceName = getHiddenTabsKey();
		hiddenTabs = TabListParser.parse(tabsPreferenceName);
		refreshHiddenFlags();
		
		super.onCreate(savedInstanceState);
	}
	
	@Override
	public final void setContentView(int layoutResId) {
		// Each content view change re-runs initViews, so pager and strip are looked up again in
		// the new layout.
		super.setContentView(layoutResId);
		initViews();
	}
	
	@Override
	public void setContentView(View view) {
		super.setContentView(view);
		initViews();
	}

	@Override
	public void onPause() {
		// Maps the position the same way as resumeCurrentFragment, so the fragment that got onShow
		// on resume gets onHide here.
		super.onPause();
		if (pager != null) {
			int current = pager.getCurrentItem();
			TabPagerAdapter adapter = (TabPagerAdapter) pager.getAdapter();
			if (adapter != null) {
				// Map the pager position to the tab index
				current = adapter.getTabIndex(current);
			}
			
			if (current >= 0 && current < tabs.size()) {
				AppFilter fragment = tabs.get(current).fragment;
				if (fragment != null) {
					fragment.onHide();
				}
			}
		}
	}
	
	@Override
	public final void onResume() {
		super.onResume();
		// Show main fragment
		if (pager != null)
			resumeCurrentFragment();
	}

	@Override
	public void onDestroy() {
		// Clears static fragment state shared across instances, leaving no current AppFilter and
		// an empty instance list.
		AppFilter.current = null;
		AppFilter.instances.clear();
	
    	if (pager != null) {
			// Detaches the listener that setupViewPager adds to the pager when there is no strip.
			pager.removeOnPageChangeListener(this);
		}
		super.onDestroy();
	}

	@Override
	public final void onSaveInstanceState(@NonNull Bundle outState) {
		// Only puts a fixed marker pair into outState; super is not called, so nothing else is
		// written here.
		outState.putString("WORKAROUND_FOR_BUG_19917_KEY",
	            "WORKAROUND_FOR_BUG_19917_VALUE");
	}
	
	// We have no actions on page change
	@Override
	public final void onPageSelected(int position) {
	}

	@Override
	public final void onPageScrolled(int position, float positionOffset,
			int positionOffsetPixels) {
	}

	@Override
	public final void onPageScrollStateChanged(int state) {
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Get the current fragment and use it for the help topic
		if (item.getItemId() == R.id.menu_help) {
			// Uses the current page's fragment for the help topic, and opens the built-in default
			// topic if getHelpUrl throws. With no pager or no fragment, the item falls through to
			// super.
			if (pager != null) {
				int current = pager.getCurrentItem();
				TabPagerAdapter adapter = (TabPagerAdapter) pager.getAdapter();
				if (adapter != null) {
					// Map the pager position to the tab index
					current = adapter.getTabIndex(current);
				}
				
				AppFilter fragment = null;
				if (current != -1 && current < tabs.size())
					fragment = tabs.get(current).fragment;
				if (fragment != null) {
					Log.v("app.ui", "Using current fragment #" + current + " to show help page");
					String topic = "https://vendor.example/android/?q=node/456";
					try {
						topic = fragment.getHelpUrl();
					} catch (Exception ignored) {
						// ignored
					}
					// Show help topic for fragment
					CacheManager.openUrl(getApplicationContext(), topic);
					return true;
				}
				Log.w("app.ui", "Could not find current fragment for help page");
			}
		}
		
		return super.onOptionsItemSelected(item);
	}

	@Override
	public final boolean onLongClick(View v) {
		if (tabStrip != null) {
			// The child index in the strip is a pager position; getTabIndex turns it into the tab
			// index the menu handlers use on tabs.
			selectedTab = tabStrip.indexOfChild(v);
			TabPagerAdapter adapter = (TabPagerAdapter) pager.getAdapter();
			if (adapter != null && adapter.getCount() > 0) {
				selectedTab = adapter.getTabIndex(selectedTab);
				
				Log.v("app.ui", "Received long-click on " + v + " - selected tab " + selectedTab);
				
				// Show the popup menu
				registerForContextMenu(v);
		        // The view is registered just for this showContextMenu call and unregistered right
		        // after; selectedTab stays set until onContextMenuClosed.
		        v.showContextMenu();
		        unregisterForContextMenu(v);
		        return true;
			}
		}
		return false;
	}

	@Override
	public final void onContextMenuClosed(Menu menu) {
		super.onContextMenuClosed(menu);
		selectedTab = -1;
	}

	@Override
	public final boolean onContextItemSelected(MenuItem item) {
		// Hiding needs the manage-tabs access check to pass, and selectedTab must still hold the
		// long-pressed tab. The tag is appended to the stored list with a | separator, so a|b plus
		// c gives a|b|c, and an empty list gives just c. The list is then re-read and the flags
		// refreshed.
		if (item.getItemId() == R.id.menu_hide_tab) {
			if (InAppDialog.checkAccess(this, AdsHelper.getConfig().getManageTabsID())) {
				String tabsPreferenceName = getHiddenTabsKey();
				
				// Add tab to excluded tabs list
				String tabTag = tabs.get(selectedTab).tag;
				
				// Add to hidden tabs list
				String list = AppPrefs.getPrefs().getString(tabsPreferenceName, "", false);
				if (list.length() != 0) {
					list = StringHelpers.concat3(list, "|", tabTag);
				} else {
					list = String.valueOf(tabTag);
				}
				
				// Store hidden tab list
				PrefsStore prefs = AppPrefs.getPrefs();
				DbPreferencesEditor editor = new DbPreferencesEditor(prefs);
				editor.putValue(tabsPreferenceName, list);
				AppPrefs.commit(editor);
				
				// Update hidden tab list
				hiddenTabs = TabListParser.parse(tabsPreferenceName);
				refreshHiddenFlags();
				
				TabPagerAdapter adapter = (TabPagerAdapter) pager.getAdapter();
				if (adapter != null) {
					// Remove tab from adapter
					tabs.get(selectedTab).hidden = true;
					// Finds the hidden tab's pager position among the visible tabs. If it lay
					// before the current page, the current item moves back one to follow the
					// shift: with visible tabs 0,2,3, hiding tab 2 gives pos 1, and a current item
					// of 2 becomes 1.
					int pos = selectedTab;
					ArrayList<Integer> showed = adapter.visibleTabs;
					int loop = showed.size();
					for (int i=0; i<loop; i++) {
						if (showed.get(i) == pos) {
							pos = i;
							break;
						}
					}
					adapter.updateVisibleTabs();
					adapter.notifyDataSetChanged();
					int current = pager.getCurrentItem();
					if (pos < current && current > 0)
						pager.setCurrentItem(current - 1);
				}
				if (tabStrip != null) {
					tabStrip.refreshTabs();
				}
			}
			// Returns true even when the access check fails, so the item is consumed either way.
			return true;
		} else if (item.getItemId() == R.id.menu_show_all_tabs) {
			// Stores an empty hidden list and clears hiddenTabs, so refreshHiddenFlags marks every
			// tab visible before the adapter updates its visible tabs.
			String tabPrefName = getHiddenTabsKey();
			
			// Store hidden tab list
			PrefsStore prefs = AppPrefs.getPrefs();
			DbPreferencesEditor editor = new DbPreferencesEditor(prefs);
			editor.putValue(tabPrefName, "");
			AppPrefs.commit(editor);
			
			// Update hidden tab list
			hiddenTabs = new String[0];
			refreshHiddenFlags();
			
			TabPagerAdapter adapter = (TabPagerAdapter) pager.getAdapter();
			if (adapter != null) {
				// Add tabs to to adapter
				int count = tabs.size();
				for (int i=0; i<count; i++) {
					if (!tabs.get(i).hidden) {
						tabs.get(i).hidden = false;
						adapter.updateVisibleTabs();
					}
				}
				adapter.notifyDataSetChanged();
			}
			if (tabStrip != null)
				tabStrip.refreshTabs();
			return true;
		}
	
    	return super.onContextItemSelected(item);
	}
	
	@Override
	public final void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
		// Only a long-press on the strip sets selectedTab; otherwise the default menu is built.
		if (selectedTab != -1) {
			// Populate the pop-up menu
			getMenuInflater().inflate(R.menu.at_menu_tabs, menu);
			// Show-all is removed when nothing is hidden. Hide is removed when the hidden count
			// equals the tab count minus one, or there is a single tab, e.g. 4 tabs with 3 hidden.
			if (hiddenTabs.length == 0) {
				// Nothing hidden, cannot display this option
				menu.removeItem(R.id.menu_show_all_tabs);
			} else if (hiddenTabs.length == (tabs.size() - 1) || tabs.size() == 1) {
				// Either nothing or too little not hidden, cannot display this option
				menu.removeItem(R.id.menu_hide_tab);
			}
		} else {
			super.onCreateContextMenu(menu, v, menuInfo);
		}
	}
	
}
