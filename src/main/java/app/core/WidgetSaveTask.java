package app.core;

import app.support.PriorityThread;

import lib3c.widgets.prefs.lib3c_widget_base_prefs;

/**
 * Started on creation: saves the toggles and the settings of the widget being edited, off the
 * main thread.
 */
public final class WidgetSaveTask extends PriorityThread {
    public final int kind;

    public WidgetSaveTask(lib3c_widget_base_prefs prefs, int kind) {
        super(prefs);
        this.kind = kind;
        start();
    }

    @Override
    public void runThread() {
        lib3c_widget_base_prefs prefs = (lib3c_widget_base_prefs) tag;
        prefs.saveToggles();
        prefs.saveWidgetPrefs();
    }
}
