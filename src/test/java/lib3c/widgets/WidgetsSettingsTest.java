package lib3c.widgets;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProviderInfo;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ShortcutInfo;
import android.content.pm.ShortcutManager;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import androidx.preference.PreferenceFragmentCompat;

import app.core.ExpandableAdapter;
import app.support.WidgetPrefs;

import ccc71.at.widgets.at_widget_data_1x1;
import ccc71.at.widgets.at_widget_single;
import ccc71.prefs.AppPrefs;
import ccc71.tm.R;
import ccc71.tm.Widgets;
import ccc71.tm.settings;
import ccc71.widget.EmptyWidgetData;
import ccc71.widget.WidgetConfig;
import ccc71.widget2.WidgetPickerDialog;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;
import java.util.zip.ZipFile;

import lib3c.app.task_manager.activities.task_manager;
import lib3c.ui.shortcuts.lib3c_shortcut_create;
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
        // the screen's start-up work ended, as a user waits for the screen to settle
        Widgets.settle();
        screen.findPreference(shown.getString(R.string.PREFSKEY_WIDGET_LEFT)).performClick();
        WidgetPickerDialog picker = (WidgetPickerDialog) ShadowDialog.getLatestDialog();
        assertTrue(Widgets.waitFor(() -> picker.findViewById(picker.nothingId) != null));
        picker.findViewById(picker.nothingId).performClick();
        assertEquals(0, WidgetPrefs.getLeft(shown, id));
        // once the refresh that the pick starts has ended
        Widgets.settle();
        WidgetConfig cfg = lib3c_widget_base.loadWidgetData(shown, id, true);
        assertTrue(cfg.secondaryData instanceof EmptyWidgetData);
        assertFalse(cfg.tertiaryData instanceof EmptyWidgetData);
    }

    @Test
    public void gaugePickedAsProcessesIsDrawnWithTheirCountInThePreview() throws Exception {
        int id = place(at_widget_single.class, R.layout.at_widget_single_1x1);
        settings shown = open(id);
        lib3c_widget_content_prefs screen = (lib3c_widget_content_prefs) click(shown, (PreferenceFragmentCompat) shown.getSupportFragmentManager().findFragmentById(R.id.settings_container), R.string.PREFSKEY_WIDGETS_CONTENT);
        Widgets.settle();
        View shownBefore = screen.previews.get(0).container.getChildAt(0);
        screen.findPreference(shown.getString(R.string.PREFSKEY_WIDGET_GAUGE)).performClick();
        WidgetPickerDialog picker = (WidgetPickerDialog) ShadowDialog.getLatestDialog();
        View processes = new View(shown);
        processes.setTag(Arrays.stream(picker.widgets).filter(w -> w.id == 2).findFirst().get());
        picker.onItemClick(null, processes, 0, 0);
        Widgets.settle();
        // the preview drawn again, with the figures read: "shown/all"
        assertNotSame(shownBefore, screen.previews.get(0).container.getChildAt(0));
        assertTrue(((at_widget_single) lib3c_widget_base.getWidgetData(shown, id).widgetBase).lastText.matches("[0-9]+/[0-9]+"));
    }

    @Test
    public void backgroundPickedInItsListIsStoredAndDrawnByTheWidgetAndThePreview() throws Exception {
        int id = place(at_widget_data_1x1.class, R.layout.pmw_widget_1x1_s3);
        settings shown = open(id);
        lib3c_widget_look_prefs look = (lib3c_widget_look_prefs) click(shown, (PreferenceFragmentCompat) shown.getSupportFragmentManager().findFragmentById(R.id.settings_container), R.string.PREFSKEY_WIDGETS_LOOK);
        look.findPreference(shown.getString(R.string.PREFSKEY_WIDGET_BG)).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // style 15, the dark material background (material_dark)
        ListView list = ((androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        list.performItemClick(null, 14, 14);
        assertEquals(14, app.resourceids.WidgetPrefs.getWidgetBg(shown, id));
        Widgets.settle();
        assertEquals(0xE0212121, background(shadowOf(AppWidgetManager.getInstance(shown)).getViewFor(id)));
        assertEquals(0xE0212121, background(look.previews.get(0).container.getChildAt(0)));
    }

    @Test
    public void shortcutsPickedInThePickerAreStoredOpenedOnTapAndPinned() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        int id = place(at_widget_data_1x1.class, R.layout.pmw_widget_1x1_s3);
        // a tap that opens the auto-kill, then set to the task manager
        WidgetPrefs.setShortcut(context, id, 31);
        settings shown = open(id);
        PreferenceFragmentCompat screen = click(shown, (PreferenceFragmentCompat) shown.getSupportFragmentManager().findFragmentById(R.id.settings_container), R.string.PREFSKEY_WIDGETS_CONTENT);
        Widgets.settle();
        screen.findPreference(shown.getString(R.string.PREFSKEY_WIDGET_SHORTCUT)).performClick();
        pick(shown, 0);
        assertEquals(0, WidgetPrefs.getShortcut(shown, id));
        Widgets.settle();
        shadowOf(AppWidgetManager.getInstance(context)).getViewFor(id).findViewById(R.id.frame_layout).performClick();
        assertEquals(task_manager.class.getName(), shadowOf((Application) context).getNextStartedActivity().getComponent().getClassName());

        settings again = open(id);
        Widgets.settle();
        ((PreferenceFragmentCompat) again.getSupportFragmentManager().findFragmentById(R.id.settings_container))
                .findPreference(again.getString(R.string.PREFSKEY_WIDGET_PIN_SHORTCUT)).performClick();
        pick(again, 0);
        List<ShortcutInfo> pinned = again.getSystemService(ShortcutManager.class).getPinnedShortcuts();
        assertEquals(1, pinned.size());
        assertEquals(task_manager.class.getName(), pinned.get(0).getIntent().getComponent().getClassName());
    }

    @Test
    public void allSavedSettingsAreZippedAndOfferedToShare() throws Exception {
        int id = place(at_widget_data_1x1.class, R.layout.pmw_widget_1x1_s3);
        settings shown = open(id);
        lib3c_widget_prefs screen = (lib3c_widget_prefs) shown.getSupportFragmentManager().findFragmentById(R.id.settings_container);
        File saved = new File(AppPrefs.getDataDirectory(shown) + "/widgets/saved");
        saved.getParentFile().mkdirs();
        Files.write(saved.toPath(), screen.buildConfig(id).getBytes());
        screen.findPreference(shown.getString(R.string.PREFSKEY_WIDGET_SHARE)).performClick();
        // the third choice: all saved widget settings
        ((android.app.AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 2, 2);
        Widgets.settle();
        Intent chooser = shadowOf(shown).getNextStartedActivity();
        while (!Intent.ACTION_CHOOSER.equals(chooser.getAction())) chooser = shadowOf(shown).getNextStartedActivity();
        Uri zip = chooser.<Intent>getParcelableExtra(Intent.EXTRA_INTENT).getParcelableExtra(Intent.EXTRA_STREAM);
        try (ZipFile shared = new ZipFile(zip.getPath())) {
            assertNotNull(shared.getEntry("saved"));
        }
    }

    @Test
    public void allWidgetsOfOneTypeAreZippedEachInItsOwnEntry() throws Exception {
        int id = place(at_widget_data_1x1.class, R.layout.pmw_widget_1x1_s3);
        place(at_widget_data_1x1.class, R.layout.pmw_widget_1x1_s3);
        settings shown = open(id);
        lib3c_widget_prefs screen = (lib3c_widget_prefs) shown.getSupportFragmentManager().findFragmentById(R.id.settings_container);
        screen.findPreference(shown.getString(R.string.PREFSKEY_WIDGET_SHARE)).performClick();
        // the second choice: all widgets
        ((android.app.AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 1, 1);
        Widgets.settle();
        Intent chooser = shadowOf(shown).getNextStartedActivity();
        while (chooser != null && !Intent.ACTION_CHOOSER.equals(chooser.getAction())) chooser = shadowOf(shown).getNextStartedActivity();
        assertNotNull(chooser);
        Uri zip = chooser.<Intent>getParcelableExtra(Intent.EXTRA_INTENT).getParcelableExtra(Intent.EXTRA_STREAM);
        try (ZipFile shared = new ZipFile(zip.getPath())) {
            assertEquals(2, shared.size());
        }
    }

    /** The colour of the background that the applied widget view shows. */
    static int background(View widget) {
        ImageView image = widget == null ? null : widget.findViewById(R.id.process_monitor);
        return image != null && image.getDrawable() instanceof GradientDrawable ? ((GradientDrawable) image.getDrawable()).getColor().getDefaultColor() : 0;
    }

    /** Picks the shortcut in the picker that the screen started, and hands its answer back. */
    static void pick(settings shown, int shortcut) throws Exception {
        Intent started = shadowOf(shown).getNextStartedActivityForResult().intent;
        lib3c_shortcut_create picker = Robolectric.buildActivity(lib3c_shortcut_create.class, started).setup().get();
        assertTrue(Widgets.waitFor(() -> picker.listView != null && picker.listView.getExpandableListAdapter() != null));
        ExpandableAdapter adapter = (ExpandableAdapter) picker.listView.getExpandableListAdapter();
        for (int g = 0; g < adapter.getGroupCount(); g++)
            if (adapter.groups[g].entry.id == shortcut) picker.onGroupClick(picker.listView, null, g, g);
        shadowOf(shown).receiveResult(started, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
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
