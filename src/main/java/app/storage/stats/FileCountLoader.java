/*
 * Loader that refreshes a ProcessList and counts the entries whose packageName is not in
 * ProcessList.excludedNames. It publishes a count/total summary and the kept share as a percent.
 */
package app.storage.stats;

import android.content.Context;
import ccc71.loader.StatsLoader;
import app.core.ProcessInfo;
import app.core.ProcessList;

public class FileCountLoader extends StatsLoader {
    public ProcessList fileStats;
    public int freePercent;
    public String summary;

    @Override
    public void load(Context context) {
        // Created on the first load and refreshed in place afterwards; finalize releases it.
        if (fileStats == null) {
            fileStats = new ProcessList(context,null);
        }
        fileStats.refreshAll(false,false,false,false);

        int count, pendingCount;
        // Both start at the full size, and only count drops for excluded entries, so 10 entries
        // with 2 excluded give "8/10" and 80.
        count = pendingCount = fileStats.size();
        for (Object appStats : fileStats) {
            if (ProcessList.excludedNames.contains(((ProcessInfo) appStats).packageName)) {
                count --;
            }
        }
        summary = (count+"/"+pendingCount);
        // An empty list gives 0 instead of dividing by zero.
        freePercent = pendingCount == 0 ? 0 : count * 100 / pendingCount;
    }

    @Override
    public boolean isCacheable() {
        return false;
    }

    @Override
    public void finalize() throws Throwable {
        super.finalize();
        if (fileStats != null)
            fileStats.release();
    }
}
