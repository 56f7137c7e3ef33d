package lib3c.widgets;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProviderInfo;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import androidx.preference.PreferenceFragmentCompat;

import app.support.WidgetPrefs;

import ccc71.at.widgets.at_widget_data_1x1;
import ccc71.at.widgets.at_widget_single;
import ccc71.tm.R;
import ccc71.tm.Widgets;
import ccc71.tm.settings;
import ccc71.widget.EmptyWidgetData;
import ccc71.widget.WidgetConfig;
import ccc71.widget2.WidgetPickerDialog;

import lib3c.widgets.prefs.lib3c_widget_content_prefs;
import lib3c.widgets.prefs.lib3c_widget_look_prefs;
import lib3c.widgets.prefs.lib3c_widget_prefs;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAppWidgetManager;
import org.robolectric.shadows.ShadowDialog;

/**
 * A home-screen widget's settings, started by the widget host after the widget is placed.
 */
@RunWith(RobolectricTestRunner.class)
public class WidgetsSettingsTest {
    @Test
    public void configureShowsTheWidgetsSettingsAndAccepts() {
        int id = place(at_widget_data_1x1.class, R.layout.pmw_widget_1x1_s3);
        settings shown = open(id);
        PreferenceFragmentCompat screen = (PreferenceFragmentCompat) shown.getSupportFragmentManager().findFragmentById(R.id.settings_container);
        assertTrue(screen instanceof lib3c_widget_prefs);
        screen = click(shown, screen, R.string.PREFSKEY_WIDGETS_LOOK);
        assertTrue(screen instanceof lib3c_widget_look_prefs);
        assertNotNull(screen.findPreference(shown.getString(R.string.PREFSKEY_WIDGET_COLORS)));
    }

    @Test
    public void secondGaugePickedAsNothingLeavesOneGaugeInTheCenter() throws Exception {
        int id = place(at_widget_single.class, R.layout.at_widget_single_1x1);
        WidgetPrefs.setGaugeCenter2(RuntimeEnvironment.getApplication(), id, "8");
        settings shown = open(id);
        PreferenceFragmentCompat screen = click(shown, (PreferenceFragmentCompat) shown.getSupportFragmentManager().findFragmentById(R.id.settings_container), R.string.PREFSKEY_WIDGETS_CONTENT);
        assertTrue(screen instanceof lib3c_widget_content_prefs);
        screen.findPreference(shown.getString(R.string.PREFSKEY_WIDGET_GAUGE_CENTER2)).performClick();
        WidgetPickerDialog picker = (WidgetPickerDialog) ShadowDialog.getLatestDialog();
        assertTrue(Widgets.waitFor(() -> picker.findViewById(picker.nothingId) != null));
        picker.findViewById(picker.nothingId).performClick();
        assertEquals(-1, WidgetPrefs.getGaugeCenter2(shown, id));
        assertEquals(shown.getString(R.string.prefs_title_widget_2x1_center),
                String.valueOf(screen.findPreference(shown.getString(R.string.PREFSKEY_WIDGET_GAUGE_CENTER)).getTitle()));
    }

    @Test
    public void sidePickedAsNothingIsClearedAndTheWidgetShowsNoBarThere() throws Exception {
        int id = place(at_widget_data_1x1.class, R.layout.pmw_widget_1x1_s3);
        // both bars on used memory (data 8, stored one up)
        WidgetPrefs.setLeft(RuntimeEnvironment.getApplication(), id, "9");
        WidgetPrefs.setRight(RuntimeEnvironment.getApplication(), id, "9");
        settings shown = open(id);
        PreferenceFragmentCompat screen = click(shown, (PreferenceFragmentCompat) shown.getSupportFragmentManager().findFragmentById(R.id.settings_container), R.string.PREFSKEY_WIDGETS_CONTENT);
        screen.findPreference(shown.getString(R.string.PREFSKEY_WIDGET_LEFT)).performClick();
        WidgetPickerDialog picker = (WidgetPickerDialog) ShadowDialog.getLatestDialog();
        assertTrue(Widgets.waitFor(() -> picker.findViewById(picker.nothingId) != null));
        picker.findViewById(picker.nothingId).performClick();
        assertEquals(0, WidgetPrefs.getLeft(shown, id));
        WidgetConfig cfg = lib3c_widget_base.loadWidgetData(shown, id, true);
        assertTrue(cfg.secondaryData instanceof EmptyWidgetData);
        assertFalse(cfg.tertiaryData instanceof EmptyWidgetData);
    }

    /** A placed widget of the provider, as the widget host knows it. */
    static int place(Class<? extends android.appwidget.AppWidgetProvider> provider, int layout) {
        Context context = RuntimeEnvironment.getApplication();
        ShadowAppWidgetManager host = shadowOf(AppWidgetManager.getInstance(context));
        int id = host.createWidget(provider, layout);
        AppWidgetProviderInfo info = new AppWidgetProviderInfo();
        info.provider = new ComponentName(context, provider);
        info.initialLayout = layout;
        host.putWidgetInfo(id, info);
        return id;
    }

    /** The widget host's configure step for the widget, then the settings activity it hands on to. */
    static settings open(int id) {
        Context context = RuntimeEnvironment.getApplication();
        Intent configure = new Intent(AppWidgetManager.ACTION_APPWIDGET_CONFIGURE)
                .setClass(context, lib3c_widgets_settings.class).putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, id);
        lib3c_widgets_settings activity = Robolectric.buildActivity(lib3c_widgets_settings.class, configure).setup().get();
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals(id, shadowOf(activity).getResultIntent().getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, -1));
        // the settings activity it hands on to shows this widget's screen, look and content included
        settings shown = Robolectric.buildActivity(settings.class, shadowOf(activity).getNextStartedActivity()).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return shown;
    }

    /** Clicks the entry of the screen, and gives the screen that it opens. */
    static PreferenceFragmentCompat click(settings shown, PreferenceFragmentCompat screen, int key) {
        screen.findPreference(shown.getString(key)).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return (PreferenceFragmentCompat) shown.getSupportFragmentManager().findFragmentById(R.id.settings_container);
    }
}
