/*
 * One dialog click handler shared by several dialogs. The int mode chosen at construction selects
 * the behaviour, and the three Object fields are cast to whatever that mode expects. Mode 0 saves
 * a typed overlay font size and refreshes the overlay. Mode 1 dismisses the dialog, clears
 * CommonUtils.permissionCallback and reports the picked folder path. Mode 2 reports false to a
 * confirmation callback. Any other mode stores an edited translation and recolours its display
 * field. Arguments that do not match the mode make the casts throw ClassCastException.
 */
package app.support;

import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.util.Log;
import android.widget.CheckBox;
import android.widget.EditText;

import app.util.CommonUtils;
import ccc71.browse.FavoritesLoadTask;
import ccc71.browse.FolderSelectListener;
import ccc71.prefs.AppPrefs;
import ccc71.tm.R;

import lib3c.overlay.widget.prefs.overlay_widget_prefs;
import lib3c.ui.settings.activities.lib3c_translate;
import lib3c.ui.settings.lib3c_ui_settings;

public final class DialogClickListener implements DialogInterface.OnClickListener
{
    public final Object owner;
    public final Object view;
    public final Object data;
    public final int mode;

    public DialogClickListener(Object activity, Object v, Object selected, int m) {
        this.mode = m;
        this.owner = activity;
        this.view = v;
        this.data = selected;
    }

    @Override
    public final void onClick(DialogInterface dialog, int index)
    {
        switch (mode) {
            case 0: {
                EditText editText = (EditText)view;
                lib3c_ui_settings ctxt = (lib3c_ui_settings)data;

                try {
                    // Non-numeric input throws NumberFormatException, which is swallowed, so
                    // nothing is saved and the overlay is not refreshed.
                    int size = Integer.parseInt(editText.getText().toString());
                    SharedPreferences.Editor editor = AppPrefs.getEditor();
                    // Stored as a string even though it was parsed as an int, so "012" is saved as
                    // "12".
                    editor.putString(ctxt.getString(R.string.PREFSKEY_OVERLAY_WIDGET_FONT_SIZE), String.valueOf(size));
                    AppPrefs.applyEdits(editor);
                    overlay_widget_prefs.postOverlayRefresh(ctxt);
                } catch (NumberFormatException nfe) {
                    // ignore
                }
                break;
            }
            case 1: {
                FavoritesLoadTask activity = (FavoritesLoadTask) owner;
                FolderSelectListener callback = (FolderSelectListener)data;
                dialog.dismiss();
                CommonUtils.permissionCallback = null;
                // Row 0 is not a folder: paths are offset by one, so clicking row 3 selects
                // paths[2].
                if (callback != null && index > 0) {
                    String path = activity.results.paths[index - 1];
                    callback.onFolderSelected(path);
                }
                break;
            }
            case 2: {
                ConfirmDialog activity = (ConfirmDialog)owner;
                CheckBox view1 = (CheckBox)view;
                DialogAction action = (DialogAction)data;
                // A ticked checkbox passes the action to saveAnswer with false before the dialog
                // is dropped from pendingDialogs.
                if (view1 != null && view1.isChecked()) {
                    ConfirmDialog.saveAnswer(action, false);
                }
                Log.w("3c.ui", "Dialog " + action + " dismissed");
                // Pending dialogs are keyed by the action's ordinal.
                ConfirmDialog.pendingDialogs.remove(Integer.valueOf(action.ordinal()));
                if (activity.callback != null) {
                    activity.callback.onResult(false);
                    // Cleared after use so a later click on this dialog does not report a result
                    // again.
                    activity.callback = null;
                }
                break;
            }
            default: {
                lib3c_translate.TranslationAdapter activity = (lib3c_translate.TranslationAdapter)owner;
                EditText tw = (EditText) view;
                EditText ew = (EditText) data;
                // The display field's tag holds its index into values; an index outside the array
                // is ignored and nothing changes.
                int index1 = (int) tw.getTag();
                if (index1 >= 0 && index1 < activity.values.length) {
                    activity.values[index1] = ew.getText().toString();
                    tw.setText(activity.values[index1]);
                    lib3c_translate ctx1 = activity.activityRef.get();
                    if (ctx1 != null) {
                        // grey out empty or unchanged entries
                        int resId = ctx1.getResources().getIdentifier(activity.keys[index1], "string", ctx1.getPackageName());
                        // getIdentifier returns 0 when no string resource has that key, and then
                        // the normal text colour is used.
                        if (resId != 0) {
                            if (activity.values[index1].length() == 0) {
                                tw.setTextColor(Color.GRAY);
                            } else if (activity.values[index1].equals(activity.originals[index1])) {
                                tw.setTextColor(Color.GRAY);
                                tw.setText("");
                            } else if (activity.values[index1].equals(ctx1.getString(resId))) {
                                tw.setTextColor(Color.GRAY);
                            } else {
                                tw.setTextColor(activity.textColor);
                            }
                        } else {
                            tw.setTextColor(activity.textColor);
                        }
                    }
                }

                break;
            }
        }
    }
}
