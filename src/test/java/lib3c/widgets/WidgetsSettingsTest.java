package lib3c.widgets;

import static org.junit.Assert.assertEquals;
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

import ccc71.at.widgets.at_widget_data_1x1;
import ccc71.tm.R;
import ccc71.tm.settings;

import lib3c.widgets.prefs.lib3c_widget_look_prefs;
import lib3c.widgets.prefs.lib3c_widget_prefs;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAppWidgetManager;

/**
 * A home-screen widget's settings, started by the widget host after the widget is placed.
 */
@RunWith(RobolectricTestRunner.class)
public class WidgetsSettingsTest {
    @Test
    public void configureShowsTheWidgetsSettingsAndAccepts() {
        Context context = RuntimeEnvironment.getApplication();
        ShadowAppWidgetManager host = shadowOf(AppWidgetManager.getInstance(context));
        int id = host.createWidget(at_widget_data_1x1.class, R.layout.pmw_widget_1x1_s3);
        AppWidgetProviderInfo info = new AppWidgetProviderInfo();
        info.provider = new ComponentName(context, at_widget_data_1x1.class);
        info.initialLayout = R.layout.pmw_widget_1x1_s3;
        host.putWidgetInfo(id, info);

        Intent configure = new Intent(AppWidgetManager.ACTION_APPWIDGET_CONFIGURE)
                .setClass(context, lib3c_widgets_settings.class).putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, id);
        lib3c_widgets_settings activity = Robolectric.buildActivity(lib3c_widgets_settings.class, configure).setup().get();
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals(id, shadowOf(activity).getResultIntent().getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, -1));

        // the settings activity it hands on to shows this widget's screen, look and content included
        Intent forwarded = shadowOf(activity).getNextStartedActivity();
        settings shown = Robolectric.buildActivity(settings.class, forwarded).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        PreferenceFragmentCompat screen = (PreferenceFragmentCompat) shown.getSupportFragmentManager().findFragmentById(R.id.settings_container);
        assertTrue(screen instanceof lib3c_widget_prefs);
        screen.findPreference(shown.getString(R.string.PREFSKEY_WIDGETS_LOOK)).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        screen = (PreferenceFragmentCompat) shown.getSupportFragmentManager().findFragmentById(R.id.settings_container);
        assertTrue(screen instanceof lib3c_widget_look_prefs);
        assertNotNull(screen.findPreference(shown.getString(R.string.PREFSKEY_WIDGET_COLORS)));
    }
}
