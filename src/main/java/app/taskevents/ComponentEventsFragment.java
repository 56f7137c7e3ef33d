/*
 * Lists a package's components together with the intent actions each one declares, filtered by the
 * search query, and lets the user enable or disable components through root shell commands.
 * onCreate loads the parallel action-name and description arrays and takes the manifest data from
 * the hosting task_viewer, so it must run before collectEvents builds the component list and the
 * name-keyed event map that ExpandableEventsAdapter shows as groups and children. Row clicks come
 * back to onClick, which opens a dialog with the action's description. onCheckedChanged runs the
 * state change on a BackgroundTask, records it in the app_settings table and reports or reverts on
 * the UI thread.
 */
package app.taskevents;

import android.annotation.SuppressLint;
import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Context;
import android.content.pm.ComponentInfo;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;

import app.util.CommonUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;

import apps.ManifestParser;
import apps.PackageUtils;
import app.ui.TabbedActivity;
import ccc71.adapter.ExpandableAdapter;
import app.core.BackgroundTask;
import ccc71.cache.AppsDbHelper;
import app.support.ConfirmDialog;
import ccc71.ids.ArrayIds;
import ccc71.ids.DrawableRes;
import ccc71.ids.StringIds;
import ccc71.netstats.AppStats;
import ccc71.netstats.ProcessList;
import ccc71.prefs.AppPrefs;
import ccc71.searchlist.SearchFragment;
import ccc71.util.PackageCommands;
import lib3c.db.RefCountedDatabase;

import lib3c.app.task_manager.activities.task_viewer;
import lib3c.lib3c_root;
import lib3c.ui.widgets.lib3c_text_view;

@SuppressLint("InlinedApi")
public class ComponentEventsFragment extends SearchFragment implements CompoundButton.OnCheckedChangeListener, View.OnClickListener {
    /**
     * Manifest data taken from the host activity in onCreate; collectEvents reads its activities
     * and their declared actions.
     */
    public ManifestParser startupRegistry;
    public String packageName;
    public String processId;
    public ProcessList settingsStore;
    /**
     * Parallel to eventDescriptions: index i of one matches index i of the other, so both arrays
     * must stay the same length and order.
     */
    public String [] eventNames;
    public String [] eventDescriptions;
    public boolean lightTheme;
    public int textColor = Color.BLACK;
    public int sortMode;
    public int displayMode;
    
    /**
     * Expandable list with one group per component and one child per matching action, both read
     * from the array and map that collectEvents fills.
     */
    public static class ExpandableEventsAdapter extends ExpandableAdapter {
    	public LinearLayout.LayoutParams rowParams = new LinearLayout.LayoutParams(
            	LinearLayout.LayoutParams.MATCH_PARENT, 
            	LinearLayout.LayoutParams.WRAP_CONTENT);
        public WeakReference<ComponentEventsFragment> fragmentRef;
        public HashMap<String, ArrayList<String[]>> eventsByComponent;
        public ComponentInfo [] components;
        public float density;
        public LinearLayout.LayoutParams iconParams = new LinearLayout.LayoutParams(
            	LinearLayout.LayoutParams.WRAP_CONTENT, 
            	LinearLayout.LayoutParams.WRAP_CONTENT);
        /**
         * Fixed at construction, so recycled child rows always have the child order this mode
         * built: a description text instead of an icon on large screens, an info icon otherwise.
         */
        public boolean noIconMode;
        
		/**
		 * The fragment is held weakly so the adapter does not keep a destroyed fragment alive;
		 * fragmentRef.get() may therefore return null later.
		 */
		public ExpandableEventsAdapter(ComponentEventsFragment fragment, ComponentInfo [] components, HashMap<String, ArrayList<String[]>> eventsByComponent) {
			super(fragment.getAppContext(), false);
			showIndicator = false;
			fragmentRef = new WeakReference<ComponentEventsFragment>(fragment);
			noIconMode = CommonUtils.hasLargeScreen(appContext);
			this.components = components;
			this.eventsByComponent = eventsByComponent;
			Log.w("3c.app.tm", "Received " + this.eventsByComponent.size() + " events");
	        ////////////////////////////////////
	        // create the layout params
	        density = appContext.getResources().getDisplayMetrics().density;
	        // Margins are given in dp and converted to pixels by truncation, for example 2 dp at
	        // density 1.5 gives 3 px and 5 dp gives 7 px.
	        rowParams.bottomMargin = (int)(2.0f*density);
	        rowParams.topMargin = (int)(2.0f*density);
	        rowParams.gravity = Gravity.CENTER_VERTICAL;
	        iconParams.bottomMargin = (int)(2.0f*density);
	        iconParams.topMargin = (int)(2.0f*density);
	        iconParams.rightMargin = iconParams.leftMargin = (int)(5.0f*density);
	        iconParams.gravity = Gravity.CENTER_VERTICAL;
	    }

		@Override
		public Object getGroup(int groupPosition) {
			return components[groupPosition];
		}

		@Override
		public int getGroupCount() {
			return components.length;
		}

		@Override
		public long getGroupId(int groupPosition) {
			return groupPosition;
		}

		@Override
		public Object getChild(int groupPosition, int childPosition) {
			ComponentInfo info = components[groupPosition];
			return eventsByComponent.get(info.name);
		}

		@Override
		public long getChildId(int groupPosition, int childPosition) {
			return childPosition;
		}

		/**
		 * Components with no entry in the map show as groups without children instead of failing.
		 */
		@Override
		public int getChildrenCount(int groupPosition) {
			ComponentInfo info = components[groupPosition];
			ArrayList<String[]> events = eventsByComponent.get(info.name);
			if (events != null) {
				Log.w("3c.app.tm", "Group " + info.name + " has " + events.size() + " events");
				return events.size();
			}
			return 0;
		}

		/**
		 * A recycled view is assumed to be the LinearLayout built below with the name label as its
		 * only child.
		 */
		@Override
		public View bindGroupView(int groupPosition, View convertView, ViewGroup parent) {
			TextView txtName;
	        if (convertView != null) {
	            txtName = (TextView) ((LinearLayout) convertView).getChildAt(0);
	        }
	        else {
	        	LinearLayout baseLayout = new LinearLayout(appContext);
	        	convertView = baseLayout;
                baseLayout.setPadding((int)(5*density), (int)(5*density), (int)(5*density), (int)(5*density));
	            txtName = new lib3c_text_view(appContext);
	            txtName.setGravity(Gravity.CENTER_VERTICAL);
	            txtName.setTextSize(AppPrefs.getFontSize() - 2);
	            baseLayout.addView(txtName, rowParams);
	        }
	        String name = components[groupPosition].name;
            String pkg = components[groupPosition].packageName;
            if (name.startsWith(pkg+".")) name = name.substring(pkg.length() + 1);
			txtName.setText(name);
			return convertView;
		}

		/**
		 * Builds or recycles a row for one action: its short name, plus either its description
		 * text or an info icon whose click shows the description.
		 */
		@Override
		public View bindChildView(int groupPosition, int childPosition, View convertView, ViewGroup parent) {
			TextView txtName;
			TextView txtDescription = null;
			ImageView icon;
			String text = null;
			LinearLayout baseLayout;
			
			ComponentInfo component = components[groupPosition];
			ArrayList<String[]> events = eventsByComponent.get(component.name);
			
	        // Child indexes depend on noIconMode: icon at 0 and name at 1 normally, name at 0 and
	        // description at 1 on large screens.
	        if (convertView != null) {
                baseLayout = (LinearLayout) convertView;
                if (noIconMode == false) { 
                	icon = (ImageView) baseLayout.getChildAt(0);;
                	txtName = (TextView) baseLayout.getChildAt(1);;
                }
                else {
                	icon = null;
                	txtName = (TextView) baseLayout.getChildAt(0);
    	            txtDescription = (TextView) baseLayout.getChildAt(1);
                }
            }
            else {
            	baseLayout = new LinearLayout(appContext);
            	convertView = baseLayout;
                baseLayout.setPadding((int)(5*density), (int)(5*density), (int)(5*density), (int)(5*density));
                if (noIconMode == false) {
            		icon = new AppCompatImageView(appContext);
            		icon.setScaleType(ImageView.ScaleType.FIT_CENTER);
            		if (AppPrefs.isLightTheme())
            		    ((AppCompatImageView)icon).setImageResource(DrawableRes.ic_action_about_light);
            		else
            		    ((AppCompatImageView)icon).setImageResource(DrawableRes.ic_action_about);
            		// Clicks on the whole row go to the fragment's onClick, which reads the
            		// description from the row's tag set further down.
            		baseLayout.setOnClickListener(fragmentRef.get());
            		baseLayout.addView(icon, iconParams);
            	}
                else
            		icon = null;
	            txtName = new lib3c_text_view(appContext);
	            txtName.setGravity(Gravity.CENTER_VERTICAL);
	            txtName.setTextSize(AppPrefs.getFontSize() - 2);
	            baseLayout.addView(txtName, iconParams);
	            if (noIconMode) {
                	txtDescription = new lib3c_text_view(appContext);
                	txtDescription.setGravity(Gravity.CENTER_VERTICAL);
                	txtDescription.setTextSize(AppPrefs.getFontSize() - 2);
                	baseLayout.addView(txtDescription, rowParams);
            	}
	            
	        }
            
            if (events != null) {
            	String name = events.get(childPosition)[0];
            	String description = events.get(childPosition)[1];
    			txtName.setText(name);
                if (txtDescription != null)
					txtDescription.setText(description);
            	else if (icon != null) {
            		text = description;
            		icon.setTag(text);
            	}
                // The description may be null for an action not found in eventNames; onClick then
                // shows the generic custom-event text.
                baseLayout.setTag(description);
            }
            
			return convertView;
		}
     }
    
    /**
     * Flat list of components, one text row each, showing names shortened the same way as the
     * group rows above.
     */
    public static class ComponentAdapter extends BaseAdapter {
		public ComponentInfo [] components;
        public LinearLayout.LayoutParams itemParams = new LinearLayout.LayoutParams(
            	LinearLayout.LayoutParams.MATCH_PARENT, 
            	LinearLayout.LayoutParams.WRAP_CONTENT);
        public float density;
        public Context context;
		
		public ComponentAdapter(ComponentEventsFragment fragment, ComponentInfo [] components) {
			this.context = fragment.getAppContext();
			new WeakReference<ComponentEventsFragment>(fragment);
			this.components = components;
	        density = context.getResources().getDisplayMetrics().density;
			itemParams.topMargin = itemParams.bottomMargin = (int)(2.0f*density);
			itemParams.weight = 1.0f;
			itemParams.gravity = Gravity.CENTER_VERTICAL;
	    }
		@Override
		public int getCount() {
			return components.length;
		}
		@Override
		public Object getItem(int position) {
			return components[position];
		}
		@Override
		public long getItemId(int position) {
			return position;
		}
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			TextView txtName;
	        if (convertView != null) {
	            txtName = (TextView) ((LinearLayout) convertView).getChildAt(0);
	        }
	        else {
	        	LinearLayout baseLayout = new LinearLayout(context);
	        	convertView = baseLayout;
                baseLayout.setPadding((int)(5*density), (int)(5*density), (int)(5*density), (int)(5*density));
	            txtName = new lib3c_text_view(context);
	            txtName.setGravity(Gravity.CENTER_VERTICAL);
	            txtName.setTextSize(AppPrefs.getFontSize() - 2);
	            baseLayout.addView(txtName, itemParams);
	        }
	        String name = components[position].name;
            String pkg = components[position].packageName;
            if (name.startsWith(pkg+".")) name = name.substring(pkg.length() + 1);
			txtName.setText(name);
			return convertView;
		}
    }
    
    /**
     * Appends each component that matches the query to componentList and maps its name to a list
     * of {shortName, description} pairs; with a null query every component is kept.
     */
    public void collectEvents(ComponentInfo [] components, ArrayList<ComponentInfo> componentList, HashMap<String, ArrayList<String[]>> eventsByComponent) {
		for (ComponentInfo component : components) {
			// check if we search this activity
			boolean hasEvent = (query == null || component.name.toLowerCase().contains(query));
			// add this activity
			ArrayList<String[]> events = new ArrayList<String[]>();
			// All manifest entries with the same name add to one list, so an activity declared
			// twice merges its actions.
			for (ManifestParser.ManifestComponent activity : startupRegistry.activities) {
				if (activity != null && activity.name != null && activity.name.equals(component.name)) {
					for (String event : activity.actions) {
						// decode and test
						String description = null;
						int i, count = eventNames.length;
						for (i=0; i<count; i++) {
							if (eventNames[i].equals(event)) {
								break;
							}
						}
						// Linear search over eventNames; a miss is turned into -1 so no
						// description is looked up.
						if (i == count) i = -1;
						
						boolean eventOK = (query == null || event.toLowerCase().contains(query));
						if (eventOK) {
							if (i != -1) description = eventDescriptions[i];
							// The description was found with the full action string, and only the
							// displayed name is cut to the text after the last dot, for example
							// "x.y.BOOT" becomes "BOOT".
							int dot = event.lastIndexOf('.');
							if (dot != -1) event = event.substring(dot + 1);
							events.add(new String[] { event, description });
							hasEvent = true;
						}
					}
				}
			}
			// A component is kept when its own name matches or at least one of its actions
			// matched, so a name match can come with an empty event list.
			if (hasEvent) {
				componentList.add(component);
				eventsByComponent.put(component.name, events);
			}
		}
	}
    
	/**
	 * The checkbox tag is expected to be an Object array with the package at index 1 and either
	 * space-separated component names or null (meaning the whole package) at index 2.
	 */
	@Override
	public void onCheckedChanged(CompoundButton checkbox, final boolean isChecked) {
		if (((TabbedActivity)getActivity()) == null)
			// fragment not attached
			return;
		
		final Object [] params = (Object []) checkbox.getTag();
		final boolean enabled = isChecked; 
		final String pkg = (String) params [1];
		final String names = (String) params [2];
		
		// The shell commands and the database write run off the UI thread; onPostExecute rereads
		// the component state to judge whether the change took effect.
		new BackgroundTask<Void, Void, Void>() {
			boolean disabled;
			boolean changed = false;
			
			@Override
			public void onPostExecute(Void result) {
				TabbedActivity activity = (TabbedActivity) ComponentEventsFragment.this.getActivity();
				if (activity == null || activity.isFinishing() || !changed) {
					return;
				}
				// report the result
				boolean dis = PackageUtils.isComponentDisabled(activity, pkg, names);
				// Success means the state flipped: if it was disabled (disabled true) and enabling
				// worked, dis is now false, so !true == false and the enable-ok message shows.
				if ((!disabled) == dis) {
					// new state differs from the previous one => change applied
					CommonUtils.showSnackbarForView(checkbox, (dis ? StringIds.text_startup_disable_ok : StringIds.text_startup_enable_ok), false);
					return;
				}
				// When the state did not change, the failure message shows and the checkbox is set
				// back to its previous value.
				CommonUtils.showSnackbarForView(checkbox, (dis ? StringIds.text_startup_enable_ko : StringIds.text_startup_disable_ko), false);
				checkbox.setChecked(!enabled);
			}
			
			@Override
			public Void doInBackground(Void... params) {
				TabbedActivity activity = (TabbedActivity) ComponentEventsFragment.this.getActivity();
				if (activity == null) {
					return null;
				}
				// The current state is read first so that a request matching it does nothing;
				// changed then stays false and onPostExecute returns early.
				disabled = PackageUtils.isComponentDisabled(activity, pkg, names);
				
				// A change is needed only when the wanted state differs from the current one:
				// disabled true with enabled true means enable, both false means disable.
				if (disabled == enabled) {
					RefCountedDatabase helper = new AppsDbHelper(activity);
					changed = true;
		            if (disabled) {
	            		// enable
	            		StringBuilder sb = new StringBuilder();
	            		// A null names value targets the whole package with a single enable
	            		// command; otherwise each space-separated name is enabled as package/class
	            		// through ComponentName.flattenToString.
	            		if (names == null) {
		            		sb.append(PackageCommands.COMMAND_PREFIX).append("enable ").append(pkg).append("\n");
		            		lib3c_root.runScriptWithTimeout(true, sb.toString());
	            		}
	            		else {
	            			lib3c_root.runScriptWithTimeout(true, sb.toString());
		            		String [] comps = names.split(" ");
		            		for (String comp : comps) {
		            			ComponentName cn = new ComponentName(pkg, comp);
		            			lib3c_root.runScriptWithTimeout(true, PackageCommands.COMMAND_PREFIX + "enable " + " " + cn.flattenToString());
		            		}
	            		}
		                
		                // Enabling removes the stored app_settings row for this package and name;
		                // database errors are only logged, so the shell change stands either way.
		                try {
		                	helper.getDB().delete("app_settings", "package=? AND name=?", new String[] { String.valueOf(pkg), String.valueOf(names) });
		                }
		                catch (Exception e) {
		                    Log.e("3c.apps", "Failed to delete fav", e);
		                }
		            }
		            else {
		                // disable
		            	String mode = "disable";
		            	// A whole package uses the "disable-user" form, while single components
		            	// use plain "disable".
		            	if (names == null) mode += "-user";
	            		StringBuilder sb = new StringBuilder();
	            		if (names == null) {
	            			sb.append(PackageCommands.COMMAND_PREFIX).append(mode).append(" ").append(pkg).append("\n");
	                        lib3c_root.runScriptWithTimeout(true, sb.toString());
	            		}
	            		else {
		            		String [] comps = names.split(" ");
		            		
		            		for (String comp : comps) {
		            			ComponentName cn = new ComponentName(pkg, comp);
		            			lib3c_root.runScriptWithTimeout(true, PackageCommands.COMMAND_PREFIX + mode + " " + cn.flattenToString());
		            		}
	            		}
		                
		                // Disabling stores a row of type 2 keyed by package and names, the same
		                // pair that enabling later deletes.
		                ContentValues values = new ContentValues();
		                values.put("package", pkg);
		                values.put("name", names);
		                values.put("type", 2);
		                try {
		                    helper.getDB().insert("app_settings", null, values);
		                }
		                catch (Exception e) {
		                	Log.e("3c.apps", "Failed to store fav", e);
		                }
		            }
		            // Closed after either branch, since a new helper is opened for each change.
		            helper.close();
				}
				return null;
			}
			
		}.execute();
	}
	
	/**
	 * Shows a dialog with the clicked event's description, or with the generic custom-event text
	 * when the row has no description.
	 */
	@Override
	public void onClick(View v) {
		TabbedActivity activity = (TabbedActivity) getActivity();
		if (activity == null || activity.isFinishing()) {
			return;
		}
		// Rows built by the adapter get no id, so getId() returns View.NO_ID and the String tag
		// decides the text; a positive id is used as an index into eventDescriptions.
		int pos = v.getId(); 
		Object name = v.getTag();
		if (pos > 0) {
			name = eventDescriptions[pos];
			new ConfirmDialog(activity, (String) name, null, false, false);
			return;
		}
		else if (name instanceof String) {
			new ConfirmDialog(activity, (String) name, null, false, false);
			return;
		}
		else {
			new ConfirmDialog(activity, activity.getString(StringIds.text_custom_event), null, false, false);
			return;
		}
    }
	
    /**
     * Loads the name and description arrays, reads the pid and package from the arguments and
     * takes the manifest data from the host, which must be a task_viewer since the cast below
     * throws otherwise.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Context context = getAppContext();

        textColor = AppPrefs.getDefaultColor();
        lightTheme = AppPrefs.isLightTheme();
        
        eventNames = getResources().getStringArray(ArrayIds.event_names);
        eventDescriptions = getResources().getStringArray(ArrayIds.event_descriptions);
        
        sortMode = AppPrefs.getSystemColor();
        displayMode = AppPrefs.getUserColor();
        settingsStore = new ProcessList(context, null);
        
        Bundle extras = getArguments();
        if (extras != null) {
        	processId = extras.getString("ccc71.at.pid");
        	packageName = extras.getString("ccc71.at.packagename");
        }
        
		// get the data source
		TabbedActivity a = (TabbedActivity) getActivity();
		if (a != null) { 
			task_viewer taskViewer = (task_viewer) a;
			startupRegistry = taskViewer.manifestParser;
			// Without a package argument the name falls back to the host's current AppStats entry,
			// if there is one.
			if (packageName == null) {
				AppStats appStat = taskViewer.appStats;
				if (appStat != null)
					packageName = appStat.sortName;
			}
		}
		
		// Tell the system that we have a menu, else onCreateOptionsMenu won't be called
		setHasOptionsMenu(true);
    }
    
    /**
     * Releases the ProcessList opened in onCreate and clears the field so a second release cannot
     * happen.
     */
    @Override
    public void onDestroy() {
    	if (settingsStore != null) {
    		settingsStore.release();
    		settingsStore = null;
    	}
    	super.onDestroy();
    }
    
}
