/*
 * A per-uid usage record holding process, CPU and network usage. @Keep stops shrinking from
 * removing or renaming it, and BatteryStats serialises it with Gson.
 */
package lib3c.battery;

import androidx.annotation.Keep;

import app.core.CommandBuilder;

import java.util.ArrayList;

@Keep
public class dumpsys_stats$AppStats {
    public ArrayList<dumpsys_stats$ProcUsage> procs = new ArrayList<>();
    public dumpsys_stats$CpuUsage cpu = new dumpsys_stats$CpuUsage();
    public dumpsys_stats$NetworkUsage network = new dumpsys_stats$NetworkUsage();
    public int uid;
    public String packageName;
    public dumpsys_stats$AppStats(int uid) {
        this.uid = uid;
        // The default name is built by CommandBuilder.concat from the uid and "uid_".
        this.packageName = CommandBuilder.concat(uid, "uid_");
    }
}
