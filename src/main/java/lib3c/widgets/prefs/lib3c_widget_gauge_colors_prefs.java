/*
 * Settings page for the colors of one gauge widget: a live preview above the list, a graph-color
 * entry, and up to five color/percent slots whose visibility follows the stored thresholds.
 * createPreferences stores the hosting settings activity before updateColorPrefs reads widget
 * prefs through it. onCreateView adds the preview to the inherited previews list, and
 * onDestroyView removes it again. Each onPause runs applyChanges. The click, seek and change
 * listeners are given this fragment together with the slot position and preference they serve.
 */
package lib3c.widgets.prefs;

import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProviderInfo;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.preference.Preference;
import androidx.preference.PreferenceCategory;
import androidx.preference.PreferenceScreen;

import app.core.DelegatingCallback;
import app.core.GaugePercentChangeListener;
import app.core.GaugeSeekBarListener;
import app.core.GraphChangeListener;
import app.support.ActionListener;
import app.support.WidgetPrefs;

import ccc71.util.FormatUtils;

import ccc71.tm.R;

import lib3c.ui.settings.lib3c_ui_settings;
import lib3c.ui.settings.prefs.lib3c_seek_bar_preference;

public class lib3c_widget_gauge_colors_prefs extends lib3c_widget_base_prefs {
    /**
     * Set only when onCreateView finds a LinearLayout root; otherwise it stays null.
     */
    public lib3c_widgets_preview preview = null;
    /**
     * Assigned in createPreferences; onDestroyView detaches the preview only once this has been
     * set.
     */
    public lib3c_ui_settings settingsActivity;

    public static final int DEFAULT_STATE = 0;

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // create preview view and add to preview list
        View v = super.onCreateView(inflater, container, savedInstanceState);
        // Only a LinearLayout root can take the preview as its first child; with any other root
        // the page has no preview and nothing joins previews.
        if (v instanceof LinearLayout) {
            // attachToRoot is false because addView at index 0 does the attaching, placing the
            // preview above the preference list.
            ViewGroup pv = (ViewGroup) inflater.inflate(R.layout.at_widget_preview_preference, container, false);
            ((LinearLayout) v).addView(pv, 0);
            preview = v.findViewById(R.id.widget_preview);
            previews.add(preview);

            // Binds the preview to the same widget whose prefs this page edits.
            preview.setWidgetId(widgetId);
        }
        return v;
    }

    @Override
    public final void onDestroyView() {
        super.onDestroyView();

        if (settingsActivity != null) {
            // detach from preview list
            removePreview(preview);
        }
    }

    @Override
    public final void onPause() {
        super.onPause();

        // Runs on every pause, not only when settings close, so each pause queues the widget and
        // redraws the preview.
        applyChanges();
    }

    @Override
    public final void createPreferences(String rootKey, Bundle savedInstanceState) {
        settingsActivity = (lib3c_ui_settings) getContext();
        if (settingsActivity == null)
            return;

        setPreferencesFromResource(R.xml.at_hcs_widget_single_gauge_colors, rootKey);

        AppWidgetManager mAppWidgetManager = AppWidgetManager.getInstance(settingsActivity.getApplicationContext());
        // This is null when widgetId is not bound to a provider, and then the page keeps its
        // XML defaults.
        AppWidgetProviderInfo awpi = mAppWidgetManager.getAppWidgetInfo(widgetId);

        PreferenceScreen screen = getPreferenceScreen();
        // Without a provider for widgetId, the graph-color entry and the slots keep their XML
        // state and receive no listeners.
        if (screen == null || awpi == null || settingsActivity == null)
            return;

        // Allow changing the Single Color
        Preference singleColor = screen.findPreference(getResources().getText(R.string.PREFSKEY_WIDGET_GRAPH_COLOR));
        if (singleColor != null) {
            // Show the text in the current graph color
            SpannableString tag = new SpannableString(singleColor.getTitle());
            int color = WidgetPrefs.getGraphColor(settingsActivity, widgetId);
            // 0 means no graph color is stored; the title is then tinted opaque mid gray
            // (0xFF808080) so it stays readable.
            if (color == 0) {
                color = 0xFF808080;
            }
            tag.setSpan(new ForegroundColorSpan(color), 0, tag.length(), 0);
            singleColor.setSummary(tag);
            // Handle clicks
            GraphChangeListener listener = new GraphChangeListener(18, this, singleColor, screen);
            // The click is routed through an ActionListener that holds the GraphChangeListener
            // built for this entry and screen.
            singleColor.setOnPreferenceClickListener(new ActionListener(this, listener, 1));
        }

        // Reached only when a provider is bound, so slot visibility is never computed for an
        // unbound widget.
        updateColorPrefs(screen);
    }

    /**
     * The edited widget is queued for the update sent when the settings close, and the preview
     * is drawn again.
     */
    public final void applyChanges() {
        addPendingWidget(widgetId);
        refreshPreview();
    }

    /**
     * Shows each slot up to one past the last slot with a nonzero percent. Example with a graph
     * color set and percents [50, 70, 0, 0, 0]: visible_col goes 0→1→2, so slots 1–3 show and 4–5
     * hide. With all percents 0, only slot 1 shows.
     */
    public final void updateColorPrefs(PreferenceScreen screen) {
        int visible_col = 0;
        int graph_color = WidgetPrefs.getGraphColor(settingsActivity, widgetId);
        if (graph_color == 0) {
            // -1 makes pos > visible_col true for every position, so all five slots hide when no
            // graph color is stored.
            visible_col = -1;
        }
        for (int pos = 0; pos < 5; pos++) {
            int percent = WidgetPrefs.getSinglePercentColor(settingsActivity, widgetId, pos);
            int color = WidgetPrefs.getSingleColor(settingsActivity, widgetId, pos);
            // The check is visible_col <= pos, not the previous slot, so a zero percent in the
            // middle does not stop later slots from extending visibility.
            if (percent != 0 && visible_col <= pos && graph_color != 0)
                visible_col = pos+1;
            if (pos > visible_col) {
                // Category keys are 1-based: pos 0 maps to "color_percent_1".
                PreferenceCategory p = screen.findPreference("color_percent_" + (pos+1));
                if (p != null)
                    p.setVisible(false);
            }
            else {
                PreferenceCategory p = screen.findPreference("color_percent_" + (pos+1));
                if (p != null)
                    p.setVisible(true);
                // Color and percent keys are the resource key with the 1-based slot number
                // appended.
                Preference pref = screen.findPreference(getResources().getText(R.string.PREFSKEY_SINGLE_COLORS) + String.valueOf(pos+1));
                lib3c_seek_bar_preference seekBarPref = screen.findPreference(getResources().getText(R.string.PREFSKEY_SINGLE_PERCENT_COLORS) + String.valueOf(pos+1));
                if (pref != null) {
                    // Initialize the title text color for the prefs
                    SpannableString tag = new SpannableString(pref.getTitle());
                    // Same gray fallback as the graph-color entry; it only tints the title and
                    // leaves the stored color at 0.
                    if (color == 0) {
                        color = 0xFF808080;
                    }
                    tag.setSpan(new ForegroundColorSpan(color), 0, tag.length(), 0);
                    pref.setTitle(tag);
                    // Handle clicks
                    DelegatingCallback listener = new DelegatingCallback(this, pos, pref, 3);
                    // The click listener wraps an inner DelegatingCallback built for the same slot
                    // and preference.
                    pref.setOnPreferenceClickListener(new DelegatingCallback(this, listener, pos, 4));
                }
                if (seekBarPref != null) {
                    // The title shows the stored percent for this slot, formatted by
                    // FormatUtils.formatWholePercent.
                    seekBarPref.setTitle(getString(R.string.widget_gauge_percent) + " " + FormatUtils.formatWholePercent(percent));
                    // Handle seek bar progress
                    seekBarPref.setOnSeekBarChangeListener(new GaugeSeekBarListener(this, pos, seekBarPref));
                    // handle changes to the percent value
                    seekBarPref.setOnPreferenceChangeListener(new GaugePercentChangeListener(this, pos, seekBarPref, screen));
                }
            }
        }
    }
}
