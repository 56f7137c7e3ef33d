package lib3c.ui.shortcuts;

import android.content.Intent;
import android.content.pm.ShortcutInfo;
import android.content.pm.ShortcutManager;
import android.os.Bundle;
import android.view.View;
import android.widget.ExpandableListView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatImageView;

import java.util.ArrayList;
import java.util.Collections;

import app.core.ExpandableAdapter;
import app.core.IconRegistry;
import app.core.LoadTask;
import ccc71.prefs.AppPrefs;
import ccc71.dialog.ColorPicker;
import ccc71.tm.R;
import ccc71.ui2.AppUtils;
import ccc71.ui2.DrawableUtils;
import app.support.ItemInfo;
import lib3c.ui.widgets.lib3c_drop_down;
import lib3c.ui.widgets.lib3c_expandable_list_view;

/**
 * Lets the user pick one of the app's shortcuts; the result intent carries its id in
 * "ccc71.shortcut.ID".
 */
public class lib3c_shortcut_create extends AppCompatActivity implements lib3c_drop_down.OnItemSelectedListener, View.OnClickListener,
        ExpandableListView.OnGroupClickListener, ExpandableListView.OnChildClickListener {
    // The expandable picker that LoadTask builds: its options and views
    public boolean fullList = true;
    public boolean widgetMode = false;
    public boolean notificationMode = false;
    public boolean hideSpecial = false;
    public int iconTheme;
    public int themeIndex;
    public int shortcutId = -1;
    public Intent editIntent;
    public lib3c_expandable_list_view listView;
    public AppCompatImageView editButton;
    public ItemInfo picked;

    /**
     * The shortcuts of this app, without those opening another package.
     */
    public static ItemInfo[] getDefaultShortcuts() {
        ArrayList<ItemInfo> own = new ArrayList<>();
        for (ItemInfo info : IconRegistry.entries) {
            if (info.className == null) own.add(info);
        }
        return own.toArray(new ItemInfo[0]);
    }

    /**
     * Answers with the intent of the picked shortcut; one that needs apps first asks for them.
     */
    public void select(ItemInfo info) {
        picked = info;
        if (!AppUtils.getShortcutProvider().startActivityForShortcut(this, info, null)) onActivityResult(0, RESULT_OK, null);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK && picked != null) {
            Intent result = AppUtils.getShortcutProvider().getIntentForResult(this, picked, requestCode, data, themeIndex, 0);
            // Asked with "pin_home" (the widget settings' pin entries): the pick is pinned to the
            // home screen, and kept among the dynamic shortcuts that those entries list.
            if (getIntent().getBooleanExtra("pin_home", false)) {
                Intent target = result.getParcelableExtra(Intent.EXTRA_SHORTCUT_INTENT);
                ShortcutInfo info = new ShortcutInfo.Builder(this, "pin_" + picked.id).setShortLabel(picked.label)
                        .setIntent(target.putExtra("ccc71.shortcut.ID", picked.id)).setIcon(result.getParcelableExtra(Intent.EXTRA_SHORTCUT_ICON)).build();
                ShortcutManager manager = getSystemService(ShortcutManager.class);
                manager.addDynamicShortcuts(Collections.singletonList(info));
                manager.requestPinShortcut(info, null);
            }
            setResult(RESULT_OK, result);
            finish();
        }
    }

    @Override
    public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
        ExpandableAdapter.Group group = ((ExpandableAdapter) parent.getExpandableListAdapter()).groups[groupPosition];
        // A group without children is a shortcut itself; separators only open and close
        if (group.children.size() != 0 || group.entry.id == -1) return false;
        select(group.entry);
        return true;
    }

    @Override
    public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
        select(((ExpandableAdapter) listView.getExpandableListAdapter()).groups[groupPosition].children.get(childPosition));
        return true;
    }

    /**
     * The theme drop-down: the list is drawn again in the chosen look.
     */
    @Override
    public void onItemSelected(lib3c_drop_down dropDown, int position) {
        themeIndex = position;
        ExpandableAdapter adapter = (ExpandableAdapter) listView.getExpandableListAdapter();
        adapter.themeMode = position;
        adapter.notifyDataSetChanged();
        editButton.setVisibility(View.VISIBLE);
    }

    /**
     * The edit button picks the colour of the widget shortcut icons.
     */
    @Override
    public void onClick(View v) {
        new ColorPicker(this, color -> {
            iconTheme = color;
            AppPrefs.getPrefs().edit().putInt("shortcut.icon.theme", color).apply();
            editButton.setImageDrawable(DrawableUtils.tintBitmap(getApplicationContext(), AppPrefs.isLightTheme() ? R.drawable.ic_action_edit_light : R.drawable.ic_action_edit, color));
            ExpandableAdapter adapter = (ExpandableAdapter) listView.getExpandableListAdapter();
            adapter.iconTheme = color;
            adapter.notifyDataSetChanged();
        }, iconTheme).show();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        setTheme(AppUtils.getActivityTheme());
        super.onCreate(savedInstanceState);

        AppUtils.initShortcuts(this);
        new LoadTask(this, getIntent()).execute();
    }
}
