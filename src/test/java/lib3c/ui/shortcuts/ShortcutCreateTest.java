package lib3c.ui.shortcuts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import app.core.ExpandableAdapter;

import ccc71.tm.Apps;
import app.support.ItemInfo;

import lib3c.service.auto_kill.lib3c_auto_kill_activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The shortcut picker lists every shortcut by its label, and a pick answers with its intent.
 */
@RunWith(RobolectricTestRunner.class)
public class ShortcutCreateTest {
    @Test
    public void listsEveryLabelAndAnswersWithThePickedShortcut() throws Exception {
        lib3c_shortcut_create picker = Robolectric.buildActivity(lib3c_shortcut_create.class).setup().get();
        Apps.waitFor(() -> picker.listView != null && picker.listView.getExpandableListAdapter() != null);
        ExpandableAdapter adapter = (ExpandableAdapter) picker.listView.getExpandableListAdapter();
        int group = -1, child = -1;
        for (int g = 0; g < adapter.getGroupCount(); g++) {
            assertFalse(label(adapter.getGroupView(g, true, null, picker.listView)).isEmpty());
            for (int c = 0; c < adapter.getChildrenCount(g); c++) {
                assertFalse(label(adapter.getChildView(g, c, false, null, picker.listView)).isEmpty());
                if (((ItemInfo) adapter.getChild(g, c)).id == 31) { group = g; child = c; }
            }
        }

        picker.onChildClick(picker.listView, null, group, child, 0);
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        Intent shortcut = shadowOf(picker).getResultIntent().getParcelableExtra(Intent.EXTRA_SHORTCUT_INTENT);
        assertEquals(lib3c_auto_kill_activity.class.getName(), shortcut.getComponent().getClassName());
        assertEquals("ccc71.at.KILLALL", shortcut.getAction());
        assertTrue(picker.isFinishing());
    }

    /** The text that a row shows. */
    private static String label(View row) {
        if (row instanceof TextView) return String.valueOf(((TextView) row).getText());
        StringBuilder text = new StringBuilder();
        for (int i = 0; row instanceof ViewGroup && i < ((ViewGroup) row).getChildCount(); i++)
            text.append(label(((ViewGroup) row).getChildAt(i)));
        return text.toString();
    }
}
