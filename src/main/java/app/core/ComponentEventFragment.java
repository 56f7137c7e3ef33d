/*
 * Gathers a package's manifest components, with the actions each declares, into lists that a
 * search query can narrow, and reacts to switch toggles and clicks. onCreate fills the parallel
 * event name and description arrays from resources, reads colors and theme from preferences, and
 * takes the package name from the arguments or else from the host viewer's process info. It also
 * borrows the viewer's parsed manifest data, which collectComponents needs, so collectComponents
 * can only run after onCreate. Toggles hand the component to a ComponentToggleTask, clicks open a
 * ConfirmDialog, and onDestroy releases the process list.
 */
package app.core;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.ComponentInfo;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;

import ccc71.tm.R;

import java.util.ArrayList;
import java.util.HashMap;

import app.support.ConfirmDialog;
import apps.ManifestParser;

import ccc71.prefs.AppPrefs;
import ccc71.searchlist.Refreshable;

import lib3c.app.task_manager.activities.task_viewer;

@SuppressLint("InlinedApi")
public class ComponentEventFragment extends BaseFragment implements CompoundButton.OnCheckedChangeListener, View.OnClickListener {
    
    /**
     * Parsed manifest data borrowed from the host viewer in onCreate; collectComponents reads its
     * activities list and needs it to be non-null.
     */
    public ManifestParser componentData = null;
    /**
     * Created in onCreate and released in onDestroy, which also sets it to null so a second
     * destroy does not release it again.
     */
    public ProcessList processList = null;

    public int color = Color.BLACK;
    public boolean themeOption = false;
    
    /**
     * Raw value of the ccc71.at.pid argument; it stays null when the fragment has no arguments.
     */
    public String argument = null;
    /**
     * Taken from the arguments first, and only when they lack it from the viewer's process info,
     * so it can still be null.
     */
    public String packageName = null;
    /**
     * Parallel arrays: index k of the names belongs to index k of the descriptions, and both
     * collectComponents and onClick rely on that pairing.
     */
    public String[] eventNames;
    public String[] eventDescriptions;
    public int primaryOption;
    public int secondaryOption;
    // a load waits for the viewer's package data and runs when the tab is shown
    public boolean pendingLoad;

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Without an activity the toggle is ignored and no task is started.
        if ((BaseActivity2) getActivity() == null) return;
        // Tag holds the package name at index 1 and the receiver name at index 2
        Object[] tag = (Object[]) buttonView.getTag();
        String packageName = (String) tag[1];
        String receiverName = (String) tag[2];
        // Each toggle gets its own task, which carries the requested checked state and the button
        // itself.
        ComponentToggleTask t = new ComponentToggleTask(this, packageName, receiverName, isChecked, buttonView);
        t.execute(new Void[0]);
    }

    @Override
    public void onClick(View v) {
        BaseActivity2 activity = (BaseActivity2) getActivity();
        // A missing or finishing activity gets no dialog.
        if (activity == null || activity.isFinishing()) return;

        // A positive view id is the index of a known event description
        int position = v.getId();
        Object tag = v.getTag();
        if (position > 0) {
            String description = eventDescriptions[position];
            new ConfirmDialog(activity, description, null, false, false);
        }
        else if (tag instanceof String) {
            String name = (String) tag;
            new ConfirmDialog(activity, name, null, false, false);
        }
        else
            new ConfirmDialog(activity, R.string.text_custom_event, null);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Context ctx = getAppContext();
        this.color = AppPrefs.getDefaultColor();
        this.themeOption = AppPrefs.isLightTheme();

        this.eventNames = getResources().getStringArray(R.array.event_names);
        this.eventDescriptions = getResources().getStringArray(R.array.event_descriptions);
        this.primaryOption = AppPrefs.getSystemColor();
        this.secondaryOption = AppPrefs.getUserColor();

        this.processList = new ProcessList(ctx, null);
        
        Bundle bundle = getArguments();
        if (bundle != null) {
            this.argument = bundle.getString("ccc71.at.pid");
            this.packageName = bundle.getString("ccc71.at.packagename");
        }

        // The host is cast to the task viewer, so this fragment only works inside that activity.
        BaseActivity2 activity = (BaseActivity2) getActivity();
        if (activity != null) {
            this.componentData = ((task_viewer) activity).componentData;
            if (this.packageName == null) {
                ProcessInfo pi = ((task_viewer) activity).processInfo;
                if (pi != null)
                    this.packageName = pi.packageName;
            }
        }
        
        setHasOptionsMenu(true);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The first load is tried once the view exists; without the viewer's package data it
        // waits for the next refresh.
        if (this instanceof Refreshable) ((Refreshable) this).refresh();
    }

    @Override
    public final void onDestroy() {
        if (this.processList != null) {
            this.processList.release();
            this.processList = null;
        }
        super.onDestroy();
    }

    /**
     * Appends each kept component to components and maps its name to [short event name,
     * description or null] pairs. A later component with the same name replaces the earlier map
     * entry.
     */
    public final void collectComponents(ComponentInfo[] array, ArrayList<ComponentInfo> components, HashMap<String, ArrayList<String[]>> componentEventTypes) {
        for (ComponentInfo ri : array) {
            
            // A component is kept if its name or any of its events matches the filter
            boolean is_filter_enabled = (query != null);
            boolean matches_filter = (is_filter_enabled && ri.name.toLowerCase().contains(query));
            boolean add_component = (!is_filter_enabled || matches_filter);
            
            ArrayList<String[]> event_types = new ArrayList<>();
            // Each component scans the whole activities list and matches entries by exact name, so
            // several entries with that name all add their actions.
            int ecount = componentData.activities.size();
            for (int j = 0; j < ecount; j++) {
                
                ManifestParser.ManifestComponent ce = componentData.activities.get(j);
                if (ce == null) continue;
                ArrayList<String> events = ce.actions;
    
                if (ce.name == null || !ce.name.equals(ri.name))
                    continue;
            
                int size = events.size();
                for (int i = 0; i < size; i++) {
                    String event = events.get(i);
    
                    String eventDescription = null;
                    int k = 0;
                    for (; k < eventNames.length; k++) {
                        if (eventNames[k].equals(event)) break;
                    }
                    // With a filter on, only matching actions are listed even when the component
                    // name itself matched, and one matching action is enough to keep the
                    // component.
                    if (query != null && !event.toLowerCase().contains(query))
                        continue;
                    else {
                        add_component = true;
                    }
                    // k equals the array length when the action is no known event, and the
                    // description then stays null.
                    if (k != eventNames.length) {
                        eventDescription = eventDescriptions[k];
                    }
                    
                    // Keep only the last segment of the event name
                    int dot = event.lastIndexOf('.');
                    // For example android.intent.action.BOOT_COMPLETED becomes BOOT_COMPLETED; a
                    // name without a dot is kept whole.
                    if (dot != -1) event = event.substring(dot + 1);
                    event_types.add(new String[] {
                        event,
                        eventDescription
                    });
                }
            }
            if (add_component) {
                components.add(ri);
                componentEventTypes.put(ri.name, event_types);
            }
        }
    }
}
