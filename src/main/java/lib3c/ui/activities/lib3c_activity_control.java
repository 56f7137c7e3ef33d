/*
 * Tracks activities by lifecycle state so that all of them can be recreated on demand. One shared
 * instance holds two lists: activities that have started and not stopped, and activities that have
 * stopped but are not destroyed. The lifecycle hooks move each activity between these lists.
 * recreateActivities recreates running activities at once and marks stopped ones in a weak set, so
 * activityStarted recreates them when they return. Every static method does nothing while instance
 * is null.
 */
package lib3c.ui.activities;

import android.app.Activity;
import android.util.Log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Set;
import java.util.WeakHashMap;

public class lib3c_activity_control {

    /**
     * Shared instance read by every static method; while it is null, tracking and recreation are
     * skipped, and nothing in this class assigns it.
     */
    @SuppressWarnings("WeakerAccess")
    public static lib3c_activity_control instance = null;

    // Unfinished activities kept for recreation, held weakly
    public static final Set recreateSet = Collections.newSetFromMap(new WeakHashMap<>());

    /**
     * Activities between activityStarted and activityStopped; the contains check on add keeps each
     * activity listed once.
     */
    public final ArrayList runningActivities = new ArrayList<>();
    /**
     * Activities stopped but not restarted or destroyed; after each hook an activity sits in at
     * most one of the two lists.
     */
    public final ArrayList unfinishedActivities = new ArrayList<>();

    public static void recreateActivities() {
        lib3c_activity_control control = instance;
        if (control != null) {
            Log.w("3c.ui", "Recreating " + control.unfinishedActivities.size() + " unfinished activities and " + control.runningActivities.size() + " running activity(ies)");

            // Keep all unfinished activities in the set
            for (int i = 0, size = control.unfinishedActivities.size(); i < size; i++) {
                Activity activity = (Activity) control.unfinishedActivities.get(i);
                // A stopped activity is only marked here, which defers its recreate until
                // activityStarted sees it again.
                if (activity != null && !activity.isFinishing())
                    recreateSet.add(activity);
            }
            // Recreate all running activities
            for (int i = 0, size = control.runningActivities.size(); i < size; i++) {
                Activity activity = (Activity) control.runningActivities.get(i);
                // Activities already finishing are skipped, since recreating them would bring back
                // something that is closing.
                if (activity != null && !activity.isFinishing()) {
                    activity.recreate();
                }
            }
        }
    }

    public static void activityStopped(Activity activity) {
        lib3c_activity_control control = instance;
        if (control == null) return;

        if (!control.unfinishedActivities.contains(activity)) {
            control.unfinishedActivities.add(activity);
        }

        control.runningActivities.remove(activity);
    }

    /**
     * Adds an activity to the running list; one kept in recreateSet is recreated now.
     */
    public static void activityStarted(Activity activity) {
        lib3c_activity_control control = instance;
        if (control == null) return;

        control.unfinishedActivities.remove(activity);
        if (!control.runningActivities.contains(activity)) {
            control.runningActivities.add(activity);
        }
        // remove returns true only for a marked activity, so each mark leads to exactly one
        // recreate.
        if (recreateSet.remove(activity)) {
            activity.recreate();
        }
    }

    public static void activityDestroyed(Activity activity) {
        lib3c_activity_control control = instance;
        if (control == null) return;

        control.runningActivities.remove(activity);
        control.unfinishedActivities.remove(activity);
        // The pending mark is cleared as well, so a destroyed activity is never recreated from it.
        recreateSet.remove(activity);
    }
}
