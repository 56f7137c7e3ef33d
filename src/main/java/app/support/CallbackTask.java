/*
 * Notifies a snapshot of the screen receiver's listeners: each gets onStop with the stored context
 * while the task runs in the background, then onStart once post-execute runs.
 */
package app.support;

import android.content.Context;

import java.util.ArrayList;

import lib3c.service.screen.lib3c_screen_receiver;

public final class CallbackTask extends LibTask<Void, Void, Void> {
	public final ArrayList<ContextCallbacks> listeners;
	public final Context context;

	public CallbackTask(Context context) {
		super();
		// The list is copied at construction, so listeners added or removed later do not change
		// this run.
		listeners = new ArrayList<>(lib3c_screen_receiver.listeners);
		this.context = context;
	}

	@Override
	public final Void doInBackground(Void[] params) {
		for (ContextCallbacks listener : listeners) {
			listener.onStop(context);
		}
		return null;
	}

	@Override
	public final void onPostExecute(Void param) {
		for (ContextCallbacks listener : listeners) {
			listener.onStart(context);
		}
	}
}
