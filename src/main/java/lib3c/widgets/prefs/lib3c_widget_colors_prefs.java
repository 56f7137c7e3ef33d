/*
 * Builds the color settings page for one home-screen widget. createPreferences loads the color
 * preference XML and looks up the widget's provider info by widgetId. It drops entries that the
 * widget's initial layout does not use. Each remaining color entry gets a summary tinted in its
 * stored color and a click listener that opens the matching picker. onCreateView puts a widget
 * preview above the preference list and adds it to the inherited previews list; onDestroyView
 * removes it and onPause pauses updates. createPreferences casts the host context to
 * lib3c_ui_settings, so the page depends on being hosted by that activity.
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

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.preference.Preference;
import androidx.preference.PreferenceGroup;

import app.core.ColorClickListener;
import app.core.PreferenceHolder;
import app.core.TaskDispatcher;
import app.resourceids.WidgetPrefs;

import ccc71.tm.R;

import lib3c.ui.settings.lib3c_ui_settings;

public class lib3c_widget_colors_prefs extends lib3c_widget_base_prefs {
    public static final int DEFAULT_INDEX = 0;
    /**
     * Host settings activity, assigned in createPreferences from getContext(); it is null before
     * that runs or when there is no context.
     */
    public lib3c_ui_settings settings;
    /**
     * Preview created in onCreateView; it stays null when the parent view is not a LinearLayout.
     */
    public lib3c_widgets_preview preview;

    /**
     * Help page URL
     */
    @Override
    public final @NonNull
    String getHelpUrl() {
    	return "https://widgets.example/wp/?page_id=323";
    }

    /**
     * The parent's view is kept as the root. Only a LinearLayout root gets a preview, inflated
     * with attachToRoot false and inserted at index 0 so it sits above the list. Any other root is
     * returned unchanged.
     */
    @Override
    @NonNull
    public final View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflate the parent's layout
        View r = super.onCreateView(inflater, container, savedInstanceState);

        // Add a preview before the content
        if (r instanceof LinearLayout) {
            // add preference layout to content
            ViewGroup preview_preference = (ViewGroup) inflater.inflate(R.layout.at_widget_preview_preference, container, false);
            ((LinearLayout) r).addView(preview_preference, 0);
            // The id is looked up in the whole returned view, so it must exist in the inflated
            // preview layout. The preview is bound to widgetId so it draws this widget's settings.
            preview = r.findViewById(R.id.widget_preview);
            previews.add(preview);
            preview.setWidgetId(widgetId);
        }

        return r;
    }

    @Override
    public final void onDestroyView() {
        super.onDestroyView();
        // The preview is only unregistered once createPreferences has obtained a settings context.
        if (settings != null) {
            removePreview(preview);
        }
    }

    @Override
    public final void onPause() {
        super.onPause();
        // Preview updates are paused every time the page leaves the foreground.
        pauseUpdates();
    }

    @Override
    public final void createPreferences(String rootKey, Bundle savedInstanceState) {
        // This cast throws ClassCastException if the fragment is hosted by any other activity
        // type.
        settings = (lib3c_ui_settings) getContext();
        if (settings != null) {

            // The XML is inflated first, because every lookup below searches the resulting screen.
            setPreferencesFromResource(R.xml.at_hcs_widget_appearance_colors, rootKey);

            // get screen
            PreferenceGroup prefScreen = getPreferenceScreen();

            AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(settings.getApplicationContext());
            // getAppWidgetInfo returns null for an id with no bound provider. That case ends setup
            // after the XML is loaded but before any key is registered or any listener attached.
            AppWidgetProviderInfo appWidgetInfo = appWidgetManager.getAppWidgetInfo(widgetId);

            // tweak content of preference
            if (prefScreen == null || appWidgetInfo == null || settings == null) 	{
                return;
            }

            // The color keys are registered with the settings activity before any entry is removed
            // or given a listener.
            settings.registerKey(R.string.PREFSKEY_WIDGET_GRAPH_COLOR);
            settings.registerKey(R.string.PREFSKEY_WIDGET_GRAPH2_COLOR);
            settings.registerKey(R.string.PREFSKEY_WIDGET_EST_AVG_COLOR);
            settings.registerKey(R.string.PREFSKEY_WIDGET_EST_RT_COLOR);
            settings.registerKey(R.string.PREFSKEY_WIDGET_EST_CUR_COLOR);
            settings.registerKey(R.string.PREFSKEY_WIDGET_CHARGE_COLOR);
            settings.registerKey(R.string.PREFSKEY_WIDGET_DISCHARGE_COLOR);

            // Remove the graph colors for the 1x1, 2x1 and single layouts
            Preference colorPref = prefScreen.findPreference(getResources().getText(R.string.PREFSKEY_WIDGET_GRAPH_COLOR));
            // Both graph entries are fetched before they may be removed. The graph-color blocks at
            // the end test these saved references rather than a fresh lookup.
            Preference colorPref2 = prefScreen.findPreference(getResources().getText(R.string.PREFSKEY_WIDGET_GRAPH2_COLOR));
            if (appWidgetInfo.initialLayout == R.layout.pmw_widget_1x1_s3 || appWidgetInfo.initialLayout == R.layout.pmw_widget_2x1_ds_s3  || appWidgetInfo.initialLayout == R.layout.at_widget_single_1x1) {
                settings.removePreference(prefScreen, R.string.PREFSKEY_WIDGET_GRAPH_COLOR, colorPref);
                settings.removePreference(prefScreen, R.string.PREFSKEY_WIDGET_GRAPH2_COLOR, colorPref2);
            }
            // The single 1x1 layout also loses the text color entry.
            if (appWidgetInfo.initialLayout == R.layout.at_widget_single_1x1) {
                settings.removePreference(prefScreen, R.string.PREFSKEY_WIDGET_TEXT_COLOR, null);
            }
            // The three estimate entries are removed whatever the layout. Their blocks below run
            // only if findPreference still returns them.
            settings.removePreference(prefScreen, R.string.PREFSKEY_WIDGET_EST_AVG_COLOR, null);
            settings.removePreference(prefScreen, R.string.PREFSKEY_WIDGET_EST_RT_COLOR, null);
            settings.removePreference(prefScreen, R.string.PREFSKEY_WIDGET_EST_CUR_COLOR, null);

            // Edit the ESTCOLOR
            Preference estRtColor = prefScreen.findPreference(getResources().getText(R.string.PREFSKEY_WIDGET_EST_RT_COLOR));
            if (estRtColor != null){
                // The span covers the whole summary text, so the summary is drawn in the stored
                // color and previews it. PreferenceHolder carries the fragment, the entry and a
                // slot number for the listener.
                SpannableString summary = new SpannableString(getResources().getString(R.string.prefs_widget_est_rt_color_summary));
                summary.setSpan(new ForegroundColorSpan(WidgetPrefs.getWidgetEstRtColor(settings, widgetId)), 0, summary.length(), 0);
                estRtColor.setSummary(summary);
                PreferenceHolder holder = new PreferenceHolder(this, estRtColor, 0);
                estRtColor.setOnPreferenceClickListener(new ColorClickListener(0, this, holder));
            }

            // Edit the ESTCOLOR
            Preference estCurColor = prefScreen.findPreference(getResources().getText(R.string.PREFSKEY_WIDGET_EST_CUR_COLOR));
            if (estCurColor != null){
                SpannableString summary = new SpannableString(getResources().getString(R.string.prefs_widget_est_cur_color_summary));
                summary.setSpan(new ForegroundColorSpan(WidgetPrefs.getWidgetEstCurColor(settings, widgetId)), 0, summary.length(), 0);
                estCurColor.setSummary(summary);
                PreferenceHolder holder = new PreferenceHolder(this, estCurColor, 7);
                // Each entry gets its own listener code and holder slot, so two entries never
                // share the same pair.
                estCurColor.setOnPreferenceClickListener(new ColorClickListener(1, this, holder));
            }

            // Edit the ESTAVG
            Preference estAvgColor = prefScreen.findPreference(getResources().getText(R.string.PREFSKEY_WIDGET_EST_AVG_COLOR));
            if (estAvgColor != null){
                SpannableString summary = new SpannableString(getResources().getString(R.string.prefs_widget_est_avg_color_summary));
                summary.setSpan(new ForegroundColorSpan(WidgetPrefs.getWidgetEstAvgColor(settings, widgetId)), 0, summary.length(), 0);
                estAvgColor.setSummary(summary);
                PreferenceHolder holder = new PreferenceHolder(this, estAvgColor, 1);
                // From here on, entries use a TaskDispatcher instead of a ColorClickListener, each
                // with its own dispatcher code.
                estAvgColor.setOnPreferenceClickListener(new TaskDispatcher(24, this, holder));
            }

            // Edit the TEXT
            Preference textColor = prefScreen.findPreference(getResources().getText(R.string.PREFSKEY_WIDGET_TEXT_COLOR));
            if (textColor != null){
                SpannableString summary = new SpannableString(getResources().getString(R.string.prefs_widget_text_color_summary));
                summary.setSpan(new ForegroundColorSpan(WidgetPrefs.getWidgetTextColor(settings, widgetId)), 0, summary.length(), 0);
                textColor.setSummary(summary);
                PreferenceHolder holder = new PreferenceHolder(this, textColor, 2);
                textColor.setOnPreferenceClickListener(new TaskDispatcher(25, this, holder));
            }

            // Edit the CHARGE
            Preference chargeColor = prefScreen.findPreference(getResources().getText(R.string.PREFSKEY_WIDGET_CHARGE_COLOR));
            if (chargeColor != null){
                SpannableString summary = new SpannableString(getResources().getString(R.string.prefs_widget_charge_color_summary));
                summary.setSpan(new ForegroundColorSpan(WidgetPrefs.getWidgetChargeColor(settings, widgetId)), 0, summary.length(), 0);
                chargeColor.setSummary(summary);
                PreferenceHolder holder = new PreferenceHolder(this, chargeColor, 3);
                chargeColor.setOnPreferenceClickListener(new TaskDispatcher(26, this, holder));
            }

            // Edit the DISCHARGE
            Preference dischargeColor = prefScreen.findPreference(getResources().getText(R.string.PREFSKEY_WIDGET_DISCHARGE_COLOR));
            if (dischargeColor != null){
                SpannableString summary = new SpannableString(getResources().getString(R.string.prefs_widget_discharge_color_summary));
                summary.setSpan(new ForegroundColorSpan(WidgetPrefs.getWidgetDischargeColor(settings, widgetId)), 0, summary.length(), 0);
                dischargeColor.setSummary(summary);
                PreferenceHolder holder = new PreferenceHolder(this, dischargeColor, 4);
                dischargeColor.setOnPreferenceClickListener(new TaskDispatcher(27, this, holder));
            }

            // Edit the colours
            if (colorPref != null) {
                int color = WidgetPrefs.getWidgetGraphColor(settings, widgetId);
                SpannableString summary = new SpannableString(getResources().getString(R.string.prefs_widget_graph_color_summary));
                // A stored 0 is replaced by -1 for the span. As an ARGB int, -1 is 0xFFFFFFFF,
                // opaque white, whereas 0 is fully transparent and would hide the summary text.
                // For example, stored 0 is drawn white and stored 0xFF00FF00 is drawn green.
                summary.setSpan(new ForegroundColorSpan(color != 0 ? color : -1), 0, summary.length(), 0);
                colorPref.setSummary(summary);
                PreferenceHolder holder = new PreferenceHolder(this, colorPref, 5);
                colorPref.setOnPreferenceClickListener(new TaskDispatcher(28, this, holder));
            }

            if (colorPref2 != null) {
                int color = WidgetPrefs.getWidgetGraph2Color(settings, widgetId);
                SpannableString summary = new SpannableString(getResources().getString(R.string.prefs_widget_graph2_color_summary));
                // The same zero-to-white rule is applied to the second graph color.
                summary.setSpan(new ForegroundColorSpan(color != 0 ? color : -1), 0, summary.length(), 0);
                colorPref2.setSummary(summary);
                PreferenceHolder holder = new PreferenceHolder(this, colorPref2, 6);
                colorPref2.setOnPreferenceClickListener(new TaskDispatcher(29, this, holder));
            }
        }

    }
}
