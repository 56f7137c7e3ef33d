package lib3c.widgets.prefs;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import app.core.PreviewUpdateTask;

/**
 * View that shows a preview of widgets, reloading it when the widget id
 * changes.
 */
@SuppressLint("InlinedApi")
public class lib3c_widgets_preview extends LinearLayout {
	/**
	 * -1 means no widget: reloadPreview does nothing until a real ID is set.
	 */
	public int widgetId = -1;
	// FOR WIDGETS
	public final LinearLayout container;

	public lib3c_widgets_preview(Context context) {
		this(context, null);
	}

	public lib3c_widgets_preview(Context context, AttributeSet attrs) {
		super(context, attrs);

		container = new LinearLayout(context);

		/* Calculate height */
		int height = (int) (getContext().getResources().getDisplayMetrics().density * 90f);

		// The height is 90 dp converted to pixels. For example, density 2.0 gives 180 px.
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
						height);
		lp.gravity = Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL;
		lp.weight = 1f;
		container.setOrientation(LinearLayout.VERTICAL);
		addView(container, lp);
	}

	/**
	 * Widget structure update callback, reloads preview view
	 */
	public final void reloadPreview() {
		// skip invalid ids
		if (widgetId == -1)
			return;

		Context context = getContext();

		new PreviewUpdateTask(this, context).executeUI();
	}

	/**
	 * Renders the current widget again.
	 */
	public void refresh() {
		reloadPreview();
	}

	/**
	 * Drops the rendered views; the preview shows nothing until a widget ID is set again.
	 */
	public void recycle() {
		widgetId = -1;
		container.removeAllViews();
	}

	/**
	 * Recurses through every descendant so that no part of the preview takes focus or clicks.
	 */
	public static void disableInteraction(View v) {
		v.setFocusable(false);
		v.setClickable(false);
		if (v instanceof ViewGroup) {
			ViewGroup vg = ((ViewGroup) v);
			int i = 0, l = vg.getChildCount();
			for (; i < l; i++)
				disableInteraction(vg.getChildAt(i));
		}
	}

	/**
	 * Change widget reported to be the active one for this view
	 * 
	 * @param widgetId
	 *            unique ID of the widget
	 */
	public void setWidgetId(int widgetId) {
		// no repeated ID's
		if (this.widgetId != widgetId) {
			// assign widget
			this.widgetId = widgetId;

			// reload widget properties and view
			reloadPreview();
		}
	}

	/**
	 * Resetting to -1 after finalization makes any later reloadPreview call a no-op.
	 */
	@Override
	public final void finalize() throws Throwable {
		super.finalize();

		// stop receiving updates
		widgetId = -1;
	}
}
