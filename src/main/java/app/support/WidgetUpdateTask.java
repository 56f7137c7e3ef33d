/*
 * Background task that refreshes home-screen widgets. It loads the state of each given widget id,
 * or of every registered id when none are given, updates the shared default data once, then
 * redraws the widgets that match the requested class. A null widgetClass redraws widgets that are
 * not toggles. AllToggles redraws any widget that has toggles. A widget class redraws matching
 * widgets whole, and any other class redraws only the matching toggle positions. onPostExecute
 * then clears the managerChanged flag.
 */
package app.support;

import android.content.Context;
import android.util.Log;

import androidx.annotation.Nullable;

import ccc71.at.widgets.at_widget_graph_2x1;

import java.util.ArrayList;

import lib3c.service.screen.lib3c_screen_receiver;
import lib3c.widgets.lib3c_widget_base;

public final class WidgetUpdateTask extends LibTask {
    public final Context context;
    public final boolean fullUpdate;
    public final boolean screenOn;
    public final Class widgetClass;
    public final int[] widgetIds;
    /**
     * Always false from this constructor, so the non-toggle branch never skips a widget because of
     * it.
     */
    public final boolean toggleOnly;

    public WidgetUpdateTask(Context context, Class widgetClass, boolean fullUpdate, boolean screenOn, int[] widgetIds) {
        this.widgetIds = widgetIds;
        this.context = context;
        this.fullUpdate = fullUpdate;
        this.screenOn = screenOn;
        this.widgetClass = widgetClass;
        toggleOnly = false;
    }

    @Override
    @Nullable
    public final Object doInBackground(Object[] objects) {
        Object widgetList;
        if (widgetIds != null) {
            widgetList = new ArrayList();
            int[] ids = widgetIds;
            int j = widgetIds.length;

            for (int i = 0; i < j; i++) {
                ((ArrayList) widgetList).add(ids[i]);
            }
        } else {
            // The shared id list is copied, so removals from it inside the loop do not shift this
            // iteration.
            widgetList = new ArrayList(lib3c_widget_base.widgetIds);
        }

        int count = ((ArrayList) widgetList).size();
        Log.d("3c.widgets", "updateWidgets() task running with " + count + " widgets");

        int i;
        for (i = 0; i < count; i++) {
            try {
                // This first pass only loads each state. A failing widget is dropped from
                // widgetStates but stays in widgetList, so the second pass tries it again.
                if (((ArrayList) widgetList).get(i) != null) {
                    lib3c_widget_base.getWidgetState(context, (Integer) ((ArrayList) widgetList).get(i));
                } else {
                    ErrorLogger.logMessage("Cannot initialize widget #" + i + " of " + count + " declared - removing");
                    // Removes one null entry from the shared id list.
                    lib3c_widget_base.widgetIds.remove((Integer) null);
                }
            } catch (Exception e) {
                Log.e("3c.widgets", "Failed to initialize widget " + ((ArrayList) widgetList).get(i), e);
                lib3c_widget_base.widgetStates.remove((Integer) ((ArrayList) widgetList).get(i));
            }
        }

        String toggleClassName;
        Log.d("3c.widgets", "Updating widget data " + WidgetUpdateTask.class.getSimpleName() + " / " + fullUpdate + " / " + screenOn);
        // Shared data is refreshed once, after all states have loaded and before any drawing.
        lib3c_widget_base.defaultConfig.updateData();
        Log.d("3c.widgets", "updateWidgets done updating data");

        StatsHost toggleConfig;
        for (i = 0; i < count; i++) {
            // Null ids were already handled in the first pass.
            if (((ArrayList) widgetList).get(i) == null) {
                continue;
            }
            try {
                toggleConfig = lib3c_widget_base.getWidgetState(context, (Integer) ((ArrayList) widgetList).get(i));
            } catch (Exception e) {
                Log.e("3c.widgets", "Can't update widget " + ((ArrayList) widgetList).get(i) + " - failed to load widget data", e);
                continue;
            }
            if (toggleConfig.widget == null) {
                Log.e("3c.widgets", "Can't update widget " + ((ArrayList) widgetList).get(i) + " - no widget data");
            } else if (widgetClass == null) {
                toggleClassName = toggleConfig.widget.getClass().getSimpleName();
                // Toggle widgets are recognised by class-name suffix, so their package does not
                // matter.
                if (!toggleClassName.endsWith("at_widget_toggle_1x1") && !toggleClassName.endsWith("at_widget_toggle_4x1") && !toggleClassName.endsWith("at_widget_toggle_1x4") && !toggleOnly) {
                    Log.d("3c.widgets", "updateWidgets updating non-toggle widget " + toggleConfig.widgetId + ": " + toggleClassName);
                    updateWidget(toggleConfig, -1);
                }
            } else if (widgetClass == AllToggles.class) {
                if (toggleConfig.toggles != null) {
                    updateWidget(toggleConfig, -1);
                }
            } else if (widgetClass.isInstance(toggleConfig.widget)) {
                Log.w("3c.widgets", "updateWidgets Updating toggles in 1x1");
                updateWidget(toggleConfig, -1);
            } else if (toggleConfig.toggles != null) {
                Log.w("3c.widgets", "Updating widget " + toggleConfig.widgetId + " toggles in 4x1 selective: " + widgetClass.getSimpleName());
                Object widgetList1 = toggleConfig.toggles;
                // Holds the toggle list's lock, so its size and positions stay fixed during this
                // loop against other code that synchronises on it.
                synchronized (widgetList1) {
                    int toggleCount = toggleConfig.toggles.size();

                    for (int j = 0; j < toggleCount; j++) {
                        Log.w("3c.widgets", "widget toggle checking " + toggleConfig.toggles.get(j).getClass().getSimpleName());
                        if (widgetClass.isInstance(toggleConfig.toggles.get(j))) {
                            Log.w("3c.widgets", "updateWidgets Updating toggle in 4x1 selective: " + widgetClass.getSimpleName());
                            // Passes the matching position j, where the other branches pass -1.
                            updateWidget(toggleConfig, j);
                        }
                    }
                }
            }
        }

        return null;
    }

    @Override
    public final void onPostExecute(@Nullable Object o) {
        lib3c_widget_base.managerChanged = false;
    }

    /**
     * Calls drawWidget with tooglePos passed through. Any throwable is logged and reported rather
     * than propagated, so one failing widget does not stop the update loop.
     */
    public final void updateWidget(StatsHost data, int tooglePos) {
        try {
            Log.d("3c.widgets", "updateWidget " + data.widgetId + " / " + lib3c_screen_receiver.screenOn + " / " + false);
            // The screen state comes from the shared receiver flag. The screenOn field is only
            // passed through to drawWidget.
            if (lib3c_screen_receiver.screenOn) {
                data.widget.drawWidget(data, context, fullUpdate, screenOn, tooglePos);
                return;
            }

            // with the screen off only graph widgets are redrawn
            if (data.widget instanceof at_widget_graph_2x1) {
                data.widget.drawWidget(data, context, fullUpdate, screenOn, tooglePos);
            }
        } catch (Throwable e) {
            Log.e("3c.widgets", "Failed to render widget " + data.widgetId + " type " + data.widget.getClass().getSimpleName() + " toggle " + tooglePos, e);
            ErrorLogger.reportException(true, e);
            return;
        }

    }
}
