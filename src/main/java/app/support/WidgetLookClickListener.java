/*
 * Preference click handler that opens a colour picker seeded with the current colour of the widget
 * being configured. Mode 0 uses the full colour, mode 1 the warning colour and any other mode the
 * OK colour. Every mode except 0 also gets an extra automatic button. The picked colour goes to
 * the listener supplied at construction.
 */
package app.support;

import androidx.preference.Preference;

import ccc71.tm.R;

import lib3c.widgets.prefs.lib3c_widget_base_prefs;
import lib3c.widgets.prefs.lib3c_widget_look_prefs;

public final class WidgetLookClickListener implements Preference.OnPreferenceClickListener
{
    public final lib3c_widget_look_prefs lookPrefs;
    public final ColorPickerDialog.ColorSelectionListener dialogListener;
    public final int mode;

    public WidgetLookClickListener(lib3c_widget_look_prefs prefs, ColorPickerDialog.ColorSelectionListener dl, int mode)
    {
        this.mode = mode;
        this.lookPrefs = prefs;
        this.dialogListener = dl;
    }

    @Override
    public final boolean onPreferenceClick(Preference preference)
    {
        switch (mode) {
            default: {
                ColorPickerDialog dialog = new ColorPickerDialog(lookPrefs.settings, dialogListener, WidgetPrefs.getOkColor(lookPrefs.settings, lib3c_widget_base_prefs.widgetId));
                dialog.show();
                dialog.addButton(R.string.automatic, 0);
                break;
            }
            case 1: {
                ColorPickerDialog dialog = new ColorPickerDialog(lookPrefs.settings, dialogListener, WidgetPrefs.getWarnColor(lookPrefs.settings, lib3c_widget_base_prefs.widgetId));
                dialog.show();
                dialog.addButton(R.string.automatic, 0);
                break;
            }
            case 0:
                new ColorPickerDialog(lookPrefs.settings, dialogListener, WidgetPrefs.getFullColor(lookPrefs.settings, lib3c_widget_base_prefs.widgetId)).show();
                break;
        }
        // Returns true so the click counts as handled.
        return true;
    }
}
