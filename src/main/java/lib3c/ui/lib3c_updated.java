package lib3c.ui;

import android.content.Context;

import core.UpdateListener;
import core.UpdateTask;

/**
 * Handles an update notification by starting a new UpdateTask with the given context.
 */
public class lib3c_updated implements UpdateListener {

    @Override
    public void onUpdate(final Context context) {
        new UpdateTask(context, 2).executeParallel(new Void[0]);
    }
}
