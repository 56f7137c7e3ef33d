/*
 * Every callback in this listener has an empty body, so notifications about profiles, intents and
 * events are ignored, and resolveProfile always returns null instead of a profile.
 */
package ccc71.profile;

import android.content.Context;
import android.content.Intent;

public final class NoOpProfileListener implements Marker {

    public void onProfileApplied(Context mContext, Profile mRequestedProfile, long key, boolean myScreenOn) {
    }

    public void onProfile(Context context, Profile profile) {
    }

    public void onIntent(Context context, Intent intent) {
    }

    public void onEvent(Context context, long event, String event_type) {
    }

    public Profile resolveProfile(Context context, Profile profile) {
        return null;
    }

}
