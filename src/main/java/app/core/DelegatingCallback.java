/*
 * Serves as one callback object for four different interfaces, and what owner, arg, position and
 * kind mean depends on which callback fires. execute inserts a list item just after position.
 * onPreferenceClick opens a color picker for a widget color slot, and onColorChanged saves the
 * picked color and tints a preference title. onDialogResult either requests permissions or opens a
 * store link. Each instance must be built with the owner and arg types that the fired method casts
 * to, or a ClassCastException follows.
 */
package app.core;

import android.app.Activity;
import android.content.Context;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;

import androidx.preference.Preference;

import app.support.ItemInfo;
import app.support.WidgetPrefs;

import ccc71.dialog.ColorPicker;
import ccc71.tm.R;
import ccc71.ui2.AppUtils;

import lib3c.ui.settings.lib3c_ui_settings;
import lib3c.widgets.prefs.lib3c_widget_base_prefs;
import lib3c.widgets.prefs.lib3c_widget_gauge_colors_prefs;

public final class DelegatingCallback
implements Executable,
DialogResultListener,
ColorPicker.ColorSelectionListener,
Preference.OnPreferenceClickListener {
    public final Object owner;
    public final Object arg;
    public final int position;
    public final int kind;

    public DelegatingCallback(Object owner, int position, Object arg, int kind) {
        this.kind = kind;
        this.owner = owner;
        this.arg = arg;
        this.position = position;
    }

    /**
     * Same as the other constructor; only the order of arg and position in the parameter list
     * differs.
     */
    public DelegatingCallback(Object owner, Object arg, int position, int kind) {
        this.kind = kind;
        this.owner = owner;
        this.arg = arg;
        this.position = position;
    }

    @Override
    public final Object execute() {
        ListController controller = (ListController) owner;
        // Expects owner to be a ListController and arg a ListItem; the item goes right after
        // position, so position 2 inserts at index 3.
        ListItem item = (ListItem) arg;
        ((ItemListAdapter) controller.adapter).insertAt(item, position + 1, false);
        return null;
    }

    @Override
    public final boolean onPreferenceClick(Preference preference) {
        lib3c_widget_gauge_colors_prefs gaugePrefs = (lib3c_widget_gauge_colors_prefs) owner;
        // Here arg is the callback that receives the chosen color, and the picker opens on the
        // color stored for slot position of the current widget.
        DelegatingCallback callback = (DelegatingCallback) arg;
        int n = lib3c_widget_gauge_colors_prefs.DEFAULT_STATE;
        lib3c_ui_settings settingsActivity;
        ColorPicker colorPickerDialog = new ColorPicker(settingsActivity = gaugePrefs.settingsActivity, callback, WidgetPrefs.getSingleColor(settingsActivity, lib3c_widget_base_prefs.widgetId, position));
        colorPickerDialog.show();
        // The middle button is added only after show(); returning true marks the click as handled.
        colorPickerDialog.setMiddleButton(R.string.automatic, 0);
        return true;
    }

    @Override
    public final void onColorChanged(int color) {
        lib3c_widget_gauge_colors_prefs gaugePrefs = (lib3c_widget_gauge_colors_prefs) owner;
        Preference preference = (Preference) arg;
        // Saves the color before tinting the whole title, then refreshes the preview so it reads
        // the saved value.
        WidgetPrefs.setSingleColor(gaugePrefs.settingsActivity, lib3c_widget_base_prefs.widgetId, position, color);
        SpannableString spannableString = new SpannableString(preference.getTitle());
        spannableString.setSpan(new ForegroundColorSpan(color), 0, spannableString.length(), 0);
        preference.setTitle(spannableString);
        gaugePrefs.refreshPreview();
    }

    @Override
    public final void onDialogResult(boolean confirmed) {
        // Kind 1 treats owner as the permission names, arg as the Activity and position as the
        // request code, whatever confirmed is; every other kind opens the store link only when
        // confirmed.
        switch (kind) {
            case 1:
                ((Activity)arg).requestPermissions((String[])owner, position);
                return;
            default:
                ItemInfo activityEntry = (ItemInfo)owner;
                Context context = (Context)arg;
                if (confirmed) {
                    // Only the first position characters of the entry's "package/class" are
                    // appended to the store address.
                    String string = activityEntry.className.substring(0, position);
                    AppUtils.openLink(context, context.getString(R.string.text_store_url) + string);
                }
                return;
        }
    }

}
