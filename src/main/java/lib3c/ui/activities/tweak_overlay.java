/*
 * Flips the line overlay and overlay widget preferences when started with the action
 * "lib3c.overlay.toggle". It then asks the overlay widget receiver and the indicators service,
 * both reached through reflection, to update from the new values. The activity shows nothing:
 * onCreate always ends in finish, and any other action, or none, only finishes it.
 */
package lib3c.ui.activities;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import app.core.IconRegistry;
import app.core.Prefs;
import app.core.PrefsEditor;

import ccc71.prefs.AppPrefs;
import ccc71.tm.R;

import java.lang.reflect.Method;

import lib3c.overlay.widget.service.lib3c_overlay_widget_receiver;

public class tweak_overlay extends Activity {
    @Override // android.app.Activity
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        IconRegistry.onActivityCreated(this);
        requestWindowFeature(1);
        String action = getIntent().getAction();
        if (action != null && action.equals("lib3c.overlay.toggle")) {
            // Toggle line overlay enable / disable state (no dialog needed !)
            boolean isActive = AppPrefs.getPrefs().getBoolean(getString(R.string.PREFSKEY_ENABLE_LINE_OVERLAY), false);
            PrefsEditor ed = Prefs.getEditor();
            ed.putBoolean(getString(R.string.PREFSKEY_ENABLE_LINE_OVERLAY), !isActive);
            // Committed before the reflective update calls below, so those calls run after the new
            // value is stored.
            ed.commit();

            // Toggle widget enable / disable as well
            isActive = AppPrefs.getPrefs().getBoolean(getString(R.string.PREFSKEY_OVERLAY_WIDGET_ENABLE), false);
            ed = Prefs.getEditor();
            ed.putBoolean(getString(R.string.PREFSKEY_OVERLAY_WIDGET_ENABLE), !isActive);
            ed.commit();
            try {
                // Failures here are only logged, so the indicators update below still runs.
                Method method = lib3c_overlay_widget_receiver.class.getMethod("updateService", Context.class);
                lib3c_overlay_widget_receiver up = lib3c_overlay_widget_receiver.class.newInstance();
                method.invoke(up, getApplicationContext());
            } catch (Exception e2) {
                Log.e("3c.ui", "Failed to update overlay widget state", e2);
            }
            try {
                // The service is looked up by name, so when the class is absent the
                // ClassNotFoundException is caught and logged and the activity still finishes.
                Class<?> ls_class = Class.forName("lib3c.indicators.lib3c_indicators_service");

                //noinspection JavaReflectionMemberAccess
                Method method = ls_class.getMethod("updateState", Context.class);
                Object ls = ls_class.newInstance();
                method.invoke(ls, getApplicationContext());
            } catch (Exception e1) {
                Log.e("3c.ui", "Failed to update overlay widget state", e1);
            }
        }
        finish();
    }
}
