/*
 * Builds a 99_at_oom path under InitScript's cached boot-script directory, filling that static
 * cache as a side effect.
 */
package ccc71.resources2;

import android.content.Context;

public abstract class OomScript {
    public OomScript(Context context2) {
        if (context2 != null) {
            context2.getApplicationContext();
        }
        String scriptPath = InitScript.getScriptDir() + "99_at_oom";
    }
}
