package lib3c.widgets.prefs;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Gallery;

import app.core.GalleryListener;
import app.core.WidgetChangeListener;
import app.core.WidgetLoadTask;

import java.util.ArrayList;

import lib3c.widgets.lib3c_widget_base;

/**
 * Gallery showing current widget with options for scroll to other widget.
 */
@SuppressLint("InlinedApi")
public class lib3c_widgets_gallery extends Gallery implements AdapterView.OnItemSelectedListener {
	public final Context context;
	public int widgetId;
	/**
	 * This is the same list object held by lib3c_widget_base, not a copy, so reloading the IDs
	 * there changes it here.
	 */
	public final ArrayList widgetIds;
	public WidgetChangeListener changeListener;
	public final ArrayList pendingItems = new ArrayList();
	public final GalleryListener selectListener = new GalleryListener(this);

	public lib3c_widgets_gallery(Context context) {
		this(context, null);
	}

	public lib3c_widgets_gallery(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public lib3c_widgets_gallery(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);

		this.context = context;

		pendingItems.clear();
		
		// get list of widgets
		if (isInEditMode()) {
			// The layout editor gets an empty list and starts no load task.
			widgetIds = new ArrayList();
		} else {
			lib3c_widget_base.loadWidgetIds(context);
			widgetIds = lib3c_widget_base.widgetIds;
			new WidgetLoadTask(this, widgetIds.size(), context, 2)
							.executeParallel();
		}
	}

	/**
	 * Get active widget - the one for which we show settings as well
	 * 
	 * @return active widget id
	 */
	public int getCurrentWidget() {
		try {
			// The selected item id is used as a list index. No selection or an out-of-range id
			// lands in the catch and yields 0.
			return (int) widgetIds.get((int) getSelectedItemId());
		} catch (Exception ex) {
			return 0;
		}
	}

	/**
	 * Set active widget - the one for which we show settings as well
	 * 
	 * @param appWidgetId
	 *            widget id to set
	 */
	public void setCurrentWidget(int appWidgetId) {
		// -1 is ignored and leaves the stored ID unchanged.
		if (appWidgetId == -1)
			return;

		widgetId = appWidgetId;
		
		int count = widgetIds.size();
		// The ID is stored even when the list is empty or lacks it. In that case the selection
		// does not move.
		if (count == 0)
			return;

		// find the widget we're looking for
		for (int i = 0; i < count; i++) {
			if ((int) widgetIds.get(i) == widgetId) {
				if (getSelectedItemPosition() != i) {
					// set current selected item in gallery
					setSelection(i, true);
				}
				break;
			}
		}
	}

	/**
	 * Set listener for widget change
	 * 
	 * @param l
	 *            listener to set; null to unset
	 */
	public void setOnWidgetChangeListener(WidgetChangeListener l) {
		changeListener = l;
	}

	/**
	 * Set selected widget id to passed value
	 * 
	 * @param widgetId
	 *            the widget id to set selected, otherwise nothing
	 */
	public void setWidgetId(int widgetId) {
		// The same ID returns early, so the listener swap below does not happen.
		if (this.widgetId == widgetId)
			return;

		this.widgetId = widgetId;

		/*
		 * we do this before setOnItemSelectedListener below so we don't get a
		 * callback to update settings
		 */
		setOnItemSelectedListener(null);

		setCurrentWidget(this.widgetId);

		// install the real callback
		setOnItemSelectedListener(this);
	}

	/**
	 * Get selected widget index
	 * 
	 * @return 0 based widget index for the selected widget, or 0 if none
	 */
	public int getSelectedIndex() {
		int count = widgetIds.size();
		if (count == 0)
			return 0;

		// find selected widget index
		for (int i = 0; i < count; i++) {
			// An ID missing from the list yields 0, the same as the first widget.
			if ((int) widgetIds.get(i) == widgetId) {
				return i;
			}
		}

		return 0;
	}

	/**
	 * Get number of active widgets
	 * 
	 * @return total number of active widgets
	 */
	public int getWidgetCount() {
		return widgetIds.size();
	}

	/**
	 * Renders the shown widget previews again.
	 */
	public void refresh() {
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (child instanceof lib3c_widgets_preview)
				((lib3c_widgets_preview) child).refresh();
		}
	}

	/**
	 * Drops the rendered previews.
	 */
	public void recycle() {
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (child instanceof lib3c_widgets_preview)
				((lib3c_widgets_preview) child).recycle();
		}
	}

	/**
	 * Handle item selected in gallery
	 */
	@Override
	public final void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
		// check if user selected a new widget
		if (widgetId == getCurrentWidget()) {
			return;
		}

		// store this widget id as selected
		widgetId = getCurrentWidget();

		// fire callback
		if (changeListener != null) {
			// Fires only when the selection maps to a different ID. While setWidgetId has the
			// listener detached, this handler does not run at all.
			changeListener.onWidgetChange(getCurrentWidget());
		}
	}

	/**
	 * Handle no item selected in gallery
	 */
	@Override
	public final void onNothingSelected(AdapterView<?> parent) {
		// not used
	}
}
