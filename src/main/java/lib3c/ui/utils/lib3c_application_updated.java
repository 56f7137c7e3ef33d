package lib3c.ui.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import app.core.ServiceStartTask;
import app.support.ApplicationUpdateHandler;
import app.support.UpdateListener;

import lib3c.lib3c_core;

/**
 * Runs the update tasks once this application's package has been replaced.
 */
public class lib3c_application_updated extends BroadcastReceiver
{
    // read by the no-op ApplicationUpdateHandler
    public static int state;

    @Override
    public void onReceive(Context context, Intent intent) {
        lib3c_core.init(context);

        // Only the package-replaced broadcast runs the update work; any other action just
        // initialises the app.
        if (Intent.ACTION_MY_PACKAGE_REPLACED.equals(intent.getAction())) {
            // starts again the services that are needed
            new ServiceStartTask(context);

            // no-op, used when the optional lib3c_updated class is missing
            UpdateListener initializer = new ApplicationUpdateHandler();
            try {
                // The handler is loaded by name so this receiver still works without it; any load,
                // instantiation or cast failure keeps the no-op handler.
                initializer = (UpdateListener)Class.forName("lib3c.ui.lib3c_updated").newInstance();
            } catch (Exception e) {
                // keep the no-op handler
            }
            initializer.onUpdate(context);
        }
    }
}
