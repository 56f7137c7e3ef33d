/*
 * Checks off the UI thread whether the owner package's folder under /sdcard/Android/data exists.
 * It then shows or hides the view passed as the first execute argument and calls owner.runDelayed.
 */
package app.support;

import android.annotation.SuppressLint;
import android.view.View;

public final class DataDirCheckTask extends LibTask<View, Void, Void>  {
	public final OpenAppDialog owner;
	public boolean dataDirExists;
	public View view;

	public DataDirCheckTask(OpenAppDialog owner) {
		this.owner = owner;
	}

	@SuppressLint("SdCardPath")
	@Override
	public Void doInBackground(View... aView) {
		this.view = aView[0];
		dataDirExists = app.core.AtomicUpdater.of("/sdcard/Android/data/" + owner.packageName).exists();
		return null;
	}

	@Override
	public void onPostExecute(Void result) {
		if (dataDirExists) view.setVisibility(View.VISIBLE);
		else view.setVisibility(View.GONE);
		owner.runDelayed();
	}

}
