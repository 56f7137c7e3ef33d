/*
 * Blocking API with no state: reads and resets report success, writes and restores do nothing, no
 * intent is controllable, nothing is blocked, and block or unblock calls have no effect.
 */
package lib3c.controls.xposed;

import android.content.Context;

public class lib3c_blocked_apps {
    public lib3c_blocked_apps(Context context) {
    }

    public boolean readConfig() {
        return true;
    }

    public boolean resetConfig() {
        return true;
    }

    public void writeConfig() {
    }

    public void restoreAppConfigs() {
    }

    public boolean isControllable(String intent) {
        return false;
    }

    public String[] getBlocked(String intent) {
        return new String[]{};
    }

    public boolean isBlocked(String intent, String componentName) {
        return false;
    }

    public void blockApp(String intent, String componentName) {
    }

    public void unblockApp(String intent, String componentName) {
    }
}
