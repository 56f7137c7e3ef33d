package lib3c.widgets;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProviderInfo;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import app.resourceids.WidgetPrefs;
import ccc71.at.widgets.at_widget_data_1x1;
import ccc71.browse.BrowseDialog;
import ccc71.prefs.AppPrefs;
import ccc71.tm.Apps;
import ccc71.tm.R;
import ccc71.tm.settings;

import java.io.File;
import java.io.FileWriter;

import lib3c.widgets.prefs.lib3c_widget_prefs;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAppWidgetManager;
import org.robolectric.shadows.ShadowDialog;

/**
 * Loading saved settings into a widget: the browse dialog lists the saved files of the widget's
 * type by name, and the one picked there is applied to the widget.
 */
@RunWith(RobolectricTestRunner.class)
public class WidgetLoadTest {
    @Test
    public void filePickedInTheBrowserIsLoaded() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        ShadowAppWidgetManager host = shadowOf(AppWidgetManager.getInstance(context));
        int id = host.createWidget(at_widget_data_1x1.class, R.layout.pmw_widget_1x1_s3);
        AppWidgetProviderInfo info = new AppWidgetProviderInfo();
        info.provider = new ComponentName(context, at_widget_data_1x1.class);
        info.initialLayout = R.layout.pmw_widget_1x1_s3;
        host.putWidgetInfo(id, info);
        Intent configure = new Intent(AppWidgetManager.ACTION_APPWIDGET_CONFIGURE)
                .setClass(context, lib3c_widgets_settings.class).putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, id);
        lib3c_widgets_settings start = Robolectric.buildActivity(lib3c_widgets_settings.class, configure).setup().get();
        settings activity = Robolectric.buildActivity(settings.class, shadowOf(start).getNextStartedActivity()).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        lib3c_widget_prefs screen = (lib3c_widget_prefs) activity.getSupportFragmentManager().findFragmentById(R.id.settings_container);

        // two saved files of this widget's type whose text colours differ from the widget's
        String[] saved = screen.buildConfig(id).split("\\|", -1);
        File file = null;
        for (String name : new String[]{"second", "first"}) {
            saved[21] = String.valueOf(name.length());
            file = new File(AppPrefs.getDataDirectory(activity) + "/widgets/" + WidgetPrefs.getWidgetType2(activity, id) + "_" + name);
            file.getParentFile().mkdirs();
            try (FileWriter out = new FileWriter(file)) {
                out.write(String.join("|", saved));
            }
        }

        screen.findPreference(activity.getString(R.string.PREFSKEY_WIDGET_LOAD)).performClick();
        BrowseDialog browser = (BrowseDialog) ShadowDialog.getLatestDialog();
        // the folder's entries after its parent: only the saved files of this type, by name
        Apps.waitFor(() -> browser.entries.size() == 3);
        assertEquals(file.getName(), browser.entries.get(1).getName());
        browser.onItemClick(browser.gridView, null, 2, 2);
        Apps.waitFor(() -> screen.buildConfig(id).split("\\|", -1)[21].equals("6"));
    }
}
