package app.core;

import android.widget.SeekBar;

import ccc71.tm.R;
import ccc71.util.FormatUtils;

import lib3c.ui.settings.prefs.lib3c_seek_bar_preference;
import lib3c.widgets.prefs.lib3c_widget_gauge_colors_prefs;

/**
 * While a gauge threshold bar moves, its title shows the percent under the thumb.
 */
public final class GaugeSeekBarListener implements SeekBar.OnSeekBarChangeListener {
    public final lib3c_widget_gauge_colors_prefs prefs;
    public final int position;
    public final lib3c_seek_bar_preference preference;

    public GaugeSeekBarListener(lib3c_widget_gauge_colors_prefs prefs, int position, lib3c_seek_bar_preference preference) {
        this.prefs = prefs;
        this.position = position;
        this.preference = preference;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        preference.setTitle(prefs.getString(R.string.widget_gauge_percent) + " " + FormatUtils.formatWholePercent(progress + preference.getMin()));
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }
}
