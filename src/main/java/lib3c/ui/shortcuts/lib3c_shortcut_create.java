package lib3c.ui.shortcuts;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatImageView;

import java.util.ArrayList;

import app.core.ExpandableAdapter;
import app.core.IconRegistry;
import app.core.Prefs;
import ccc71.dialog.ColorPicker;
import ccc71.tm.R;
import ccc71.ui2.AppUtils;
import ccc71.ui2.DrawableUtils;
import ccc71.ui2.ShortcutInfo;
import lib3c.ui.widgets.lib3c_drop_down;
import lib3c.ui.widgets.lib3c_expandable_list_view;

/**
 * Lets the user pick one of the app's shortcuts; the result intent carries its id in
 * "ccc71.shortcut.ID".
 */
public class lib3c_shortcut_create extends AppCompatActivity implements lib3c_drop_down.b, View.OnClickListener,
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

    /**
     * The shortcuts of this app, without those opening another package.
     */
    public static ShortcutInfo[] getDefaultShortcuts() {
        ArrayList<ShortcutInfo> own = new ArrayList<>();
        for (ShortcutInfo info : IconRegistry.entries) {
            if (info.className == null) own.add(info);
        }
        return own.toArray(new ShortcutInfo[0]);
    }

    public void select(ShortcutInfo info) {
        Intent result = new Intent();
        result.putExtra("ccc71.shortcut.ID", info.id);
        setResult(RESULT_OK, result);
        finish();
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
    public void a(lib3c_drop_down dropDown, int position) {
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
            Prefs.getPrefs().edit().putInt("shortcut.icon.theme", color).apply();
            editButton.setImageDrawable(DrawableUtils.tintBitmap(getApplicationContext(), Prefs.isLightTheme() ? R.drawable.ic_action_edit_light : R.drawable.ic_action_edit, color));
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
        if (AppUtils.shortcuts.length == 0 && AppUtils.getShortcutProvider() != null) {
            AppUtils.shortcuts = AppUtils.getShortcutProvider().getAllShortcuts();
        }
        // Separator rows launch nothing and cannot be picked
        ArrayList<ShortcutInfo> shortcuts = new ArrayList<>();
        for (ShortcutInfo info : AppUtils.shortcuts) {
            if (info.targetClass != null || info.className != null) shortcuts.add(info);
        }

        ListView list = new ListView(this);
        list.setAdapter(new ArrayAdapter<ShortcutInfo>(this, android.R.layout.simple_list_item_1, shortcuts) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                TextView row = (TextView) super.getView(position, convertView, parent);
                ShortcutInfo info = getItem(position);
                row.setText(info.title != null ? info.title : info.label);
                row.setCompoundDrawablesWithIntrinsicBounds(info.icon, 0, 0, 0);
                return row;
            }
        });
        list.setOnItemClickListener((parent, view, position, id) -> {
            ShortcutInfo info = shortcuts.get(position);
            Intent result = new Intent();
            result.putExtra("ccc71.shortcut.ID", info.id);
            setResult(RESULT_OK, result);
            finish();
        });
        setContentView(list);
    }
}
