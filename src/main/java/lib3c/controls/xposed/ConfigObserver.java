package lib3c.controls.xposed;

import android.os.FileObserver;
import android.util.Log;

import androidx.annotation.Nullable;

import app.core.FileSystem;

/**
 * Forwards the bare file name of each changed entry to the callback, which treats it as a hook
 * config name.
 */
public final class ConfigObserver extends FileObserver {
	public final String watchedName;
	public final lib3c_xposed_provider.lib3c_xposed_callback callback;

	public ConfigObserver(String dirpath, int i, String filename, lib3c_xposed_provider.lib3c_xposed_callback callback) {
		super(dirpath, i);
		this.watchedName = filename;
		this.callback = callback;
	}

	@Override
	public void onEvent(int event, @Nullable String path) {
		// Events without a path cannot be matched to a config and are dropped.
		if (path != null) {
			StringBuilder buffer = new StringBuilder("Notifying changes on ").append(watchedName)
											 .append(" - ")
											 .append(path)
											 .append(" event ")
											 .append(event);
			Log.w("3c.xposed", buffer.toString());
			String name = FileSystem.getFile(path).getName();
			callback.notifyChanges(name);
		}
	}
}
