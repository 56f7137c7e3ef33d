/*
 * Serves as the shared base of the app's home-screen widget providers, with static registries that
 * the whole process shares: widgetIds lists the known ids, widgetData maps each id to its
 * WidgetConfig, and providerClasses maps each id to the provider class that got its update.
 * onUpdate records the new ids on a background task and then calls updateWidgets twice.
 * updateWidgets loads every config through loadWidgetData and then asks each config's widgetBase
 * subclass to render it. loadWidgetData picks a provider instance for an id and fills its config
 * from per-widget prefs before it calls initWidget. onDeleted removes ids, and once none remain
 * the scheduler is stopped.
 */
package lib3c.widgets;

import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.appwidget.AppWidgetProviderInfo;
import android.content.ComponentName;
import android.content.Context;
import android.graphics.Color;
import android.util.Log;
import android.util.SparseArray;
import android.view.View;
import android.widget.RemoteViews;

import androidx.annotation.NonNull;

import ccc71.at.widgets.at_widget_data_1x1;
import ccc71.at.widgets.at_widget_data_2x1;
import ccc71.at.widgets.at_widget_graph_2x1;
import ccc71.at.widgets.at_widget_graph_3x1;
import ccc71.at.widgets.at_widget_graph_4x1;
import ccc71.at.widgets.at_widget_graph_4x2;
import ccc71.at.widgets.at_widget_graph_5x1;
import ccc71.at.widgets.at_widget_graph_5x2;
import ccc71.at.widgets.at_widget_single;
import app.core.BackgroundTask;
import app.util.CommonUtils;
import ccc71.config.ConfigFlags;
import ccc71.config.ConfigStore;
import ccc71.marker.Marker;
import ccc71.prefs.AppPrefs;
import ccc71.prefs.PrefsKeys;
import ccc71.res.DrawableRes;
import ccc71.res.LayoutIds;
import app.resourceids.ViewIds;
import app.resourceids.WidgetPrefs;
import app.support.PriorityThread;
import ccc71.widget.WidgetConfig;
import ccc71.widget.WidgetIcons;
import ccc71.widgetdb.DeletedWidgets;

import java.util.ArrayList;

import lib3c.service.screen.lib3c_screen_receiver;

public abstract class lib3c_widget_base extends AppWidgetProvider {
    /**
     * Every new WidgetConfig gets this store, and updateWidgets commits it once after it has
     * loaded all configs.
     */
    public static ConfigStore dataStore = new ConfigStore();
    /**
     * updateWidgets sets this to true only when the manager instance changes, and its background
     * task clears it when it finishes.
     */
    public static boolean updatingWidgets = false;
    public static boolean previewMode = false;

    /**
     * Holds the last manager seen, and null means the registry is not set up yet.
     * ensureInitialized and updateWidgets check for null to trigger registerAllWidgets, and
     * loadWidgetData uses this manager to look up provider info.
     */
    public static AppWidgetManager appWidgetManager = null;
    /**
     * Holds the ids in order of registration, with no duplicates. Readers copy it under its own
     * lock before they iterate.
     */
    public static final ArrayList<Integer> widgetIds = new ArrayList<>();
    /**
     * Keyed by widget id, with entries created by loadWidgetData and removed by onDeleted or by a
     * failed load in updateWidgets.
     */
    public static final SparseArray<WidgetConfig> widgetData = new SparseArray<>();
    /**
     * The provider class that got the update of each id: the widget's kind where the host gives no
     * provider info for the id.
     */
    public static final SparseArray<Class<?>> providerClasses = new SparseArray<>();
    /**
     * loadWidgetData uses cfg.textColor as the index into this array and resets any value outside
     * 0..6 to 0.
     */
    public static int[] scaleResources = {
            DrawableRes.scale,
            DrawableRes.scale_ics,
            DrawableRes.scale_moto,
            DrawableRes.scale_white,
            DrawableRes.scale_yellow,
            DrawableRes.scale_orange,
            0,
    };

    @Override
    public void onUpdate(final Context context, final AppWidgetManager appWidgetManager, final int[] appWidgetIds) {
        // Stored here so that loadWidgetData can ask this manager for the provider info of each
        // id.
        lib3c_widget_base.appWidgetManager = appWidgetManager;
        // This runs on the calling thread before the task starts, so loadWidgetData can fall back
        // to this subclass when the host gives no provider info for the id.
        for (int appWidgetId : appWidgetIds) providerClasses.put(appWidgetId, getClass());
        new BackgroundTask() {
            @Override
            public Object doInBackground(Object[] params) {
                int old = widgetIds.size();

                // add unknown widgets from given list
                for (int appWidgetId : appWidgetIds) {
                    // Ids that onDeleted or a failed load marked as deleted are skipped, so an
                    // update does not bring them back.
                    if (DeletedWidgets.isDeleted(context, appWidgetId))
                        continue;
                    if (!widgetIds.contains(appWidgetId)) {
                        widgetIds.add(appWidgetId);
                    }
                }

                // update service
                new lib3c_widgets_receiver().updateService(context);
                return null;
            }

            @Override
            public void onPostExecute(Object result) {
                // The null pass renders every widget except the toggle widgets, honouring no dirty
                // filter. The Marker.class pass then renders only the configs that have
                // preferences or a preference list. Each call starts its own background task.
                lib3c_widget_base.updateWidgets(context, (Class<? extends Marker>) null, false, false, false);
                lib3c_widget_base.updateWidgets(context, Marker.class, false, false, false);
            }
        }.execute();
    }

    @Override
    public void onDeleted(final Context context, final int[] appWidgetIds) {
        // The cleanup runs on its own thread, so super.onDeleted below returns without waiting for
        // it.
        new PriorityThread() {
            @Override
            public void runThread() {
                for (int id : appWidgetIds) {
                    // The id is marked first so that a later onUpdate or addWidgetIds will not
                    // register it again.
                    DeletedWidgets.markDeleted(context, id);
                    providerClasses.remove(id);
                    int idx;
                    synchronized (widgetIds) {
                        idx = widgetIds.indexOf(id);
                        if (idx != -1) widgetIds.remove(idx);
                    }
                    // Only ids that were registered get their config dropped. The subclass gets
                    // its onWidgetRemoved callback before the entry is removed.
                    if (idx != -1) {
                        synchronized (widgetData) {
                            WidgetConfig wcfg = widgetData.get(id);
                            if (wcfg != null && wcfg.widgetBase != null)
                                wcfg.widgetBase.onWidgetRemoved(wcfg, context, id);

                            widgetData.remove(id);
                        }
                    }
                }
                // No widgets left
                if (widgetIds.size() == 0) {
                    // Once the last id is gone, the scheduler stops. The receiver then re-checks
                    // its service, which isServiceRequired now reports as not needed because
                    // widgetIds is empty.
                    lib3c_widgets_scheduler.stopScheduler(context, true);
                    new lib3c_widgets_receiver().updateService(context);
                }
            }
        }.start();
        super.onDeleted(context, appWidgetIds);
    }

    @Override
    public void onDisabled(Context context) {
        super.onDisabled(context);

        // This reads widgetIds as it stands at this moment. The onDeleted thread may still be
        // removing ids, and in that case that thread stops the scheduler once the list empties.
        if (widgetIds.size() == 0) {
            lib3c_widgets_scheduler.stopScheduler(context, true);
        }
    }

    // Extended widget methods
    public abstract RemoteViews buildRemoteViews(WidgetConfig cfg, Context context, boolean hideButtons, boolean realtime, int toggleId);

    /**
     * A progress value of 0 shows the label text, with a background that depends on enabled and
     * compact mode. A value of 2 hides the label view. Any other non-zero value, such as 1, keeps
     * the view visible but shows a blank " " on the clear background.
     */
    public void setLabelViews(RemoteViews result, WidgetConfig cfg) {
        if (cfg.progress == 0) {
            result.setViewVisibility(ViewIds.widget_label, View.VISIBLE);
            result.setTextViewText(ViewIds.label, cfg.label);
            if (cfg.enabled) {
                if (cfg.isCompactMode()) {
                    result.setInt(ViewIds.label_bg, "setBackgroundResource", DrawableRes.widget_label_white);
                } else {
                    result.setInt(ViewIds.label_bg, "setBackgroundResource", DrawableRes.widget_label);
                }
            } else {
                result.setInt(ViewIds.label_bg, "setBackgroundResource", DrawableRes.widget_label_clear);
            }
        } else {
            if (cfg.progress == 2) {
                result.setViewVisibility(ViewIds.widget_label, View.GONE);
            } else {
                result.setViewVisibility(ViewIds.widget_label, View.VISIBLE);
            }
            result.setTextViewText(ViewIds.label, " ");
            result.setInt(ViewIds.label_bg, "setBackgroundResource", DrawableRes.widget_label_clear);
        }
    }

    public static void applyPadding(RemoteViews views, WidgetConfig cfg) {
        views.setViewPadding(ViewIds.frame_layout, cfg.paddingLeft, cfg.paddingTop, cfg.paddingRight, cfg.paddingBottom);
    }

    public abstract void initWidget(WidgetConfig cfg, Context context);
    public abstract void renderWidget(WidgetConfig cfg, Context context, boolean hideButtons, boolean realtime, int toggleId);

    /**
     * onDeleted calls this with the widget id. loadWidgetData also calls it before it
     * re-initializes a config that already has a widgetBase.
     */
    public abstract void onWidgetRemoved(WidgetConfig cfg, Context context, int widthPx);

    public abstract void onWidgetRefresh(WidgetConfig cfg, final Context context);

    /************************ CONFIGURATION MANAGEMENT ****************************/

    public static WidgetConfig getWidgetData(Context context, int widthPx) {
        // Returns the cached config when it already has a provider instance, and otherwise builds
        // and loads one.
        return loadWidgetData(context, widthPx, false);
    }

    public static WidgetConfig loadWidgetData(Context context, int widthPx, boolean force) {
        WidgetConfig cfg;

        synchronized (widgetData) {
            cfg = widgetData.get(widthPx);
        }

        // On the fast path a cached config with a provider is returned without re-reading prefs.
        // Passing force set to true skips this and reloads every field below.
        if (cfg != null && cfg.widgetBase != null && !force) {
            return cfg;
        }

        if (cfg == null) {
            cfg = new WidgetConfig(dataStore);
            synchronized (widgetData) {
                widgetData.put(widthPx, cfg);
            }
            cfg.widthPx = widthPx;
            // A new config stores the same value in both widthPx and widgetId.
            cfg.widgetId = widthPx;
            // The id -200 is bound to at_widget_single directly, with no manager lookup.
            if (widthPx == -200) {
                cfg.widgetBase = new at_widget_single();
            }
        }

        if (cfg.widgetBase == null) {
            if (appWidgetManager != null) {
                AppWidgetProviderInfo info = appWidgetManager.getAppWidgetInfo(widthPx);
                // No provider info and no provider update for the id, or a class that cannot load,
                // end up here too. The widget falls back to at_widget_data_1x1, is dropped from
                // widgetIds, and is marked deleted so later registration skips it.
                try {
                    // Fetch class. If it cannot be loaded, fallback to base widget.
                    Class<?> c = info != null ? context.getClassLoader().loadClass(info.provider.getClassName()) : providerClasses.get(widthPx);

                    // newInstance needs a public no-arg constructor. A loaded class that is not a
                    // lib3c_widget_base fails the cast and falls through to the catch like any
                    // other failure.
                    cfg.widgetBase = (lib3c_widget_base) c.newInstance();
                } catch (Exception e) {
                    //not found.
                    cfg.widgetBase = new at_widget_data_1x1();
                    synchronized (widgetIds) {
                        int idx = widgetIds.indexOf(widthPx);
                        if (idx != -1) {
                            widgetIds.remove(idx);
                        }
                    }
                    DeletedWidgets.markDeleted(context, widthPx);
                }
            } else {
                // Without a manager nothing is looked up, and unlike the catch branch the id stays
                // in widgetIds and is not marked deleted.
                Log.e("3c.widgets", "Null appWidgetManager for widget " + widthPx);
                cfg.widgetBase = new at_widget_data_1x1();
            }

        } else {
            // On a forced reload the existing subclass gets onWidgetRemoved first, and initWidget
            // then runs again further down.
            cfg.widgetBase.onWidgetRemoved(cfg, context, widthPx);
        }

        // mode indexes the WidgetIcons tables. A value past the end of backgroundsByStyle[0]
        // leaves opacity and count as they were.
        cfg.mode = WidgetPrefs.getWidgetBg(context, widthPx);

        if (cfg.widgetBase instanceof at_widget_data_1x1) {
            if (cfg.mode < WidgetIcons.backgroundsByStyle[0].length) {
                cfg.opacity = WidgetIcons.backgroundsByStyle[0][cfg.mode];
                cfg.count = WidgetIcons.labelIcons[cfg.mode];
            }
        } else {
            if (cfg.mode < WidgetIcons.backgroundsByStyle[0].length) {
                cfg.opacity = WidgetIcons.backgroundsByStyle[0][cfg.mode];
                cfg.count = WidgetIcons.labelIcons[cfg.mode];
            }
        }
        // This value comes from an app-wide pref rather than a per-widget one, and it defaults to
        // true.
        cfg.showIcon = AppPrefs.getPrefs().getBoolean(context.getString(PrefsKeys.PREFSKEY_ESTIMATES_DURATION), true);
        // Each field below takes the per-widget pref named on its line. For example, textColor
        // holds the scale index and refreshRate holds a color.
        cfg.label = WidgetPrefs.getWidgetLabelText(context, widthPx);
        cfg.progress = WidgetPrefs.getWidgetLabel(context, widthPx);
        cfg.enabled = WidgetPrefs.isWidgetLabelBackground(context, widthPx);
        cfg.showLabel = WidgetPrefs.isWidgetPercent(context, widthPx);
        cfg.frameIndex = WidgetPrefs.getWidgetIcon(context, widthPx);
        cfg.updateCount = WidgetPrefs.getWidgetClickShortcut(context, widthPx);
        cfg.batteryTemp = WidgetPrefs.getWidgetLabelClickShortcut(context, widthPx);
        cfg.textColor = WidgetPrefs.getWidgetScale(context, widthPx);
        // textColor is used as an index into scaleResources, so a stored value such as 9 or -1
        // becomes 0.
        if (cfg.textColor < 0 || cfg.textColor >= scaleResources.length)
            cfg.textColor = 0;
        cfg.refreshRate = WidgetPrefs.getWidgetTextColor(context, widthPx);
        cfg.maxLevel = WidgetPrefs.getWidgetTop(context, widthPx);
        cfg.minLevel = WidgetPrefs.getWidgetBottom(context, widthPx);

        // A value of 0 means no color was stored. The default depends on compact mode: maxLevel,
        // for instance, becomes ARGB 0xff008f00 when compact and 0xff40ff40 otherwise.
        if (cfg.refreshRate == 0) cfg.refreshRate = cfg.isCompactMode() ? Color.BLACK : Color.WHITE;
        if (cfg.maxLevel == 0) cfg.maxLevel = cfg.isCompactMode() ? 0xff008f00 : 0xff40ff40;
        if (cfg.minLevel == 0) cfg.minLevel = cfg.isCompactMode() ? 0xffaf0000 : 0xffff4040;

        // When the label background is off, or any progress mode is set, count is replaced by the
        // clear label drawable and overrides the icon chosen from mode.
        if (!cfg.enabled ||
                cfg.progress != 0
            ) {
            cfg.count = DrawableRes.widget_label_clear;
        }

        // This runs last so that the subclass sees every field in its final form.
        cfg.widgetBase.initWidget(cfg, context);

        // This snapshot of the global flag is what updateWidgets checks when onlyDirty is set.
        cfg.dirty = ConfigFlags.isDirty();

        return cfg;
    }

    /**
     * Counts a widget as a graph widget when it is an at_widget_graph_2x1 instance or its class
     * name ends in at_widget_summary_4x4. Ids with no loaded config are judged instead by whether
     * their provider's initial layout is at_widget_graph.
     */
    public static ArrayList<Integer> getGraphWidgetIds(Context context) {
        ArrayList<Integer> result = new ArrayList<>();

        ArrayList<Integer> ids;
        synchronized (widgetIds) {
            ids = new ArrayList<>(widgetIds);
        }
        for (int i = 0, j = ids.size(); i < j; i++) {
            Integer x = ids.get(i);
            WidgetConfig cfg = widgetData.get(x);
            if (cfg != null && cfg.widgetBase != null) {
                if (cfg.widgetBase instanceof at_widget_graph_2x1 || cfg.widgetBase.getClass().getName().endsWith("at_widget_summary_4x4")) {
                    result.add(x);
                    continue;
                }
            }
            if (cfg == null) {
                AppWidgetProviderInfo info = AppWidgetManager.getInstance(context.getApplicationContext()).getAppWidgetInfo(ids.get(i));
                if (info != null && info.initialLayout == LayoutIds.at_widget_graph) {
                    result.add(x);
                }
            }
        }
        return result;
    }

    public static void addWidgetsOfClass(Context context, Class<?> clz) {
        // This uses the static manager, so it must already be set, as registerAllWidgets ensures
        // before it calls here.
        int[] ids = appWidgetManager.getAppWidgetIds(new ComponentName(context, clz));
        clz.getSimpleName();
        addWidgetIds(context, ids);
    }

    /**
     * toggleClazz picks which configs to render. Null renders all non-toggle widgets, filtered by
     * onlyDirty. Marker.class renders configs that have preferences or a list. Any other class
     * renders configs whose preferences is an instance of it, or each matching index of their
     * list. complete and redrawIcons are passed on to renderWidget as hideButtons and realtime.
     */
    public static void updateWidgets(final Context context, final Class<? extends Marker> toggleClazz, final boolean complete,
                              final boolean redrawIcons, final boolean onlyDirty) {
        AppWidgetManager manager = AppWidgetManager.getInstance(context.getApplicationContext());
        // The managers are compared by identity. On the first call appWidgetManager is null, so
        // every provider is registered first, and the fresh instance then replaces it.
        if (manager != appWidgetManager) {
            Log.w("3c.widgets", "Widget Manager changed to " + manager + " from " + appWidgetManager);
            if (appWidgetManager == null) {
                registerAllWidgets(context);
            }
            appWidgetManager = manager;
            updatingWidgets = true;
        }

        new BackgroundTask() {
            @Override
            public Object doInBackground(Object[] params) {
                updateAll();
                return null;
            }

            private void updateAll() {
                ArrayList<Integer> ids;
                synchronized (widgetIds) {
                    // Working on a snapshot means loading and rendering never hold the lock on
                    // widgetIds.
                    ids = new ArrayList<>(widgetIds);
                }
                int j = ids.size();
                for (int i = 0; i < j; i++) {
                    try {
                        if (ids.get(i) != null)
                            loadWidgetData(context, ids.get(i), false);
                        else {
                            CommonUtils.logInfo("Cannot initialize widget #" + i + " of " + j + " declared - removing");
                            // A null entry is removed from the live list, so it is gone on the
                            // next pass.
                            widgetIds.remove(ids.get(i));
                        }
                    } catch (Exception e) {
                        Log.e("3c.widgets", "Failed to initialize widget " + ids.get(i), e);
                        // Dropping the config makes the render loop below log "no widget data" for
                        // this id instead of rendering a half-loaded config.
                        synchronized (widgetData) {
                            widgetData.remove(ids.get(i));
                        }
                    }
                }
                dataStore.commit();

                for (int i = 0; i < j; i++) {
                    WidgetConfig cfg;
                    synchronized (widgetData) {
                        cfg = widgetData.get(ids.get(i));
                    }
                    if (cfg != null && cfg.widgetBase != null) {
                        if (toggleClazz == null) {
                            String simpleName = cfg.widgetBase.getClass().getSimpleName();
                            // Toggle widgets are matched by the suffix of their class name and
                            // skipped in the null pass.
                            if (simpleName.endsWith("at_widget_toggle_1x1") ||
                                    simpleName.endsWith("at_widget_toggle_4x1") ||
                                    simpleName.endsWith("at_widget_toggle_1x4"))
                                continue;
                            if (!onlyDirty || cfg.dirty) {
                                renderToggle(cfg, -1);
                            }
                        } else if (toggleClazz == Marker.class) {
                            if (cfg.preferences != null || cfg.widgetPreferenceList != null)
                                renderToggle(cfg, -1);
                        } else if (toggleClazz.isInstance(cfg.preferences)) {
                            renderToggle(cfg, -1);
                        } else {
                            if (cfg.widgetPreferenceList != null) {
                                // A pending config is rendered whole, with toggle -1, instead of
                                // once for each matching index.
                                if (cfg.pending) {
                                    renderToggle(cfg, -1);
                                } else {
                                    int render = 0;
                                    synchronized (cfg.widgetPreferenceList) {
                                        int k = cfg.widgetPreferenceList.size();
                                        // Renders every index whose entry matches. For example, a
                                        // list of [A, B, A] with toggleClazz A renders toggles 0
                                        // and 2.
                                        for (int ii = 0; ii < k; ii++) {
                                            if (toggleClazz.isInstance(cfg.widgetPreferenceList.get(ii))) {
                                                renderToggle(cfg, ii);
                                                render++;
                                            }
                                        }
                                        if (render == 0)
                                            Log.e("3c.widgets", "Cannot update toggle widget " + toggleClazz.getSimpleName() + " - not found");
                                    }
                                }
                            } else {
                                Log.e("3c.widgets", "Cannot update toggle widget " + toggleClazz.getSimpleName());
                            }
                        }
                    } else {
                        Log.e("3c.widgets", "Can't update widget " + ids.get(i) + " - no widget data");
                    }
                }
            }

            private void renderToggle(WidgetConfig cfg, int k) {
                // k becomes the toggleId passed to renderWidget, and it is -1 everywhere except in
                // the per-index case.
                if (cfg == null) return;
                try {
                    // Unless the screen is on or the widget is pending, only graph widgets are rendered
                    if (!lib3c_screen_receiver.screenOn && !cfg.pending) {
                        if (cfg.widgetBase instanceof at_widget_graph_2x1)
                            cfg.widgetBase.renderWidget(cfg, context, complete, redrawIcons, k);
                    } else {
                        cfg.widgetBase.renderWidget(cfg, context, complete, redrawIcons, k);
                    }
                } catch (Throwable e) {
                    Log.e("3c.widgets", "Failed to render widget " + cfg.widthPx + " type " + cfg.widgetBase.getClass().getSimpleName() + " toggle " + k, e);
                    CommonUtils.logCrash(e, true);
                }
            }

            @Override
            public void onPostExecute(Object result) {
                // This is cleared after every run, even when this call did not set it.
                lib3c_widget_base.updatingWidgets = false;
            }
        }.execute();
    }

    /**
     * Adds the ids of every widget of this app that the home screen holds.
     */
    public static void loadWidgetIds(Context context) {
        // Only providers from this app's package count, and their ids go through addWidgetIds,
        // which skips deleted ids.
        if (appWidgetManager == null)
            appWidgetManager = AppWidgetManager.getInstance(context.getApplicationContext());
        for (AppWidgetProviderInfo info : appWidgetManager.getInstalledProviders()) {
            if (info.provider.getPackageName().equals(context.getPackageName()))
                addWidgetIds(context, appWidgetManager.getAppWidgetIds(info.provider));
        }
    }

    public static void addWidgetsByName(Context context, String name) {
        // The component is built from a class name string, so no class reference is needed.
        int[] ids = appWidgetManager.getAppWidgetIds(new ComponentName(context, name));
        name.substring(name.lastIndexOf('.') + 1);
        addWidgetIds(context, ids);
    }

    public static void addWidgetIds(Context context, int[] ids) {
        // An empty array changes nothing. Otherwise new ids are appended in the order given, while
        // deleted and already-known ids are skipped.
        if (ids.length == 0) {
            return;
        }
        int old = widgetIds.size();

        for (int id : ids) {
            if (DeletedWidgets.isDeleted(context, id))
                continue;
            if (!widgetIds.contains(id)) {
                widgetIds.add(id);
            }
        }
    }


    public static boolean hasGraphWidgets(Context context) {
        // Only configs that are already loaded with an at_widget_graph_2x1 instance count. Unlike
        // getGraphWidgetIds, this check does not look at summary widgets or at provider layouts.
        ensureInitialized(context);
        if (widgetIds.size() == 0) return false;

        ArrayList<Integer> ids;
        synchronized (widgetIds) {
            ids = new ArrayList<>(widgetIds);
        }
        for (int idx = 0, j = ids.size(); idx < j; idx++) {
            Integer x = ids.get(idx);
            //noinspection ConstantConditions
            if (x != null) {
                WidgetConfig cfg = widgetData.get(x);
                if (cfg != null && cfg.widgetBase instanceof at_widget_graph_2x1) {
                    return true;
                }
            }
        }
        return false;
    }

    public static boolean hasRefreshableWidgets(Context context) {
        Log.w("3c.widgets", "has refreshable widgets: true");
        // Reports true as soon as any id is registered, and registers all providers first if the
        // manager is unset.
        ensureInitialized(context);
        return widgetIds.size() != 0;
    }

    public static void registerAllWidgets(Context context) {
        if (appWidgetManager == null)
            appWidgetManager = AppWidgetManager.getInstance(context.getApplicationContext());
        // Registers ids from nine provider classes and four providers named as strings, and each
        // goes through addWidgetIds, so deleted ids stay out.
        addWidgetsOfClass(context, at_widget_single.class);
        addWidgetsOfClass(context, at_widget_data_1x1.class);
        addWidgetsOfClass(context, at_widget_data_2x1.class);
        addWidgetsOfClass(context, at_widget_graph_2x1.class);
        addWidgetsOfClass(context, at_widget_graph_3x1.class);
        addWidgetsOfClass(context, at_widget_graph_4x1.class);
        addWidgetsOfClass(context, at_widget_graph_4x2.class);
        addWidgetsOfClass(context, at_widget_graph_5x1.class);
        addWidgetsOfClass(context, at_widget_graph_5x2.class);
        addWidgetsByName(context, "ccc71.at.widgets.at_widget_summary_4x4");
        addWidgetsByName(context, "ccc71.at.widgets.at_widget_toggle_1x1");
        addWidgetsByName(context, "ccc71.at.widgets.at_widget_toggle_4x1");
        addWidgetsByName(context, "ccc71.at.widgets.at_widget_toggle_1x4");
    }

    public static boolean ensureInitialized(@NonNull Context context) {
        // A non-null manager counts as initialized, so in that case nothing is registered again.
        // The method returns true on both paths.
        if (appWidgetManager != null) return true;

        registerAllWidgets(context);
        return true;
    }
}
