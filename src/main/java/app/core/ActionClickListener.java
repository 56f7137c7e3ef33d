package app.core;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ShortcutInfo;
import android.content.pm.ShortcutManager;
import android.view.View;

import java.util.Collections;

import lib3c.ui.shortcuts.lib3c_shortcut_create;

/**
 * Click on a button of a screen that a LoadTask built; kind 5 is the remove button of the shortcut
 * picker.
 */
public final class ActionClickListener implements View.OnClickListener {
    public final int kind;
    public final LoadTask task;

    public ActionClickListener(int kind, LoadTask task) {
        this.kind = kind;
        this.task = task;
    }

    @Override
    public void onClick(View v) {
        if (kind == 5) {
            // Removes the home-screen shortcut being edited: the one launching the edit intent
            lib3c_shortcut_create activity = (lib3c_shortcut_create) task.owner;
            ShortcutManager manager = activity.getSystemService(ShortcutManager.class);
            if (manager != null) {
                int id = activity.editIntent.getIntExtra("ccc71.shortcut.ID", -1);
                for (ShortcutInfo info : manager.getDynamicShortcuts()) {
                    Intent intent = info.getIntent();
                    if (intent != null && intent.filterEquals(activity.editIntent) && intent.getIntExtra("ccc71.shortcut.ID", -1) == id) {
                        manager.removeDynamicShortcuts(Collections.singletonList(info.getId()));
                    }
                }
            }
            activity.setResult(Activity.RESULT_CANCELED);
            activity.finish();
        }
    }
}
