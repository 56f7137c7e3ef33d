/*
 * Dialog that lets the user pick a widget and reports the chosen id to an OnSelectListener before
 * dismissing. onCreate loads widgets and categories on a background task, then shows either the
 * category list or, when the current selection is found, that category's widget list; both lists
 * share one item-click handler that tells rows apart by their tag type. Optional buttons report
 * the special values 0, -1 and -2. The constructor also probes temperature sensor paths once per
 * process through static CpuInfo fields, and marks temperature widgets disabled when none is
 * readable. The with... setters must be called before the dialog is shown.
 */
package ccc71.widget2;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatImageView;

import app.core.BackgroundTask;
import app.util.CommonUtils;
import cpu.CpuInfo;
import ccc71.dialog.BaseDialog;
import ccc71.prefs.AppPrefs;
import ccc71.res.DrawableRes;
import ccc71.res.LayoutIds;
import ccc71.ids.StringIds;
import app.resourceids.ViewIds;
import ccc71.shell.CommandRunner;
import ccc71.storage.FileEntry;
import ccc71.util.FileUtils;
import ccc71.widget.WidgetData;
import ccc71.widgets.CategoryInfo;
import ccc71.widgets.WidgetCategory;
import ccc71.widgets.WidgetInfo;
import ccc71.widgets.WidgetProvider;
import ccc71.widgets.WidgetProviderFactory;

import java.lang.ref.WeakReference;
import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

import lib3c.lib3c_root;
import lib3c.ui.widgets.lib3c_separator_view;
import lib3c.ui.widgets.lib3c_text_view;

public class WidgetPickerDialog extends BaseDialog implements AdapterView.OnItemClickListener, View.OnClickListener {
	public WidgetInfo [] widgets;
	public CategoryInfo [] categories;
	public float textSize;
	public int iconSize;
    public boolean showAppIcon;
    public boolean showRemove;
    public boolean showNothing;
    /**
     * String resource id for the nothing button, also used as that button's view id so onClick can
     * recognise it.
     */
    public int nothingId;
    public boolean filterOne;
    public boolean filterTwo;
    public OnSelectListener listener;
	public String title;
    /**
     * Widget id to highlight. The buttons treat -1 and -2 as their own selections.
     */
    public int selected;
    public boolean lightTheme;
    /**
     * True when the static probe ended with initialIndex -2; showWidgetList then hides one
     * temperature widget id.
     */
    public boolean tempDisabled;
	public int padding;
	
    public WidgetPickerDialog(Activity activity, String title, int selected) {
		super(activity);
		this.title = title;
		this.selected = selected;
		this.lightTheme = AppPrefs.isLightTheme();
		
		// initialize temperature selection if not done yet
		if (CpuInfo.initialIndex==-1) {
			CpuInfo cpuInfo = new CpuInfo(activity);
			// Rechecked after the CpuInfo constructor runs, so the scan is skipped if the index is
			// set by then.
			if (CpuInfo.initialIndex==-1) {
				for (int i = 0; i < CpuInfo.tempPaths.length; i++) {
					FileEntry testFile = CommonUtils.resolveFile(CpuInfo.tempPaths[i]);
					// A path counts if either resolveFile or lib3c_root.exists finds it.
					if (testFile.exists() || lib3c_root.exists(testFile.getPath())) {
	                    // Path 7 is skipped on one device model matched through Build.MODEL.
	                    if ((i == 7) && Build.MODEL.contains("IdeaTabA2109A"))
	                    	continue;
	                    
						// Path 2 is replaced by a concrete thermal zone. grep prints lines like
						// "/sys/class/thermal/thermal_zone3/type:cpu", which gives the temp path
						// ".../thermal_zone3/temp" and writes "enabled" to
						// ".../thermal_zone3/mode". If every zone is excluded, tempPaths[2] keeps
						// its old value.
						if (i == 2) {
	                		// use the first thermal zone that isn't a battery, camera or flash sensor
							ArrayList<String> lines = lib3c_root.grep("/sys/class/thermal/thermal_zone?/type", null);
	                		if (lines == null) {
		                		// Shell fallback for when lib3c_root.grep returns null. It uses su
		                		// when available and waits up to 15000 ms.
		                		CommandRunner cr = new CommandRunner("grep '.*' /sys/class/thermal/thermal_zone?/type", CommandRunner.suAvailable);
		                		cr.execute(15000);
		                		lines = cr.getOutput();
	                		}
	                		int cnt = lines.size();
	                		for (int idx = 0; idx < cnt; ++idx) {
	                			String line = lines.get(idx);
	                			int pos = line.indexOf(':');
	                			if (pos == -1)
	                				continue;
								String zone = line.substring(0, pos);
	    						String type = line.substring(pos+1).toLowerCase(Locale.getDefault());
								if (type.contains("bms") || type.contains("battery") || type.contains("gauge") ||
										type.contains("camera") ||
										type.contains("flash")) {
	    							continue;
	    						}
	    						CpuInfo.tempPaths[i] = zone.replace("/type", "/temp");
	    						lib3c_root.echoToFileWithNewline("enabled", zone.replace("/type", "/mode"), false);
	    						break;
	                		}
						}
						// The first path whose first line reads and does not contain "denied" is
						// chosen; later paths are not tried.
						String line = CommonUtils.readFirstLine(CpuInfo.tempPaths[i]);
						if ((line != null) && !line.contains("denied")) {
							CpuInfo.initialIndex = i;
							break;
						}
					}
				}
				if (CpuInfo.initialIndex == -1) {
					// Disable temperatures
					CpuInfo.initialIndex = -2;
				}
			}
			// The current value is read at most once per loadIntervalMs, measured from the static
			// lastLoadCheck.
			if (CpuInfo.initialIndex >= 0) {
				Date now = new Date();
				long now_milli = now.getTime();
				if (now_milli - CpuInfo.lastLoadCheck >= cpuInfo.loadIntervalMs) {
					CpuInfo.lastLoadCheck = now_milli;
					String line = CommonUtils.readFirstLine(CpuInfo.tempPaths[CpuInfo.initialIndex]);
					if (line != null) {
						// For path 4 the text after the first space is parsed, as a float
						// truncated to int when it has a dot, else as an int.
						if (CpuInfo.initialIndex == 4) {
							int loc = line.indexOf(' ');
							if (loc != -1) line = line.substring(loc);
							if (line.indexOf('.') != -1) {
								CpuInfo.freqIndex = (int) FileUtils.parseFloatOr(line, -1.0f);
							}
							else {
								CpuInfo.freqIndex = FileUtils.parseIntOr(line, -1);
							}
						}
						else {
							// Path 9 keeps the text after ':', and paths 9 and 10 drop everything
							// from the first ',' onward.
							if (CpuInfo.initialIndex == 9 || CpuInfo.initialIndex == 10) {
								if (CpuInfo.initialIndex == 9) {
									int loc = line.indexOf(':');
									if (loc != -1) line = line.substring(loc+1);
								}
								// if there's more than one number, remove the extra ones
								int loc = line.indexOf(',');
								if (loc != -1) line = line.substring(0, loc);
							}
							
							CpuInfo.freqIndex = FileUtils.parseIntOr(line, -1);
							// Values below -1 are made positive; exactly -1 is kept as the
							// parse-error marker.
							if (CpuInfo.freqIndex < -1) CpuInfo.freqIndex = -CpuInfo.freqIndex;
							// Scales the value by its size, for example 45000 becomes 45, 450
							// becomes 45 and 45 stays 45.
							if (CpuInfo.freqIndex > 1000000) CpuInfo.freqIndex /= 1000000;
							else if (CpuInfo.freqIndex > 1000) CpuInfo.freqIndex /= 1000;
							else if (CpuInfo.freqIndex > 200) CpuInfo.freqIndex /= 10;
						}
					}
					// A failed parse sets freqIndex to 0 and disables temperatures.
					if (CpuInfo.freqIndex == -1 ) {
						// disable on reading error
						CpuInfo.freqIndex = 0;
						CpuInfo.initialIndex = -2;
					}
				}
			}
			// A value of 0, whether from an error or read as 0, also disables temperatures; this
			// runs only during the first probe.
			if (CpuInfo.freqIndex == 0) {
				CpuInfo.initialIndex = -2;
			}
		}
		tempDisabled = (CpuInfo.initialIndex == -2);
		
		float scale = activity.getResources().getDisplayMetrics().density;
		// 5 dp padding converted to pixels with the display density.
		padding = (int) (5*scale);
	}
    
    public WidgetPickerDialog withNothingButton() {
    	showNothing = true;
    	// The string id also becomes the button's view id, so it must differ from the other button
    	// ids.
    	nothingId = StringIds.nothing;
    	return this;
    }
    
    public WidgetPickerDialog withSkipCurrent() {
    	filterOne = true;
    	// Lowers selected by one to match widget ids, because with filterOne set onItemClick
    	// reports id+1. For example a caller's 5 becomes 4, so widget 4 is highlighted and picking
    	// it returns 5 again.
    	selected--;
    	return this;
    }
    
    public static class CategoryAdapter extends BaseAdapter {
    	/**
    	 * The context and dialog are held only weakly; once either is collected, getView returns
    	 * the passed view unchanged.
    	 */
    	public WeakReference<Context> contextRef = null;
    	public WeakReference<WidgetPickerDialog> dialogRef = null;
    	public CategoryInfo [] categories = null;
    	
    	public CategoryAdapter(WidgetPickerDialog dialog, CategoryInfo [] categories) {
    		contextRef = new WeakReference<Context>(dialog.getContext());
    		dialogRef = new WeakReference<WidgetPickerDialog>(dialog);
    		this.categories = categories;
    	}
    	
		@Override
		public int getCount() {
			return categories.length;
		}

		@Override
		public Object getItem(int position) {
			return categories[position];
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@SuppressLint({ "ViewHolder", "InflateParams" })
		@Override
		public View getView(int position, View view, ViewGroup parent) {
			Context context = contextRef.get();
    		if (context == null) return view;

    		WidgetPickerDialog dialog = dialogRef.get();
    		if (dialog == null) return view;
    		
			CategoryInfo i = categories[position];
			if (i == null) return view;
			
			if (view == null) {
				view = createCategoryViewOf(dialog, i);
			}
			else {
				// A recycled row has the icon as child 0 and the text as child 1, the order
				// createCategoryView builds.
				LinearLayout ll = (LinearLayout) view;
				AppCompatImageView iv = (AppCompatImageView) ll.getChildAt(0);
				TextView tv = (TextView) ll.getChildAt(1);

				// Uses size as the image resource and index as the text resource, as
				// createCategoryView does.
				iv.setImageResource(i.size);
				tv.setText(i.index);
			}
			
			// The CategoryInfo tag is what makes onItemClick open this category's widget list.
			view.setTag(i);

			return view;
		}
	}
    
    public static class WidgetAdapter extends BaseAdapter {
    	public WeakReference<Context> contextRef = null;
    	public WeakReference<WidgetPickerDialog> dialogRef = null;
    	public WidgetInfo [] widgets = null;
    	public int selected;
    	public float textSize;
    	
    	public WidgetAdapter(WidgetPickerDialog dialog, WidgetInfo [] widgets, int selected, float textSize) {
    		contextRef = new WeakReference<Context>(dialog.getContext());
    		dialogRef = new WeakReference<WidgetPickerDialog>(dialog);
    		this.widgets = widgets;
    		this.selected = selected;
    		this.textSize = textSize;
    	}
    	
		@Override
		public int getCount() {
			return widgets.length;
		}

		@Override
		public Object getItem(int position) {
			return widgets[position];
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@SuppressLint({ "ViewHolder", "InflateParams" })
		@Override
		public View getView(int position, View view, ViewGroup parent) {
			Context context = contextRef.get();
    		if (context == null) return view;

    		WidgetPickerDialog dialog = dialogRef.get();
    		if (dialog == null) return view;
    		
			WidgetInfo i = widgets[position];
			// A null entry returns the recycled view as is, which may be null.
			if (i == null) return view;
			
			TextView tv;
			if (view == null) {
				LinearLayout ll = new LinearLayout(context);
				view = ll;
			
				tv = new lib3c_text_view(context);
				ll.addView(tv);
				tv.setTextSize(textSize);
				((LinearLayout.LayoutParams) tv.getLayoutParams()).gravity = Gravity.CENTER;
				((LinearLayout.LayoutParams) tv.getLayoutParams()).setMargins(5, 5, 5, 5);
				tv.setPadding(dialog.padding, dialog.padding, dialog.padding, dialog.padding);
			}
			else {
				LinearLayout ll = (LinearLayout) view;
				tv = (TextView) ll.getChildAt(0);
			}

			tv.setText(i.layoutRes);
			
			view.setTag(i);
			// The row whose id equals selected is bold on a translucent background: black at alpha
			// 0x20 on the light theme, white otherwise.
			if (selected == i.id) {
				tv.setTypeface(Typeface.DEFAULT, Typeface.BOLD);
				view.setBackgroundColor(dialog.lightTheme ? 0x20000000 : 0x20ffffff);
			} else {
				tv.setTypeface(Typeface.DEFAULT, Typeface.NORMAL);
				view.setBackgroundColor(Color.TRANSPARENT);
			}

			return view;
		}
    }
    
    public interface OnSelectListener {
    	void onSelect(int which);
    }
    
    /**
     * Replaces the whole content view: a 2 px separator, the category list, then the button bar;
     * the item click goes to onItemClick.
     */
    public final void showCategoryList() {
		Context context = getContext();

		LinearLayout view = new LinearLayout(context);
		view.setOrientation(LinearLayout.VERTICAL);

		// add a separator
		lib3c_separator_view header_separator = new lib3c_separator_view(context);
		view.addView(header_separator, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 2));

		// add the category ListView
		ListView list = new ListView(context);
		view.addView(list);

    	// add the buttons
		view.addView(createButtonBar());

		setContentView(view, null);
		
		// set up the category adapter and list view
		CategoryAdapter category_adapter = new CategoryAdapter(this, categories);
		list.setAdapter(category_adapter);
		list.setOnItemClickListener(this);
	}
    
    /**
     * Builds an icon-then-text row. iconSize and textSize come from onCreate, so this must run
     * after it.
     */
    public final LinearLayout createCategoryView(CategoryInfo c) {
		Context context = getContext();
		
    	// create a split category item (icon, text)
		LinearLayout ll = new LinearLayout(context);
		AppCompatImageView iv = new AppCompatImageView(context);
		TextView tv = new lib3c_text_view(context);
		ll.addView(iv, new LinearLayout.LayoutParams(iconSize, iconSize));
		((LinearLayout.LayoutParams) iv.getLayoutParams()).setMargins(5, 5, 5, 5);
		ll.addView(tv);
		tv.setTextSize(textSize);
		((LinearLayout.LayoutParams) tv.getLayoutParams()).gravity = Gravity.CENTER_VERTICAL;
		((LinearLayout.LayoutParams) tv.getLayoutParams()).setMargins(10, 5, 5, 5);
		tv.setPadding(padding, padding, padding, padding);
		
		iv.setImageResource(c.size);
		tv.setText(c.index);

		return ll;
    }
    
    public final LinearLayout createButtonBar() {
		Context context = getContext();
		
    	LinearLayout view = new LinearLayout(context);
    	
    	// Each button gets weight 1, so the shown buttons split the width equally.
    	if (showAppIcon) {
	    	Button b = new AppCompatButton(context);
	    	b.setText(StringIds.display_icon);
	    	b.setId(ViewIds.app_icon);
	    	b.setOnClickListener(this);
	    	// The app-icon and nothing buttons both use the usage colour when selected is -1, and
	    	// the remove button uses it when selected is -2.
	    	if (selected == -1)
    			b.setTextColor(AppPrefs.getUsageColor());
	    	view.addView(b, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, 1.0f));
    	}
    	
    	if (showRemove) {
	    	Button b = new AppCompatButton(context);
	    	b.setText(StringIds.remove);
	    	b.setId(ViewIds.remove);
	    	b.setOnClickListener(this);
	    	if (selected == -2)
    			b.setTextColor(AppPrefs.getUsageColor());
	    	view.addView(b, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, 1.0f));
    	}
    	
    	if (showNothing) {
	    	Button b = new AppCompatButton(context);
	    	b.setText(nothingId);
	    	b.setId(nothingId);
	    	b.setOnClickListener(this);
	    	if (selected == -1)
    			b.setTextColor(AppPrefs.getUsageColor());
	    	view.addView(b, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, 1.0f));
    	}

    	// The 1 px separator and vertical wrapper are added only when at least one button is
    	// shown; otherwise an empty row is returned.
    	if (showAppIcon || showRemove || showNothing) {
    		// add a separator above the buttons
    		LinearLayout ll = new LinearLayout(context);
    		ll.setOrientation(LinearLayout.VERTICAL);
    		
    		lib3c_separator_view separator = new lib3c_separator_view(context);
    		ll.addView(separator, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1));
	    	
    		ll.addView(view);
    		
    		view = ll;
    	}

		return view;
    }
    
    public final void showWidgetList(CategoryInfo category, int selected) {
		Context context = getContext();
		
    	LinearLayout view = new LinearLayout(context);
    	view.setOrientation(LinearLayout.VERTICAL);

		// add a separator
		lib3c_separator_view header_separator = new lib3c_separator_view(context);
		view.addView(header_separator, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 2));
    	
		// add the category label and title
		LinearLayout ll = createCategoryView(category);
		view.addView(ll);
		
		// add the collapse button
		AppCompatImageView iv = new AppCompatImageView(context);
		if (lightTheme) iv.setImageResource(DrawableRes.navigation_collapse_light);
		else iv.setImageResource(DrawableRes.navigation_collapse);
		// The collapse icon goes in at index 0, so the header row reads collapse, icon, text;
		// clicking the row reaches onClick's last branch and returns to the category list.
		ll.addView(iv, 0);
		((LinearLayout.LayoutParams) iv.getLayoutParams()).gravity = Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL;
		
		ll.setOnClickListener(this);
		
		lib3c_separator_view separator = new lib3c_separator_view(context);
		view.addView(separator, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1));
		
    	// add the widget list view
		ListView list = new ListView(context);
		view.addView(list);

    	// add the buttons
		view.addView(createButtonBar());

    	// finally set the view
		setContentView(view, null);
		
		// select all widgets in the current category
		WidgetCategory cat = category.category;
		ArrayList<WidgetInfo> list_widgets = new ArrayList<WidgetInfo>();
		for (WidgetInfo widget : widgets) {
			// Keeps widgets of this category. When temperatures are disabled it drops id 8 if the
			// app-icon button is shown and id 7 if it is not.
			if ((widget.category == cat) && (!tempDisabled || ((showAppIcon && (widget.id != 8)) || ((!showAppIcon && (widget.id != 7)))))) {
				if (filterOne || filterTwo) {
					Constructor<?> [] constructors = widget.providerClass.getConstructors();
					// Should have at least one constructor
					if (constructors.length != 0) {
						try {
							// A throwaway instance is built through the first public constructor
							// with (context, null, null) to query isResizable and isVisible;
							// widgets that fail to build stay in the list.
							WidgetData dummyInstance = (WidgetData) constructors[0].newInstance(context, null, null);
							if (filterOne && !dummyInstance.isResizable()) {
								continue;
							}
							if (filterTwo && !dummyInstance.isVisible()) {
								continue;
							}
						} catch (Exception e) {
							// widgets that can't be instantiated stay in the list
						}
					}
				}
				list_widgets.add(widget);
			}
		}
    	// The adapter gets the selected argument, which onCreate takes from the field.
    	WidgetAdapter widget_adapter = new WidgetAdapter(this, list_widgets.toArray(new WidgetInfo[0]), selected, textSize);
		list.setAdapter(widget_adapter);
		list.setOnItemClickListener(this);
	}
    
	@Override
	public void onItemClick(AdapterView<?> parent, View item, int position, long id) {
		// The tag set in getView tells rows apart: a CategoryInfo opens its widget list, and any
		// other tag is taken as a WidgetInfo and reported.
		if (item.getTag() instanceof CategoryInfo) {
			CategoryInfo category = (CategoryInfo) item.getTag();
			
			showWidgetList(category, selected);
		}
		else {
			WidgetInfo widget = (WidgetInfo) item.getTag();
			if (listener != null)
				listener.onSelect(showAppIcon || filterOne ? widget.id+1 : widget.id);
			dismiss();
		}
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		textSize = AppPrefs.getFontSize();
		
		DisplayMetrics metrics = getContext().getResources().getDisplayMetrics();
		int iconSizeDP = 32;
		// A 32 dp icon in pixels, for example 64 at density 2.0.
		iconSize = (int) (iconSizeDP * metrics.density);
		
		// A loading layout stays up until the background task finishes and one of the list views
		// replaces it.
		setContentView(LayoutIds.at_loading);
		setTitle(title);
		
		final Context context = getContext();
		
		new BackgroundTask() {
			public CategoryInfo selectedCategory = null;
			
			@Override
			public Object doInBackground(Object[] params) {
				WidgetProvider wp = WidgetProviderFactory.getProvider();
    			// Fills the dialog's fields off the UI thread; onPostExecute and the list builders
    			// read them afterwards.
    			widgets = wp.getAvailableWidgets();
    			categories = wp.getAvailableCategories();
				
    			// add the localized strings
    			WidgetCategory cat = null;
    			for (WidgetInfo w : widgets) {
					w.label = context.getString(w.layoutRes);
	    			// Finds the category of the widget whose id equals selected, so the dialog can
	    			// open on that category.
	    			if (w.id == getSelected(WidgetPickerDialog.this)) {
	    				cat = w.category;
	    			}
    			}
    			for (CategoryInfo c : getCategories(WidgetPickerDialog.this)) {
					c.name = context.getString(c.index);
					if ((cat != null) && (c.category == cat))
						selectedCategory = c;
    			}
    			
				return null;
			}

    		@Override
    		public void onPostExecute(Object result) {
    			// A cancelled task leaves the loading layout in place; an empty or null widget
    			// list closes the dialog.
    			if (! isCancelled()) {
    				if (widgets == null || widgets.length == 0) {
    					dismiss();
        				return;
    				}
    				
    				// open the category of the selected widget directly
    				if (selectedCategory != null) {
    					showWidgetList(selectedCategory, getSelected(WidgetPickerDialog.this));
    				}
    				else {
        				showCategoryList();
    				}
    			}
    		}
		}.executeUI(new Void[0]);
	}
	
	@Override
	public void onClick(View view) {
		if (view.getId() == nothingId) {
			if (listener != null) {
				// Reports -1, except 0 when filterOne is set without the app-icon button.
				listener.onSelect(!filterOne || showAppIcon ? -1 : 0);
			}
			dismiss();
		}
		else if (view.getId() == ViewIds.app_icon) {
			if (listener != null) {
				listener.onSelect(0);
			}
			dismiss();
		}
		else if (view.getId() == ViewIds.remove) {
			if (listener != null) {
				listener.onSelect(-2);
			}
			dismiss();
		}
		else {
			// retract -> collapse
			showCategoryList();
		}
		
	}
	
	/* Get the currently selected widget when the dialog is running */
	public static int getSelected(WidgetPickerDialog pickerDialog) {
		return pickerDialog.selected;
	}
	
	/* Get the current widget categories when the dialog is running */
	public static CategoryInfo[] getCategories(WidgetPickerDialog pickerDialog) {
		return pickerDialog.categories;
	}

	/* Create category view based on an item */
	public static LinearLayout createCategoryViewOf(WidgetPickerDialog pickerDialog, CategoryInfo i) {
		return pickerDialog.createCategoryView(i);
	}
}
