package lib3c.ui;

import android.content.Context;

import app.core.ServiceStartTask;
import app.support.UpdateListener;

/**
 * Handles an update notification by starting a new ServiceStartTask with the given context: it
 * registers again the next scheduled task.
 */
public class lib3c_updated implements UpdateListener {

    @Override
    public void onUpdate(final Context context) {
        new ServiceStartTask(context, 2);
    }
}
