package app.support;

import android.app.Activity;
import android.view.View;
import android.widget.ListView;

import ccc71.tm.R;

/**
 * Hides the progress indicator and shows the loaded in-app items list.
 */
public final class InAppListLoader implements Runnable {
	public final InAppScreen owner;
	public final String[] items;
	public final String category;

	@Override
	public final void run() {
		// Hide the please standby indicator
		View progress_view = owner.dialog.findViewById(R.id.progress_indicator);
		if (progress_view != null) {
			progress_view.setVisibility(View.GONE);
		}

		// Show the in-app items list
		ListView view = owner.dialog.findViewById(R.id.lv_inapps);
		if (view != null) {
			Activity activity = owner.dialog.activity;
			InAppDialog.InAppAdapter adapter = new InAppDialog.InAppAdapter(activity, items, category, owner.dialog.productId);
			view.setAdapter(adapter);
			view.setOnItemClickListener(owner.dialog);
		}
	}

	public InAppListLoader(InAppScreen owner, String[] items, String category) {
		this.owner = owner;
		this.items = items;
		this.category = category;
	}
}
