package lib3c.ui.shortcuts;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import java.util.ArrayList;

import ccc71.ui2.AppUtils;
import ccc71.ui2.ShortcutInfo;

/**
 * Lets the user pick one of the app's shortcuts; the result intent carries its id in
 * "ccc71.shortcut.ID".
 */
public class lib3c_shortcut_create extends AppCompatActivity {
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
