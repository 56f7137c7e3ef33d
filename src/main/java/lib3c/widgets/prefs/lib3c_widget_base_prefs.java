/*
 * Base preference screen for editing one app widget's settings, with the edited id held in the
 * static widgetId that every instance shares. buildConfig joins the widget's settings into a '|'
 * separated string, which loadConfig parses back, applies, optionally uses to copy histories, and
 * then follows with saveToggles and saveWidgetPrefs. saveWidgetPrefs mirrors the widget's values
 * into shared preference keys and records lastConfig. saveToggles compacts the toggle keys and
 * queues the widget in pendingWidgetIds when the configuration no longer matches lastConfig.
 * Previews are refreshed from the last one added, either on demand or by a main-thread timer, and
 * onPause hands the queued ids to a background task that clears histories and asks the widget
 * service to refresh them.
 */
package lib3c.widgets.prefs;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import androidx.annotation.Nullable;
import androidx.preference.PreferenceFragmentCompat;

import ccc71.widgetdb.WidgetHistory;
import app.ipc.IWidgetService;
import app.ipc.WidgetsServiceConnection;
import ccc71.prefs.AppPrefs;
import app.core.BackgroundTask;
import ccc71.util.FileUtils;
import app.resourceids.ResourceIds2;
import app.resourceids.WidgetPrefs;

import java.util.ArrayList;

import lib3c.widgets.lib3c_widgets_service;

/**
 * class used to load widget preferences
 */
public class lib3c_widget_base_prefs extends PreferenceFragmentCompat {
    /**
     * Static, so the queue is shared by every screen instance and outlives each one; onPause
     * refreshes these ids and then removes only the ids it handled.
     */
    public static final ArrayList<Integer> pendingWidgetIds = new ArrayList<>();
    /**
     * Ids whose history onPause clears; such an id is refreshed there only if it is not also
     * pending, so each id is refreshed once.
     */
    public static final ArrayList<Integer> removedWidgetIds = new ArrayList<>();

    /**
     * Configuration string recorded by saveWidgetPrefs; saveToggles compares a fresh buildConfig
     * against it to decide whether the widget needs an update.
     */
    public static String lastConfig = "";

    /**
     * Keeps the queue free of duplicates, so calling this again for an id that is already queued
     * changes nothing.
     */
    public static void addPendingWidget(int wid) {
        if (!pendingWidgetIds.contains(wid)) {
            pendingWidgetIds.add(wid);
        }
    }

    /**
     * Widget currently edited
     */
    public static int widgetId = -1;

    /**
     * lib3c_widgets_preview currently edited
     */
    public lib3c_widgets_preview preview = null;

    /**
     * Previews list associated with this prefs.
     */
    public final ArrayList<lib3c_widgets_preview> previews = new ArrayList<>();

    /**
     * Refreshed instead of a preview when the previews list is empty, and recycled in onDestroy.
     */
    public lib3c_widgets_gallery gallery = null;
    
    /**
     * Application context taken in onCreate; every WidgetPrefs call here needs it, so none of
     * these methods work before onCreate.
     */
    public Context context;

    /**
     * Build a string that represents the current configuration
     *
     * @param widgetId app widget ID
     * @return configuration string
     */
    public String buildConfig(int widgetId) {
        // Each field is followed by '|', giving a fixed order that loadConfig reads by index:
        // fields 0 to 26, toggles 27 to 36, label text 37, icon theme 38, legend 39 and the widget
        // id 40, 41 elements in all.
        StringBuilder config = new StringBuilder();
        // Booleans append as "true" or "false" and numbers in decimal, for example
        // "true|false|...", which loadConfig reads back with parseBoolean and parseInt.
        config.append("").append(WidgetPrefs.isWidgetLabelBackground(context, widgetId)).append("|");
        config.append(WidgetPrefs.isWidgetPercent(context, widgetId)).append("|");
        config.append(WidgetPrefs.getToggleType(context, widgetId)).append("|");
        config.append(WidgetPrefs.getWidgetClickShortcut(context, widgetId)).append("|");
        config.append(WidgetPrefs.getWidgetBg(context, widgetId)).append("|");
        config.append(WidgetPrefs.getWidgetBottom(context, widgetId)).append("|");
        config.append(WidgetPrefs.getWidgetBottomRight(context, widgetId)).append("|");
        config.append(WidgetPrefs.getWidgetCenter(context, widgetId)).append("|");
        config.append(WidgetPrefs.getWidgetChargeColor(context, widgetId)).append("|");
        config.append(WidgetPrefs.getWidgetDischargeColor(context, widgetId)).append("|");
        config.append(WidgetPrefs.getWidgetGraphColor(context, widgetId)).append("|");
        config.append(WidgetPrefs.getWidgetGraph2Color(context, widgetId)).append("|");
        config.append(WidgetPrefs.getWidgetFontSize(context, widgetId)).append("|");
        config.append(WidgetPrefs.getWidgetGfxType(context, widgetId)).append("|");
        config.append(WidgetPrefs.getWidgetIcon(context, widgetId)).append("|");
        config.append(WidgetPrefs.getWidgetIconTop(context, widgetId)).append("|");
        config.append(WidgetPrefs.getWidgetLabel(context, widgetId)).append("|");
        config.append(WidgetPrefs.getWidgetLabelClickShortcut(context, widgetId)).append("|");
        config.append(WidgetPrefs.getWidgetLeft(context, widgetId)).append("|");
        config.append(WidgetPrefs.getWidgetRight(context, widgetId)).append("|");
        config.append(WidgetPrefs.getWidgetScale(context, widgetId)).append("|");
        config.append(WidgetPrefs.getWidgetTextColor(context, widgetId)).append("|");
        config.append(WidgetPrefs.getWidgetEstRtColor(context, widgetId)).append("|");
        config.append(WidgetPrefs.getWidgetEstCurColor(context, widgetId)).append("|");
        config.append(WidgetPrefs.getWidgetEstAvgColor(context, widgetId)).append("|");
        config.append(WidgetPrefs.getWidgetTop(context, widgetId)).append("|");
        config.append(WidgetPrefs.getWidgetTopRight(context, widgetId)).append("|");
        // Ten toggle positions, 0 to 9, fill indices 27 to 36 of the string.
        for (int i=0; i<10; i++) {
            config.append(WidgetPrefs.getToggleTypeForPosition(context, widgetId, i)).append("|");
        }
        config.append(WidgetPrefs.getWidgetLabelText(context, widgetId)).append("|");
        config.append(WidgetPrefs.getToggleIconTheme(context, widgetId)).append("|");
        config.append(WidgetPrefs.isWidgetGfxLegend(context, widgetId)).append("|");
        // The id comes last with no trailing separator; loadConfig reads it as the original widget
        // whose histories it copies.
        config.append(widgetId);
        return config.toString();
    }

    /**
     * Copy the current widget's settings into the shared preferences
     */
    @SuppressLint("CommitPrefEdits")
    public void saveWidgetPrefs() {
        // -1 means no widget is being edited, so there is nothing to copy.
        if (widgetId == -1)
            return;

        SharedPreferences prefs = AppPrefs.getPrefs();
        if (prefs == null) {
            return;
        }
        SharedPreferences.Editor editor = prefs.edit();
        // Resources are needed to resolve every key name below, so without them nothing is
        // written.
        if (getResources() == null) {
            return;
        }

        // build new configuration
        String currentConfig = buildConfig(widgetId);

        // Copy all widget values
        editor.putBoolean(getString(ResourceIds2.PREFSKEY_WIDGET_LABEL_BG), WidgetPrefs.isWidgetLabelBackground(context, widgetId));
        // Booleans stay booleans, while the other values are stored as strings, because the keys
        // are written with putString.
        editor.putBoolean(getString(ResourceIds2.PREFSKEY_WIDGET_PERCENT), WidgetPrefs.isWidgetPercent(context, widgetId));
        editor.putString(getString(ResourceIds2.PREFSKEY_TOGGLE_TYPE), WidgetPrefs.getToggleType(context, widgetId));
        editor.putString(getString(ResourceIds2.PREFSKEY_WIDGET_SHORTCUT), String.valueOf(WidgetPrefs.getWidgetClickShortcut(context, widgetId)));
        editor.putString(getString(ResourceIds2.PREFSKEY_WIDGET_BG), String.valueOf(WidgetPrefs.getWidgetBg(context, widgetId)));
        editor.putString(getString(ResourceIds2.PREFSKEY_WIDGET_BOTTOM), String.valueOf(WidgetPrefs.getWidgetBottom(context, widgetId)));
        editor.putString(getString(ResourceIds2.PREFSKEY_WIDGET_BOTTOM_RIGHT), String.valueOf(WidgetPrefs.getWidgetBottomRight(context, widgetId)));
        editor.putString(getString(ResourceIds2.PREFSKEY_WIDGET_CENTER), String.valueOf(WidgetPrefs.getWidgetCenter(context, widgetId)));
        // Colors are written as eight upper-case hex digits with a leading '#'; for example
        // 0xFF00FF00 becomes "#FF00FF00", and a negative int still gives its eight-digit two's
        // complement form.
        editor.putString(getString(ResourceIds2.PREFSKEY_WIDGET_CHARGE_COLOR), String.format("#%08X", WidgetPrefs.getWidgetChargeColor(context, widgetId)));
        editor.putString(getString(ResourceIds2.PREFSKEY_WIDGET_DISCHARGE_COLOR), String.format("#%08X", WidgetPrefs.getWidgetDischargeColor(context, widgetId)));
        editor.putString(getString(ResourceIds2.PREFSKEY_WIDGET_GRAPH_COLOR), String.format("#%08X", WidgetPrefs.getWidgetGraphColor(context, widgetId)));
        editor.putString(getString(ResourceIds2.PREFSKEY_WIDGET_GRAPH2_COLOR), String.format("#%08X", WidgetPrefs.getWidgetGraph2Color(context, widgetId)));
        editor.putString(getString(ResourceIds2.PREFSKEY_WIDGET_FONT_SIZE), String.valueOf(WidgetPrefs.getWidgetFontSize(context, widgetId)));
        editor.putString(getString(ResourceIds2.PREFSKEY_WIDGET_GFX_TYPE), String.valueOf(WidgetPrefs.getWidgetGfxType(context, widgetId)));
        editor.putString(getString(ResourceIds2.PREFSKEY_WIDGET_ICON), String.valueOf(WidgetPrefs.getWidgetIcon(context, widgetId)));
        editor.putString(getString(ResourceIds2.PREFSKEY_WIDGET_ICON_TOP), String.valueOf(WidgetPrefs.getWidgetIconTop(context, widgetId)));
        editor.putString(getString(ResourceIds2.PREFSKEY_WIDGET_LABEL), String.valueOf(WidgetPrefs.getWidgetLabel(context, widgetId)));
        editor.putString(getString(ResourceIds2.PREFSKEY_WIDGET_LABEL_SHORTCUT), String.valueOf(WidgetPrefs.getWidgetLabelClickShortcut(context, widgetId)));
        editor.putString(getString(ResourceIds2.PREFSKEY_WIDGET_LEFT), String.valueOf(WidgetPrefs.getWidgetLeft(context, widgetId)));
        editor.putString(getString(ResourceIds2.PREFSKEY_WIDGET_RIGHT), String.valueOf(WidgetPrefs.getWidgetRight(context, widgetId)));
        editor.putString(getString(ResourceIds2.PREFSKEY_WIDGET_SCALE), String.valueOf(WidgetPrefs.getWidgetScale(context, widgetId)));
        editor.putString(getString(ResourceIds2.PREFSKEY_WIDGET_TEXT_COLOR), String.format("#%08X", WidgetPrefs.getWidgetTextColor(context, widgetId)));
        editor.putString(getString(ResourceIds2.PREFSKEY_WIDGET_EST_RT_COLOR), String.format("#%08X", WidgetPrefs.getWidgetEstRtColor(context, widgetId)));
        editor.putString(getString(ResourceIds2.PREFSKEY_WIDGET_EST_CUR_COLOR), String.format("#%08X", WidgetPrefs.getWidgetEstCurColor(context, widgetId)));
        editor.putString(getString(ResourceIds2.PREFSKEY_WIDGET_EST_AVG_COLOR), String.format("#%08X", WidgetPrefs.getWidgetEstAvgColor(context, widgetId)));
        editor.putString(getString(ResourceIds2.PREFSKEY_WIDGET_TOP), String.valueOf(WidgetPrefs.getWidgetTop(context, widgetId)));
        editor.putString(getString(ResourceIds2.PREFSKEY_WIDGET_TOP_RIGHT), String.valueOf(WidgetPrefs.getWidgetTopRight(context, widgetId)));
        // The label text is already a String and is stored without conversion.
        editor.putString(getString(ResourceIds2.PREFSKEY_WIDGET_LABEL_TEXT), WidgetPrefs.getWidgetLabelText(context, widgetId));
        editor.putString(getString(ResourceIds2.PREFSKEY_TOGGLE_ICON_THEME), String.valueOf(WidgetPrefs.getToggleIconTheme(context, widgetId)));
        editor.putBoolean(getString(ResourceIds2.PREFSKEY_WIDGET_GFX_LEGEND), WidgetPrefs.isWidgetGfxLegend(context, widgetId));
        // The two single-widget icon values are mirrored here but are not part of buildConfig, so
        // they do not affect lastConfig.
        editor.putString(getString(ResourceIds2.PREFSKEY_SINGLE_WIDGET_ICON_BOTTOM), String.valueOf(WidgetPrefs.getSingleWidgetIconBottom(context, widgetId)));
        editor.putString(getString(ResourceIds2.PREFSKEY_SINGLE_WIDGET_ICON_TOP), String.valueOf(WidgetPrefs.getSingleWidgetIconTop(context, widgetId)));
        // Toggle positions 0 to 9 are stored under the toggle-types key with suffixes 1 to 10 and
        // no widget id, unlike the per-widget keys written by saveToggles.
        for (int i = 0; i < 10; i++) {
            // The ten toggle types are also appended to the string that becomes lastConfig, after
            // the widget id that buildConfig ends it with.
            currentConfig += WidgetPrefs.getToggleTypeForPosition(context, widgetId, i);
            editor.putString(getResources().getString(ResourceIds2.PREFSKEY_TOGGLE_TYPES) + (i+1), WidgetPrefs.getToggleTypeForPosition(context, widgetId, i));
        }

        // Save config
        lastConfig = currentConfig;
        // Every put above is committed together through AppPrefs.
        AppPrefs.applyEdits(editor);
    }

    /**
     * Load the configuration from a string specification (exported config)
     *
     * @param widgetId app widget ID to apply to
     * @param config exported configuration string
     */
    public void loadConfig(int widgetId, String config) {
        // Splits the exported string at '|' into the 41-element layout that buildConfig produces.
        String[] elements = FileUtils.split2(config, '|');
        // A missing element or a malformed number throws, and the exception is logged below;
        // setters that already ran before the failure keep their new values, and the saves at the
        // end are skipped.
        try {
            WidgetPrefs.setWidgetLabelBackground(context, widgetId, Boolean.parseBoolean(elements[0]));
            WidgetPrefs.setWidgetPercent(context, widgetId, Boolean.parseBoolean(elements[1]));
            WidgetPrefs.setToggleType(context, widgetId, elements[2]);
            // The click shortcut and the colors were written as decimal ints by buildConfig, so
            // parseInt reads them back directly.
            WidgetPrefs.setWidgetShortcut(context, widgetId, Integer.parseInt(elements[3]));
            WidgetPrefs.setWidgetBackground(context, widgetId, Integer.parseInt(elements[4]));
            WidgetPrefs.setWidgetBottom(context, widgetId, elements[5]);
            WidgetPrefs.setWidgetBottomRight(context, widgetId, elements[6]);
            WidgetPrefs.setWidgetCenter(context, widgetId, elements[7]);
            WidgetPrefs.setWidgetChargeColor(context, widgetId, Integer.parseInt(elements[8]));
            WidgetPrefs.setWidgetDischargeColor(context, widgetId, Integer.parseInt(elements[9]));
            WidgetPrefs.setWidgetGraphColor(context, widgetId, Integer.parseInt(elements[10]));
            WidgetPrefs.setWidgetGraph2Color(context, widgetId, Integer.parseInt(elements[11]));
            WidgetPrefs.setWidgetFontSize(context, widgetId, elements[12]);
            WidgetPrefs.setWidgetGfxType(context, widgetId, Integer.parseInt(elements[13]));
            WidgetPrefs.setWidgetIcon(context, widgetId, Integer.parseInt(elements[14]));
            WidgetPrefs.setWidgetIconTop(context, widgetId, Integer.parseInt(elements[15]));
            WidgetPrefs.setWidgetLabel(context, widgetId, Integer.parseInt(elements[16]));
            WidgetPrefs.setWidgetLabelShortcut(context, widgetId, Integer.parseInt(elements[17]));
            WidgetPrefs.setWidgetLeft(context, widgetId, elements[18]);
            WidgetPrefs.setWidgetRight(context, widgetId, elements[19]);
            WidgetPrefs.setWidgetScale(context, widgetId, elements[20]);
            WidgetPrefs.setWidgetTextColor(context, widgetId, Integer.parseInt(elements[21]));
            WidgetPrefs.setWidgetEstRtColor(context, widgetId, Integer.parseInt(elements[22]));
            WidgetPrefs.setWidgetEstCurColor(context, widgetId, Integer.parseInt(elements[23]));
            WidgetPrefs.setWidgetEstAvgColor(context, widgetId, Integer.parseInt(elements[24]));
            WidgetPrefs.setWidgetTop(context, widgetId, elements[25]);
            WidgetPrefs.setWidgetTopRight(context, widgetId, elements[26]);
            // Toggle positions 0 to 9 come from elements 27 to 36.
            for (int i = 0; i < 10; i++)
                WidgetPrefs.setToggleTypeForPosition(context, widgetId, i, elements[27 + i]);

            // Shorter strings that end after the toggles are accepted; the optional fields are
            // read only when present.
            if (elements.length > 37) {
                WidgetPrefs.setWidgetLabelText(context, widgetId, elements[37]);
                // More than 39 elements means both index 38, the icon theme, and index 39, the
                // legend, are present.
                if (elements.length > 39) {
                    // toggle icon theme is stored per widget id
                    int toggleIconTheme = Integer.parseInt(elements[38]);
                    SharedPreferences.Editor themeEditor = AppPrefs.getEditor();
                    // Written directly under the theme key with the widget id appended, rather
                    // than through a WidgetPrefs setter.
                    themeEditor.putString(context.getString(ResourceIds2.PREFSKEY_TOGGLE_ICON_THEME) + widgetId, String.valueOf(toggleIconTheme));
                    AppPrefs.applyEdits(themeEditor);
                    WidgetPrefs.setGfxLegend(context, widgetId, Boolean.parseBoolean(elements[39]));
                    // Index 40 holds the id of the widget the configuration was exported from.
                    if (elements.length > 40) {
                        int originalWidgetId = Integer.parseInt(elements[40]);

                        // copy histories
                        WidgetHistory o3History = new WidgetHistory(context);
                        // The widget type chooses which histories to copy: graph widgets copy with
                        // a null name, summary widgets copy the four named ones, and any other
                        // type copies none.
                        WidgetPrefs.WidgetType what = WidgetPrefs.getWidgetType2(o3History.context, widgetId);
                        if (what == WidgetPrefs.WidgetType.Widget_Graph) {
                            o3History.copyHistory(widgetId, originalWidgetId, null);
                        }
                        else if (what == WidgetPrefs.WidgetType.Widget_Summary) {
                            o3History.copyHistory(widgetId, originalWidgetId, "cpu");
                            o3History.copyHistory(widgetId, originalWidgetId, "batt");
                            o3History.copyHistory(widgetId, originalWidgetId, "temp");
                            o3History.copyHistory(widgetId, originalWidgetId, "net");
                        }
                        // Closes the history helper that was opened only for this copy.
                        o3History.close();
                    }
                }
            }

            // save toggles
            saveToggles();

            // apply changes
            saveWidgetPrefs();
        }
        catch (Exception e) {
            Log.e("3c.widgets", "Failed to load widget configuration", e);
        }
    }

    /**
     * Add a new preview for the current widget
     *
     * @param preview the new preview
     */
    public void addPreview(lib3c_widgets_preview preview) {
        // The last preview added is the one refreshPreview and removePreview refresh.
        previews.add(preview);
        // Binds the preview to the static widgetId in effect when it is added.
        preview.setWidgetId(widgetId);
    }

    /**
     * Refresh the current preview
     */
    public void refreshPreview() {
        int s = previews.size();
        if (s != 0) {
            // Only the most recently added preview is refreshed; earlier ones are left as they
            // are.
            lib3c_widgets_preview p = previews.get(s-1);
            if (p != null)
                p.refresh();
            else
                Log.w("3c.widgets", "Cannot refresh widget preview - not set");
        }
        else {
            // With no previews, only the gallery can reflect the change.
            Log.w("3c.widgets", "No widget preview to refresh");
            if (gallery != null) {
                gallery.refresh();
            }
        }
    }

    /**
     * Remove a preview from the list
     *
     * @param preview the preview to remove
     */
    public void removePreview(lib3c_widgets_preview preview) {
        // A null preview skips removal, but the last remaining preview or the gallery is still
        // refreshed.
        if (preview != null) {
            previews.remove(preview);
            // The preview is recycled after leaving the list, so it must not be used again.
            preview.recycle();
        }
        int s = previews.size();
        if (s != 0) {
            // After a removal, the preview that is now last becomes the visible one and is
            // refreshed.
            previews.get(s-1).refresh();
        }
        else if (gallery != null) {
            gallery.refresh();
        }
    }

    /**
     * Function to save toggles
     */
    @SuppressLint("CommitPrefEdits")
    public void saveToggles() {
        // As in saveWidgetPrefs, -1 means no widget is being edited.
        if (widgetId == -1)
            return;

        SharedPreferences.Editor editor = AppPrefs.getEditor();

        // only non-empty toggles
        int n = 1;
        for (int i = 0; i < 10; i++) {
            String toggleType = WidgetPrefs.getToggleTypeForPosition(context, widgetId, i);
            // A toggle type starting with "-1" marks an empty slot. For example, if positions 0
            // and 2 are set and position 1 is empty, the two set toggles go to slots 1 and 2 with
            // no gap.
            if (!toggleType.startsWith("-1")) {
                // Keys take the form of the toggle-types key, then "_", the slot, "_" and the
                // widget id, so each widget keeps its own compacted list.
                editor.putString(getResources().getString(ResourceIds2.PREFSKEY_TOGGLE_TYPES) + "_" + n + "_" + widgetId, toggleType);
                n++;
            }
        }
        // plus extra empty ones
        for (int i = n; i < 11; i++) {
            editor.remove(getResources().getString(ResourceIds2.PREFSKEY_TOGGLE_TYPES) + "_" + i + "_" + widgetId);
        }

        // save toggle list
        AppPrefs.applyEdits(editor);

        // Mark the widget for update if its configuration changed
        String currentConfig = buildConfig(widgetId);
        // Any difference from the last saved configuration queues the widget, and onPause
        // refreshes every queued widget.
        if (!lastConfig.equals(currentConfig)) {
            addPendingWidget(widgetId);
        }
    }

    /**
     * Help page of the screen; none unless the screen names one.
     */
    public String getHelpUrl() {
        return null;
    }

    @Override
    public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
        // Subclasses hook into createPreferences instead; the arguments are passed on in the other
        // order.
        createPreferences(rootKey, savedInstanceState);
    }

    /**
     * Each screen loads and sets up its preferences here; screens that load them in onCreate
     * leave it empty.
     */
    public void createPreferences(String rootKey, Bundle savedInstanceState) {
    }

    /**
     * Refreshes the preview every graph refresh period while updates are resumed.
     */
    public final Handler updateHandler = new Handler(Looper.getMainLooper());
    /**
     * Refreshes the preview, then schedules itself again, so once posted it repeats until
     * pauseUpdates removes it.
     */
    public final Runnable updater = new Runnable() {
        @Override
        public void run() {
            refreshPreview();
            // The rate is in seconds and is read again on every run, so a changed rate applies
            // from the next tick; for example a rate of 5 gives 5000 ms.
            updateHandler.postDelayed(this, WidgetPrefs.getWidgetGfxRefreshRate(context) * 1000L);
        }
    };

    public void resumeUpdates() {
        // Removing any pending run first keeps a single updater scheduled, so repeated resumes do
        // not stack faster refreshes.
        pauseUpdates();
        // The first refresh waits one full period rather than running at once.
        updateHandler.postDelayed(updater, WidgetPrefs.getWidgetGfxRefreshRate(context) * 1000L);
    }

    public void pauseUpdates() {
        updateHandler.removeCallbacks(updater);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        Log.w("3c.widgets", "Creating view " + getClass().getSimpleName());
        // Set before super.onCreate, because the base class builds the preferences there through
        // onCreatePreferences, and createPreferences may need the context.
        context = getActivity().getApplicationContext();
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onDestroy() {
        Log.w("3c.widgets", "Destroying view " + getClass().getSimpleName());
        super.onDestroy();
        // removePreview recycles the current preview and refreshes whatever remains, before the
        // field is cleared.
        if (preview != null) {
            removePreview(preview);
            preview = null;
        }
        if (gallery != null) {
            // The gallery is recycled and dropped, so a later refresh will not reach it.
            gallery.recycle();
            gallery = null;
        }
    }

    @Override
    public void onDestroyView() {
        Log.w("3c.widgets", "Destroying view inner " + getClass().getSimpleName());
        super.onDestroyView();
        Log.w("3c.widgets", "Done destroying view inner " + getClass().getSimpleName());
    }

    @Override
    public void onPause() {
        Log.w("3c.widgets", "Pausing view " + getClass().getSimpleName() + " widget id " + widgetId);

        // The field initializers below run when the task is created on the calling thread, so the
        // sizes and copies are a snapshot of both static lists taken at pause time.
        new BackgroundTask<Void, Void, Void>() {
            public int n = pendingWidgetIds.size();
            public int d = removedWidgetIds.size();
            public final ArrayList<Integer> removedCopy = new ArrayList<>(removedWidgetIds);
            public final ArrayList<Integer> pendingCopy = new ArrayList<>(pendingWidgetIds);
            @Override
            public Void doInBackground(@SuppressWarnings("unused") Void... params) {
                // With no queued or removed ids, no history is opened and no service connection is
                // made.
                if (n+d > 0) {
                    WidgetHistory o3History = new WidgetHistory(context);
                    WidgetsServiceConnection connection = WidgetsServiceConnection.connect(context);

                    ArrayList<Integer> local = removedCopy;
                    int size = local.size();
                    for (int i=0; i<size; i++) {
                        int w = local.get(i);
                        if (w != -1) {
                            // Each removed widget's history is cleared whether or not the service
                            // is reachable.
                            o3History.clearHistory(w);

                            // Ids that are also pending are skipped here, because the pending loop
                            // below refreshes them.
                            if (!pendingCopy.contains(w) && connection != null) {
                                try {
                                    IWidgetService service = connection.service;
                                    if (service != null) {
                                        // Failures from the remote call are ignored so that one
                                        // bad id does not stop the rest.
                                        service.refreshWidget(w);
                                    }
                                }
                                catch (Exception ignored) {
                                }
                            }
                        }
                    }
                    o3History.close();

                    local = pendingCopy;
                    size = local.size();
                    for (int i=0; i<size; i++) {
                        int w = local.get(i);
                        // -1 entries are skipped, and without a connection no refresh is
                        // attempted.
                        if (w != -1 && connection != null) {
                            try {
                                IWidgetService service = connection.service;
                                if (service != null) {
                                    service.refreshWidget(w);
                                }
                            }
                            catch (Exception ignored) {
                            }
                        }
                    }
                    // The connection opened above is released once both loops are done.
                    WidgetsServiceConnection.disconnect(getActivity(), connection);
                }
                return null;
            }

            @Override
            public void onPostExecute(Void result) {
                // Updates the widgets through the widgets service even when no ids were handled.
                lib3c_widgets_service.updateWidgets(context);
                // The handled ids are removed on the main thread, and only when there was work to do.
                // updateWidgets runs either way.
                if (n+d > 0) {
                    // Only the snapshotted ids are removed, so ids queued while the task ran stay
                    // for the next pause.
                    removedWidgetIds.removeAll(removedCopy);
                    pendingWidgetIds.removeAll(pendingCopy);
                }
            }
        }.execute();

        // The base pause runs right after the task is started, without waiting for it to finish.
        super.onPause();
    }
}
