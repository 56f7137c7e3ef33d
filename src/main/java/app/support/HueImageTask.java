/*
 * Builds a tinted drawable from the given hue and saturation off the UI thread. It then sets the
 * drawable on the image view only if three things hold: the view's tag_hue tag still holds this
 * task as its first element, the task was not cancelled, and the view still has a parent.
 */
package app.support;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

import ccc71.tm.R;

/**
 * @brief hue image task
 */
public final class HueImageTask extends LibTask {
	public final int hue;
	public final int saturation;
	/**
	 * Set by doInBackground and read in onPostExecute; it is null until the background step has
	 * run.
	 */
	public BitmapDrawable drawable;
	public final Context context;
	public final ImageView imageView;
	
	public HueImageTask(int hue, int saturation, Context context, ImageView imageView) {
		super();
		this.context = context;
		this.hue = hue;
		this.saturation = saturation;
		this.imageView = imageView;
	}

	@Override
	public final Object doInBackground(Object[] params) {
		drawable = HueDrawables.getHueDrawable(context, hue, saturation);
		return null;
	}

	// Only apply the drawable if the view is still bound to this task
	@Override
	public final void onPostExecute(Object v) {
		final ImageView i = imageView;
		Object tag = i.getTag(R.id.tag_hue);
		if (tag instanceof Object[]) {
			if (((LibTask)((Object[])tag)[0]) == this && ! isCancelled() && i.getParent() != null) {
				i.setImageDrawable(drawable);
				i.invalidate();
			}
		}
    }

}
