/*
 * Runs every listener captured at construction through two passes with the stored context: onInit
 * for each in doInBackground, then onStart for each in onPostExecute.
 */
package app.support;

import android.content.Context;

import java.util.ArrayList;

import lib3c.service.screen.lib3c_screen_receiver;

public class ScreenOnTask extends LibTask<Void, Void, Void> {

    public final Context context;
    /**
     * The ArrayList copy is taken when the task is built, so listeners added to or removed from
     * the receiver afterwards are not seen by this run.
     */
    public ArrayList<ContextCallbacks> listeners = new ArrayList<>(lib3c_screen_receiver.listeners);

    public ScreenOnTask(Context context) {
        super();
        this.context = context;
    }

    @Override
    public Void doInBackground(Void... unused) {
        for (ContextCallbacks listener : listeners) {
            listener.onInit(this.context);
        }
        return null;
    }

    @Override
    public void onPostExecute(Void unused) {
        // This follows the background pass of onInit, in the same listener order.
        for (ContextCallbacks listener : listeners) {
            listener.onStart(this.context);
        }
    }
}
