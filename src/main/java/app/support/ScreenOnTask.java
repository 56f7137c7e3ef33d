package app.support;

import android.content.Context;

import java.util.ArrayList;

import lib3c.service.screen.lib3c_screen_receiver;

/**
 * Tells the screen listeners that the screen is back on: each reloads its state in the
 * background, then all are started on the UI thread.
 */
public final class ScreenOnTask extends LibTask<Void, Void, Void> {
	public final ArrayList<ContextCallbacks> listeners;
	public final Context context;

	public ScreenOnTask(Context context) {
		super();
		// A copy, so that listeners added or removed meanwhile do not change this run
		listeners = new ArrayList<>(lib3c_screen_receiver.listeners);
		this.context = context;
	}

	@Override
	public final Void doInBackground(Void... params) {
		for (ContextCallbacks listener : listeners) {
			listener.onInit(context);
		}
		return null;
	}

	@Override
	public final void onPostExecute(Void result) {
		for (ContextCallbacks listener : listeners) {
			listener.onStart(context);
		}
	}
}
