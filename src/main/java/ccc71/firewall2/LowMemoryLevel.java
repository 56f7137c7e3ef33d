/*
 * Maps an OOM score to one of six memory-level strings. It uses the lowmemorykiller adj thresholds
 * from sysfs when that file exists and can be read, and fixed defaults otherwise. Support is
 * checked once per process in the constructor and cached in a static flag. The thresholds are
 * parsed on the first getLevelText call and kept for that instance.
 */
package ccc71.firewall2;

import android.content.Context;

import app.util.CommonUtils;
import ccc71.resources2.OomScript;
import ccc71.resources2.StringIds;

public class LowMemoryLevel extends OomScript {
    
    /**
     * Null means not yet checked; once set, later instances reuse the result without touching the
     * file again.
     */
    public static Boolean supported = null;
    public int thresholds[] = null;
    
    public LowMemoryLevel(Context ctxt) {
        super(ctxt);
        
        if (supported == null) {
            if (CommonUtils.resolveFile("/sys/module/lowmemorykiller/parameters/minfree").exists())
                supported = CommonUtils.readFirstLine("/sys/module/lowmemorykiller/parameters/minfree") != null;
            else
                supported = Boolean.FALSE;
        }
        
        if (!supported)
            return;
    }
    
    public String getLevelText(Context ctxt, int oom_score) {
        if (thresholds == null) {
            if (supported) {
                thresholds = CommonUtils.parseIntArray("/sys/module/lowmemorykiller/parameters/adj",',');
                // When there are fewer than six entries, or the second exceeds 19, every entry is
                // divided by the second; e.g. 0,58,117,235,529,1000 divided by 58 gives
                // 0,1,2,4,9,17.
                if (thresholds.length > 1 && (thresholds.length < 6 || thresholds[1] > 19)) {
                    // convert values to oom scale instead of oom adj
                    int d = thresholds[1];
                    int adjusted[] = new int[thresholds.length];
                    int last = -1;
                    boolean valid = true;
                    for (int i = 0; i < adjusted.length; i++) {
                        adjusted[i] = thresholds[i]/d;
                        // Any non-increasing value or value above 19 rejects the whole conversion,
                        // and the defaults are used.
                        if (last >= adjusted[i] || adjusted[i] > 19) {
                            valid = false;
                            break;
                        }
                        last = adjusted[i];
                    }
                    thresholds = valid ? adjusted : new int[] { 0,1,2,4,9,15 }; // default values
                }
            } else {
                thresholds = new int[] { 0,1,2,4,9,15 }; // default values
            }
        }
        
        int adj = -1;
        if (thresholds != null) {
            for (int i = 0; i < thresholds.length; i++) {
                // The first threshold at or above the score gives the level, and index 5 takes any
                // larger score; with the defaults a score of 3 maps to level 3 and 20 to level 5.
                // With fewer entries and a score above them all, adj stays -1 and null is
                // returned.
                if (thresholds[i] >= oom_score || i >= 5) {
                    adj = i;
                    break;
                }
            }
        }
        
        switch (adj) {
            case 0:
                return ctxt.getString(StringIds.text_memory_0);
            case 1:
                return ctxt.getString(StringIds.text_memory_1);
            case 2:
                return ctxt.getString(StringIds.text_memory_2);
            case 3:
                return ctxt.getString(StringIds.text_memory_3);
            case 4:
                return ctxt.getString(StringIds.text_memory_4);
            case 5:
                return ctxt.getString(StringIds.text_memory_5);
        }
        return null;
    }
}
