/*
 * Shows an app's components with a check box each for enabling or disabling them, either as a flat
 * list or as expandable groups whose children are the action names each component is registered
 * for. onCreate loads the parallel event name and description arrays, preferences, arguments and
 * the filter tree from the hosting task_viewer. collectMatchingComponents filters components
 * against filterText and that tree, producing the list and per-component action map that
 * ComponentExpandableAdapter displays. A check box change goes to onCheckedChanged, which runs
 * enable or disable commands in a background task, updates AppDatabase and reports the outcome
 * with a toast. Clicking a child row goes to onClick, which shows the action's description.
 */
package app.support;

import android.annotation.SuppressLint;
import android.content.ComponentName;
import android.content.Context;
import android.content.pm.ComponentInfo;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.fragment.app.FragmentActivity;

import ccc71.tm.R;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;

import lib3c.app.task_manager.activities.task_viewer;
import lib3c.lib3c;
import lib3c.ui.widgets.lib3c_check_box;
import lib3c.ui.widgets.lib3c_text_view;

@SuppressLint("InlinedApi")
public class ComponentListFragment extends AppFilter implements CompoundButton.OnCheckedChangeListener, View.OnClickListener {
    /**
     * Read from the argument bundle in onCreate; stays null when no arguments are given.
     */
    public String pid;
    /**
     * Taken from the arguments first; onCreate falls back to the viewer's processInfo package only
     * when the arguments did not supply one.
     */
    public String packageName;

    /**
     * Default only; onCreate overwrites it with the preference value.
     */
    public int textColor = Color.BLACK;
    public int listLayout;
    public int listStyle;
    public boolean lightTheme;

    /**
     * Parallel to eventDescriptions: collectMatchingComponents finds an action's index here and
     * reads the description at the same index, so both arrays must keep the same order and length.
     */
    public String[] eventNames;
    public String[] eventDescriptions;
    /**
     * Set from the hosting task_viewer's intentStore; each child node carries a component class
     * name and, in values, the action names it is registered for. Stays null when the fragment has
     * no activity in onCreate, and collectMatchingComponents then cannot run.
     */
    public NodeTree filters;

    /**
     * Created in onCreate and released and cleared in onDestroy.
     */
    public AppUtils eventAdapter;

    /*
	 * Disable/enable components support
	 */
    public static final class ComponentListAdapter extends BaseAdapter {
        /**
         * Held weakly so rows do not keep the fragment reachable; if it has been collected, get()
         * returns null and the check box simply gets no listener.
         */
        public final WeakReference<ComponentListFragment> fragmentRef;
        public final ComponentInfo[] components;
        /**
         * Shared by the text view of every row: full width with weight 1 so the text takes the
         * space left beside the check box.
         */
        public final LinearLayout.LayoutParams rowParams;
        public final float density;
        public final FragmentActivity activity;

        /**
         * Needs the fragment to be attached, since the activity is read at once for its display
         * density. With density 2.0 the vertical margins come to 4 px.
         */
        public ComponentListAdapter(ComponentListFragment component, ComponentInfo[] components) {
            rowParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            activity = component.getActivity();
            fragmentRef = new WeakReference<>(component);
            this.components = components;
            density = activity.getResources().getDisplayMetrics().density;

            int margin = (int) (2.0f * density);
            rowParams.bottomMargin = margin;
            rowParams.topMargin = margin;
            rowParams.weight = 1.0f;
            rowParams.gravity = Gravity.CENTER_VERTICAL;
        }

        @Override
        public final int getCount() {
            return components.length;
        }

        @Override
        public final Object getItem(int position) {
            return components[position];
        }

        @Override
        public final long getItemId(int position) {
            return position;
        }

        /**
         * Recycled rows are assumed to be LinearLayouts built below, with the check box at child 0
         * and the text at child 1; that order must stay in step with the construction branch.
         */
        @Override
        public final View getView(int position, View convertView, ViewGroup parent) {
            final Context context = activity;
            final ComponentInfo[] components = this.components;
            View v;
            final TextView textComponent;
            final CheckBox enableComponent;

            if (convertView != null) {
                v = convertView;
                LinearLayout ll = (LinearLayout) v;

                enableComponent = (CheckBox) ll.getChildAt(0);
                textComponent = (TextView) ll.getChildAt(1);
            } else {
                LinearLayout ll = new LinearLayout(context);
                v = ll;

                // 5 dp padding, for example 10 px at density 2.0.
                int padding = (int) (5.0f * density);
                v.setPadding(padding, padding, padding, padding);

                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);

                enableComponent = new lib3c_check_box(context);
                ll.addView(enableComponent, params);

                // check what is allowed
                enableComponent.setEnabled(lib3c.rootAvailable && !components[position].packageName.startsWith("ccc71."));

                // text
                textComponent = new lib3c_text_view(context);
                textComponent.setGravity(Gravity.CENTER_VERTICAL);
                textComponent.setTextSize(AppPrefs.getFontSize() - 2.0f);
                ll.addView(textComponent, rowParams);

            }

            // The full class name is kept for the check box tag and the disabled-state lookup;
            // only the displayed text is shortened.
            final String name = components[position].name;

            // Drops the package prefix when the class lives inside it: package "com.example" with
            // class "com.example.ui.Main" shows "ui.Main", while a class from another package is
            // shown whole.
            if (name.startsWith(components[position].packageName + "."))
                textComponent.setText(name.substring(components[position].packageName.length() + 1));
            else
                textComponent.setText(name);

            if (enableComponent != null) {
                // The listener is removed before setChecked so binding a recycled row does not
                // fire onCheckedChanged and run commands; it is reattached only after the state
                // and tag are set.
                enableComponent.setOnCheckedChangeListener(null);
                enableComponent.setChecked(!AppIcons.isComponentDisabled(context, components[position].packageName, name));
                // onCheckedChanged reads the package from index 1 and the class name from index 2
                // of this array.
                enableComponent.setTag(new Object[]{enableComponent, components[position].packageName, name});
                enableComponent.setOnCheckedChangeListener(fragmentRef.get());
            }

            return v;
        }
    }

    /**
     * A component is kept when filterText is null, when its lowercased name contains filterText,
     * or when at least one of its registered actions matches; so with no filter every component is
     * kept, possibly with an empty action list. For each tree node whose name equals the component
     * name exactly, every action is looked up in eventNames for a description (null when absent)
     * and stored as {short name, description}. For example "android.intent.action.BOOT_COMPLETED"
     * is stored as "BOOT_COMPLETED". Kept components are appended to validComponents and their
     * lists put in componentEvents by class name, so a repeated name replaces the earlier list.
     */
    public final void collectMatchingComponents(ComponentInfo[] components, ArrayList<ComponentInfo> validComponents, HashMap<String, ArrayList<String[]>> componentEvents) {
        for (ComponentInfo component : components) {
            boolean matchingClass = filterText == null || component.name.toLowerCase().contains(filterText);
            ArrayList<String[]> matchingEvents = new ArrayList<>();

            int size = filters.children.size();
            Log.d("3c.app.tm", "Searching " + size + " filters for class " + component.name);
            for (int i = 0; i < size; i++) {
                NodeTree.Node node = filters.children.get(i);
                if (node == null || node.name == null
                        || !node.name.equals(component.name))
                    continue;

                // found a matching class
                Log.d("3c.app.tm", "Found " + node.name);
                ArrayList<String> names = node.values;
                int l_s = names.size();

                for (int j = 0; j < l_s; j++) {
                    String actionName = names.get(j);
                    int descNum = -1;
                    // Linear search; descNum stays -1 when the action has no entry, which later
                    // yields a null description.
                    for (int k = 0; k < eventNames.length; k++) {
                        if (eventNames[k].equals(actionName)) {
                            descNum = k;
                            break;
                        }
                    }

                    // matchingClass action
                    boolean matchingAction = filterText == null || actionName.toLowerCase().contains(filterText);

                    if (matchingAction) {
                        String event_desc = descNum != -1 ? eventDescriptions[descNum] : null;
                        // Keeps only the part after the last dot; a name with no dot is stored
                        // unchanged.
                        int s = actionName.lastIndexOf('.');
                        if (s != -1)
                            actionName = actionName.substring(s + 1);
                        matchingEvents.add(new String[]{actionName, event_desc});
                        matchingClass = true;
                    }
                }
            }

            if (matchingClass) {
                validComponents.add(component);
                componentEvents.put(component.name, matchingEvents);
            }
        }
    }

    /**
     * Groups are the components and children their {action, description} pairs from the map built
     * by collectMatchingComponents; a component with no map entry shows no children.
     */
    public static final class ComponentExpandableAdapter extends BaseExpandableAdapter {
        public final ComponentInfo[] components;
        public final WeakReference<ComponentListFragment> fragmentRef;
        public final HashMap<String, ArrayList<String[]>> eventsByComponent;
        public final LinearLayout.LayoutParams groupParams;
        public final LinearLayout.LayoutParams childParams;
        public final float density;
        /**
         * Fixed per adapter, which lets getChildView trust the child layout of recycled rows:
         * compact rows hold name and description text, others an info icon and the name with the
         * description kept in tags.
         */
        public final boolean compactMode;

        /**
         * The context used after super comes from the base adapter, so density is read only once
         * super has run. At density 3.0 the vertical margins are 6 px and the child side margins
         * 15 px.
         */
        public ComponentExpandableAdapter(ComponentListFragment component, ComponentInfo[] components, HashMap<String, ArrayList<String[]>> componentEvents) {
            super(component.getActivity(), false);

            groupParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            childParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);

            selectionEnabled = false;
            fragmentRef = new WeakReference<>(component);
            compactMode = DisplayUtil.isCompact(context);

            this.components = components;
            this.eventsByComponent = componentEvents;
            Log.w("3c.app.tm", "Received " + componentEvents.size() + " events");

            density = context.getResources().getDisplayMetrics().density;

            int margin = (int) (2.0f * density);
            groupParams.bottomMargin = margin;
            groupParams.topMargin = margin;
            groupParams.gravity = Gravity.CENTER_VERTICAL;

            childParams.bottomMargin = margin;
            childParams.topMargin = margin;
            int m2 = (int) (5.0f * density);
            childParams.rightMargin = m2;
            childParams.leftMargin = m2;
            childParams.gravity = Gravity.CENTER_VERTICAL;
        }

        @Override
        public final int getGroupCount() {
            return components.length;
        }

        @Override
        public final int getChildrenCount(int groupPosition) {
            ComponentInfo component = components[groupPosition];
            ArrayList<String[]> events = eventsByComponent.get(component.name);
            if (events != null) {
                Log.w("3c.app.tm", "Group " + component.name + " has " + events.size() + " event(s)");
                return events.size();
            }
            return 0;
        }

        @Override
        public final Object getGroup(int groupPosition) {
            return components[groupPosition];
        }

        @Override
        public final Object getChild(int groupPosition, int childPosition) {
            ComponentInfo component = components[groupPosition];
            ArrayList<String[]> events = eventsByComponent.get(component.name);
            // Null when the component has no entry in the map.
            return events != null ? events.get(childPosition) : null;
        }

        @Override
        public final long getGroupId(int groupPosition) {
            return groupPosition;
        }

        @Override
        public final long getChildId(int groupPosition, int childPosition) {
            // Uses only the child position, so ids repeat across groups.
            return childPosition;
        }

        @Override
        public final View getGroupView(int groupPosition, View convertView, ViewGroup parent) {
            final Context context = this.context;
            View v = convertView;

            // Inflates task_component only when there is no view to reuse; the lookups below rely
            // on its iv_app, tv_name, cb_enable and tv_full_name ids.
            if (v == null) {
                LayoutInflater vi = LayoutInflater.from(context);
                v = vi.inflate(R.layout.task_component, parent, false);
            }

            final ComponentInfo component = components[groupPosition];

            final ImageView iv = v.findViewById(R.id.iv_app);
            final TextView tvName = v.findViewById(R.id.tv_name);

            // A zero resource id means the component has none, so the image is cleared rather than
            // left over from a recycled row.
            if (component.icon != 0) {
                iv.setImageDrawable(CacheManager.getDrawable(context, component.icon, component.packageName));
            } else {
                iv.setImageResource(0);
            }

            if (component.labelRes != 0) {
                tvName.setText(CacheManager.getLabel(context, component.packageName, component.labelRes, null));
            } else {
                // Without a label resource the simple class name is shown; a name with no dot
                // gives lastIndexOf -1, so the whole name is used.
                tvName.setText(component.name.substring(component.name.lastIndexOf(".") + 1));
            }

            // Each group row carries its ComponentInfo as its tag.
            v.setTag(component);

            // Checkbox
            final CheckBox enableComponent = v.findViewById(R.id.cb_enable);
            enableComponent.setEnabled(lib3c.rootAvailable && !component.packageName.startsWith("ccc71."));
            // Kept unfocusable so the check box does not take focus from the group row.
            enableComponent.setFocusable(false);

            // Text for full component name
            final TextView tvFullName = v.findViewById(R.id.tv_full_name);
            String name = component.name;
            if (name.startsWith(component.packageName + "."))
                name = name.substring(component.packageName.length() + 1);
            tvFullName.setText(name);

            // Same detach, set, reattach order as in the flat adapter, so rebinding does not
            // trigger onCheckedChanged.
            enableComponent.setOnCheckedChangeListener(null);
            enableComponent.setChecked(!AppIcons.isComponentDisabled(context, component.packageName, component.name));
            enableComponent.setTag(new Object[]{enableComponent, component.packageName, component.name});
            enableComponent.setOnCheckedChangeListener(fragmentRef.get());
            return v;
        }

        /**
         * Parameter order follows the base adapter: parent first, then the view to reuse.
         */
        @Override
        public final View getChildView(ViewGroup parent, View v, int groupPosition, int childPosition) {
            final Context context = this.context;
            final String name = components[groupPosition].name;
            LinearLayout ll;
            TextView tvName;
            ImageView iv;
            TextView tvEvent;
            final ArrayList<String[]> events = eventsByComponent.get(name);

            // A recycled row is read by child index according to compactMode, matching the order
            // in which the views are added below.
            if (v != null) {
                ll = (LinearLayout) v;
                if (compactMode) {
                    tvName = (TextView) ll.getChildAt(0);
                    tvEvent = (TextView) ll.getChildAt(1);
                    iv = null;
                } else {
                    iv = (ImageView) ll.getChildAt(0);
                    tvName = (TextView) ll.getChildAt(1);
                    tvEvent = null;
                }
            } else {
                v = ll = new LinearLayout(context);

                int padding = (int) (5.0f * density);
                v.setPadding(padding, padding, padding, padding);

                LinearLayout.LayoutParams params = childParams;

                if (!compactMode) {
                    iv = new AppCompatImageView(context);
                    iv.setScaleType(ImageView.ScaleType.FIT_CENTER);
                    if (AppPrefs.isLightTheme()) iv.setImageResource(R.drawable.ic_action_about_light);
                    else iv.setImageResource(R.drawable.ic_action_about);
                    // Only non-compact rows get a click listener; onClick then shows the
                    // description stored in the row's tag.
                    v.setOnClickListener(fragmentRef.get());
                    ll.addView(iv, params);
                } else {
                    iv = null;
                }

                tvName = new lib3c_text_view(context);
                tvName.setGravity(Gravity.CENTER_VERTICAL);
                tvName.setTextSize(AppPrefs.getFontSize() - 2.0f);
                ll.addView(tvName, params);

                if (compactMode) {
                    tvEvent = new lib3c_text_view(context);
                    tvEvent.setGravity(Gravity.CENTER_VERTICAL);
                    tvEvent.setTextSize(AppPrefs.getFontSize() - 2.0f);
                    ll.addView(tvEvent, groupParams);
                } else {
                    tvEvent = null;
                }
            }

            // Rows are filled only when the component has an action list; childPosition must stay
            // below the size reported by getChildrenCount.
            if (events != null) {
                String text = events.get(childPosition)[0];
                String desc = events.get(childPosition)[1];
                tvName.setText(text); // event

                if (tvEvent != null) {
                    tvEvent.setText(desc); // description
                } else if (iv != null) {
                    iv.setTag(desc); // description
                }

                // onClick reads this tag; an action missing from eventNames leaves it null, so
                // onClick falls back to the generic custom-event text.
                ll.setTag(desc); // description
            }

            return v;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Captured before the arrays and prefs load because AppUtils needs it.
        Context context = getFragmentContext();

        textColor = AppPrefs.getTextColor();
        lightTheme = AppPrefs.isLightTheme();

        // Both arrays come from resources and must line up by index for the description lookup.
        eventNames = getResources().getStringArray(R.array.event_names);
        eventDescriptions = getResources().getStringArray(R.array.event_descriptions);
        listLayout = AppPrefs.getListLayout();
        listStyle = AppPrefs.getListStyle();
        eventAdapter = new AppUtils(context, null);

        // Arguments are optional; without them pid stays null and packageName may still come from
        // the viewer.
        Bundle args = getArguments();
        if (args != null) {
            pid = args.getString("ccc71.at.pid");
            packageName = args.getString("ccc71.at.packagename");
        }

        // The hosting activity is cast to task_viewer, so this fragment must be hosted by that
        // activity; with no activity, filters stays null.
        TabbedActivity activity = (TabbedActivity) getActivity();
        if (activity != null) {
            task_viewer viewer = (task_viewer) activity;
            filters = viewer.intentStore;

            // Fallback used only when the arguments did not name a package.
            if (packageName == null && viewer.processInfo != null)
                packageName = viewer.processInfo.packageName;
        }

        // Marks the fragment as contributing items to the options menu.
        setHasOptionsMenu(true);
    }

    @Override
    public final void onDestroy() {
        // Releases the helper before the base class tears the fragment down; clearing the field
        // makes a second call harmless.
        if (eventAdapter != null) {
            eventAdapter.release();
            eventAdapter = null;
        }
        super.onDestroy();
    }

    /*
         * Enable or disable components
         */
    @Override
    public void onCheckedChanged(final CompoundButton buttonView, final boolean isChecked) {
        // A change arriving while the fragment is detached is ignored.
        TabbedActivity activity = (TabbedActivity) getActivity();
        if (activity == null) return;

        // The tag is the array set by both adapters: {check box, package name, class name}.
        final Object[] objects = (Object[]) buttonView.getTag();

        // Copied into locals so the background task and onPostExecute use the values of this click
        // even if the row is rebound meanwhile.
        String pkgName_ = (String) objects[1];
        String compName_ = (String) objects[2];
        new AsyncWorkTask<Void, Integer, Void>() {
            // Set only when commands were actually issued; onPostExecute does nothing otherwise.
            public boolean applied = false;
            public boolean wasDisabled;

            @Override
            public final Void doInBackground(Void... arg0) {
                String pkgName = pkgName_;
                String compName = compName_;
                TabbedActivity context = (TabbedActivity) ComponentListFragment.this.getActivity();
                if (context == null) return null;
                // Work is done only when the current disabled state equals isChecked: a checked
                // box on a disabled component means enable it, an unchecked box on an enabled one
                // means disable it; any other combination means it is already in the requested
                // state.
                wasDisabled = AppIcons.isComponentDisabled(context, pkgName, compName);
                if (wasDisabled != isChecked)
                    return null;

                // Opened only on the path that changes state and closed once both branches finish.
                AppDatabase db = new AppDatabase(context);
                applied = true;

                String command = "";
                if (wasDisabled) {
                    // enable script command
                    String prefix = LogFormat.commandPrefix;

                    // compName may hold several space-separated class names; each is joined to the
                    // package with ComponentName.flattenToString as "package/class" and sent as
                    // its own command. A null compName acts on the whole package.
                    if (compName != null) {
                        lib3c.runCommand(command);
                        String components[] = compName.split(" ");
                        for (String aComponent : components) {
                            ComponentName componentName = new ComponentName(pkgName, aComponent);
                            lib3c.runCommand(prefix + "enable  " + componentName.flattenToString());
                        }
                    } else {
                        lib3c.runCommand(command + prefix + "enable " + pkgName + "\n");
                    }

                    // remove custom props settings
					try {
						// Removes the stored row for the package (class name null) or for the
						// single component; a failure is logged and ignored so enabling still
						// completes.
						if (compName == null)
							db.getDB().delete("app_settings", "package=? AND name is null", new String[]{pkgName});
						else
							db.getDB().delete("app_settings", "package=? AND name=?", new String[]{pkgName, compName});
					}
					catch (Exception ex) {
						Log.e("3c.apps", "Failed to delete fav", ex);
					}
				} else {
					// A single component uses "disable"; a whole package uses "disable-user".
					String cmd = "disable";
					if (compName == null)
						cmd += "-user";

					// script command
					String prefix = LogFormat.commandPrefix;

					if (compName != null) {
						String components[] = compName.split(" ");
						for (String aComponent : components) {
							ComponentName componentName = new ComponentName(pkgName, aComponent);
							lib3c.runCommand(prefix + cmd + " " + componentName.flattenToString());
						}
					} else {
						lib3c.runCommand(command + prefix + cmd + " " + pkgName + "\n");
					}

					// save in db
					db.saveDisabled(pkgName, compName);
				}

				// Closed after either branch, before the task reports back.
				db.close();
				return null;
			}

			@Override
			public final void onPostExecute(Void result) {
				TabbedActivity context = (TabbedActivity) ComponentListFragment.this.getActivity();
				// Skips reporting when the activity is gone or finishing, or when no command was
				// issued.
				if (context == null || context.isFinishing() || !applied) return;

				String pkgName = pkgName_;
				String compName = compName_;
				boolean isDisabled = AppIcons.isComponentDisabled(context, pkgName, compName);

				// Success means the state actually flipped: wasDisabled false and now disabled
				// gives the disable-ok toast, wasDisabled true and now enabled gives the enable-ok
				// toast.
				if (!wasDisabled == isDisabled) {
					if (isDisabled)
						ToastUtils.showMessage(buttonView, R.string.text_startup_disable_ok);
                    else
                        ToastUtils.showMessage(buttonView, R.string.text_startup_enable_ok);
                } else {
                    if (!isDisabled)
                        ToastUtils.showMessage(buttonView, R.string.text_startup_disable_ko);
                    else
                        ToastUtils.showMessage(buttonView, R.string.text_startup_enable_ko);
                    // On failure the box is put back to its old state with the listener still
                    // attached, so onCheckedChanged runs again; its background check then finds
                    // the state already matches and returns without issuing commands, so the
                    // revert does not loop.
                    buttonView.setChecked(!isChecked);
                }
            }
        }.execute();
    }

    @Override
    public void onClick(View v) {
        TabbedActivity activity = (TabbedActivity) getActivity();
        if (activity == null || activity.isFinishing()) return;

        int num = v.getId();
        Object tag = v.getTag();
        // A positive view id is taken as an index into eventDescriptions. Rows built in
        // getChildView get no id, so they fall through to their String tag, and a row whose tag is
        // not a String shows the generic custom-event text.
        if (num > 0) {
            String text = eventDescriptions[num];
            new ConfirmDialog(activity, text, null, false, false);
        } else if (tag instanceof String)
            new ConfirmDialog(activity, (String) tag, null, false, false);
        else
            new ConfirmDialog(activity, R.string.text_custom_event, null);
    }

}
