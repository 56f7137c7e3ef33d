package app.core;

import ccc71.tasks.ThreadTask;

import lib3c.widgets.prefs.lib3c_widget_base_prefs;

/**
 * Started on creation: saves the toggles and the settings of the widget being edited, off the
 * main thread.
 */
public final class WidgetSaveTask extends ThreadTask {
    public final int kind;

    public WidgetSaveTask(lib3c_widget_base_prefs prefs, int kind) {
        // The thread starts in the super constructor, so it reads prefs from data.
        super(prefs);
        this.kind = kind;
    }

    @Override
    public void runThread() {
        lib3c_widget_base_prefs prefs = (lib3c_widget_base_prefs) data;
        prefs.saveToggles();
        prefs.saveWidgetPrefs();
    }
}
