/*
 * When a dialog button is pressed, reads a name from nameField, builds a file path under the data
 * directory from it, and starts SaveTextTask with that path and widgetName. Which button was
 * pressed is not checked.
 */
package app.support;

import android.content.DialogInterface;
import android.widget.EditText;

import ccc71.tm.R;

import lib3c.ui.settings.lib3c_ui_settings;
import lib3c.ui.widgets.lib3c_edit_text;
import lib3c.widgets.prefs.lib3c_widget_prefs;

public final class WidgetSaveClickListener implements DialogInterface.OnClickListener {

    public final lib3c_widget_prefs prefs;

    public final EditText nameField;

    public final lib3c_ui_settings settingsActivity;

    public final int widgetId;

    public final String widgetName;


    public WidgetSaveClickListener(lib3c_widget_prefs prefs, lib3c_edit_text nameField, lib3c_ui_settings settingsActivity, int widgetId, String widgetName) {
        this.prefs = prefs;
        this.nameField = nameField;
        this.settingsActivity = settingsActivity;
        this.widgetId = widgetId;
        this.widgetName = widgetName;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        final String name = this.nameField.getText().toString();
        // An empty name shows the failure toast and saves nothing. For example, if
        // WidgetType.typeName gives T and the name is home, the path is dataDir/widgets/T_home.
        if (name.length() != 0) {
            String filename = FileUtils2.joinPath(AppPrefs.getDataDir(this.settingsActivity), "widgets/" + WidgetType.typeName(this.widgetId) + "_" + name);
            new SaveTextTask(this.prefs, filename, this.widgetName, this.settingsActivity).execute(new Void[0]);
            return;
        }
        ToastUtils.showToast(this.settingsActivity, R.string.text_widget_saved_ko);
    }
}
