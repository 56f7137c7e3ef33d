/*
 * Builds a value on demand according to kind. Kind 0 reads the "local_testing_dir" string from the
 * app's manifest meta-data. Kind 1 wraps the holder's Context in a ContextHelper. Any other kind
 * builds a TaskProvider from the ConfigHolder that the source provider yields.
 */
package app.support;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

public final class ContextFactory implements Provider {
	public final int kind;
	public final Provider source;
	@Override
	public Object get() {
		switch (this.kind) {
			case 0:
				// Kinds 0 and 1 need source to be an ActivityHolder. The default branch instead
				// calls source.get().
				Context context = ((ActivityHolder) this.source).getContext();
				try {
					PackageManager pm = context.getPackageManager();
					ApplicationInfo ai = pm.getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
					Bundle bundle = ai.metaData;
					// The result is null when the app has no meta-data bundle or no such key. It
					// is also null if the package lookup fails.
					if (bundle == null) {
						return null;
					}
				    return ai.metaData.getString("local_testing_dir");
				} catch (PackageManager.NameNotFoundException nameNotFoundException) {
					return null;
				}
			case 1:
				context = ((ActivityHolder) this.source).getContext();
				return new ContextHelper(context);
			default:
				ConfigHolder configHolder = (ConfigHolder) this.source.get();
				return new TaskProvider(configHolder);
		}
	}
	/**
	 * The arguments come provider first, then kind.
	 */
	public ContextFactory(Provider provider, int kind) {
		this.kind = kind;
		this.source = provider;
	}
}
