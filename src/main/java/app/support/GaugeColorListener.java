package app.support;

import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;

import androidx.preference.Preference;

import lib3c.widgets.prefs.lib3c_widget_base_prefs;
import lib3c.widgets.prefs.lib3c_widget_gauge_colors_prefs;

/**
 * Reacts to a color picked for one gauge color slot of a widget. It saves the color under
 * colorIndex for the current widgetId, shows the preference title in that color, and refreshes the
 * widget preview. The preference, slot index and settings object are fixed when the listener is
 * created.
 */
public final class GaugeColorListener implements ChoiceDialog.ChoiceListener {
    public final Preference preference;
    public final int colorIndex;
    public final lib3c_widget_gauge_colors_prefs colorsPrefs;

    public GaugeColorListener(final lib3c_widget_gauge_colors_prefs colorsPrefs, final int colorIndex, final Preference preference) {
        this.colorsPrefs = colorsPrefs;
        this.colorIndex = colorIndex;
        this.preference = preference;
    }

    @Override
    public final void onColorSelected(final int color) {
        // save in prefs
        WidgetPrefs.setSingleColor(this.colorsPrefs.settings, lib3c_widget_base_prefs.widgetId, colorIndex, color);

        // show the title in the selected color
        final SpannableString title = new SpannableString(this.preference.getTitle());
        // The span covers the whole title, from 0 to its length, and uses flags 0.
        title.setSpan(new ForegroundColorSpan(color), 0, title.length(), 0);
        this.preference.setTitle(title);
        // The preview is refreshed last, after the new color has been stored and the title
        // updated.
        this.colorsPrefs.refreshPreview();
    }
}
