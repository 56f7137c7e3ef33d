package ccc71.screen;

import android.content.Context;

import java.util.ArrayList;

import ccc71.task.BackgroundTask;
import lib3c.service.screen.lib3c_screen_receiver;

public class ScreenOnTask extends BackgroundTask<Void, Void, Void> {

    public final Context context;
    /**
     * The listeners are copied when the task is built, so listeners added or removed later don't
     * affect this run.
     */
    public ArrayList<ScreenStateListener> listeners = new ArrayList<>(lib3c_screen_receiver.listeners);

    public ScreenOnTask(lib3c_screen_receiver receiver, Context context) {
        super();
        this.context = context;
    }

    @Override
    public Void doInBackground(Void... unused) {
        for (ScreenStateListener listener : listeners) {
            listener.onEnable(this.context);
        }
        return null;
    }

    @Override
    public void onPostExecute(Void unused) {
        // This follows the background pass of onEnable, in the same listener order.
        for (ScreenStateListener listener : listeners) {
            listener.onDisable(this.context);
        }
    }
}
