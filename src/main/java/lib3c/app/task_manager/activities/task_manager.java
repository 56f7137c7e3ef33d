/*
 * Hosts the task manager tabs and reopens the tab last shown. On creation the tab to open comes
 * from the launching intent, or else from a saved preference. If that tag is in the stored tab
 * list, it is removed from the list, the shortened list is written back, and the result becomes
 * the hidden-tab set. The running-process tab is then added, the pager is set up and moved to that
 * tab's visible page. On pause, the tag of the current page is saved for the next launch.
 */
package lib3c.app.task_manager.activities;

import android.content.Intent;
import android.os.Bundle;

import app.core.Preconditions;
import app.core.PrefsEditor;
import app.core.ProcessFragment;
import app.core.ShortcutEntry2;
import app.core.TabPagerAdapter;
import app.ui.TabbedActivity;

import ccc71.prefs.AppPrefs;
import ccc71.tm.R;

import java.util.ArrayList;

public class task_manager extends TabbedActivity {
	
	@Override
    public String getHelpUrl() {
        return "https://help.example/wp/?page_id=210";
    }

	@Override
	public String getActivityId() {
		return "ccc71.tm.manager";
	}
	
    @Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		/* set content view */
        setContentView(R.layout.at_fragment_tabs);
        
        // An intent extra takes precedence over the saved screen. When both are null, no tab is
        // selected and no hidden-tab update happens.
        String lastScreen = null;
        Intent intent = getIntent();
        if (intent != null)
            lastScreen = intent.getStringExtra("ccc71.at.tm_id");
        if (lastScreen == null)
            lastScreen = AppPrefs.getPrefString("lastTaskManagerScreen", null);

        // A requested tab is taken out of the stored tab list, then the tab names are reloaded
        if (lastScreen != null) {
            String[] tabNames = Preconditions.getTabs(getActivityId());
            for (int i = 0; i < tabNames.length; i++) {
                if (tabNames[i].equals(lastScreen)) {
                    // #1, build array without this one
                    int pos = i;
                    // The loop copies every entry except index pos, and entries after pos shift
                    // down by one. Example: tabs {a, b, c} with pos 1 give moved = {a, c}.
                    String[] moved = new String[tabNames.length-1];
                    for (int j = 0; j < tabNames.length; j++) {
                        if (j > pos)
                            moved[j-1] = tabNames[j];
                        else if (j != pos)
                            moved[j] = tabNames[j];
                    }
                    // #2, store the remaining ones
                    StringBuilder builder = new StringBuilder();
                    for (String m : moved) {
                        if (m != null) {
                            // Tags are joined with '|' and null entries are skipped. Example: {a,
                            // null, c} is stored as "a|c".
                            if (builder.length() != 0) builder.append('|');
                            builder.append(m);
                        }
                    }
                    PrefsEditor editor = new PrefsEditor(AppPrefs.getPrefs());
                    editor.putString(getActivityId(), builder.toString());
                    AppPrefs.applyEdits(editor);
                    tabNames = moved;
                    break;
                }
            }
            // The list becomes the hidden-tab set whether or not the tag was found, and the hidden
            // flags are then recomputed from it.
            this.hiddenTabs = tabNames;
            updateHiddenFlags();
        }

        addTab("running", getString(R.string.text_shortcut_open_tm), ProcessFragment.class, null);

        setupPager();
        
        if (tabStrip != null) {
            tabStrip.layoutPending = true;
            tabStrip.tabsLayout.getViewTreeObserver().addOnGlobalLayoutListener(tabStrip);
        }
        
        // tab is an index into all tabs, hidden ones included. It stays -1 when no tag matches,
        // and the pager then keeps its default page. Calling equals on each tag requires every tab
        // tag to be non-null.
        int tab = -1;
        for (int i = 0; i < tabs.size(); i++) {
            ShortcutEntry2 shortcut = tabs.get(i);
            if (shortcut.tag.equals(lastScreen)) {
                tab = i;
                break;
            }
        }
        if (tab != -1) {
            TabPagerAdapter tpa = (TabPagerAdapter) pager.getAdapter();
            if (tpa != null) {
                // The adapter lists the tab indices it shows, and the position of tab in that list
                // is the pager page. Example: visible indices {0, 2, 3} and tab 2 give page 1. If
                // tab is not in the list, its raw index is used as the page.
                final ArrayList<Integer> vi = tpa.visibleIndices;
                int len = vi.size();
                for (int i = 0; i < len; i++) {
                    if (vi.get(i) == tab) {
                        tab = i;
                        break;
                    }
                }
            }
            pager.setCurrentItem(tab);
        }
    }

    @Override
    public void onPause() {
       super.onPause();
       
       // Save current page
       int current = pager == null ? 0 : pager.getCurrentItem();
       String lastScreen = null;
       if (pager != null) {
           int position = current;
           TabPagerAdapter adapter = (TabPagerAdapter) pager.getAdapter();
           if (adapter != null) {
               position = adapter.mapPosition(current);
           }
           if (tabs.size() > position) {
               lastScreen = tabs.get(position).tag;
           }
       }
       
       AppPrefs.setPrefString("lastTaskManagerScreen", lastScreen);
    }
}
