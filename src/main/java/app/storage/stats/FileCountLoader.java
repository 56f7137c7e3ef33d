package app.storage.stats;

import android.content.Context;
import ccc71.loader.StatsLoader;
import ccc71.netstats.AppStats;
import ccc71.netstats.ProcessList;

public class FileCountLoader extends StatsLoader {
    public ProcessList fileStats;
    public int freePercent;
    public String summary;

    @Override
    public void load(Context context) {
        if (fileStats == null) {
            fileStats = new ProcessList(context,null);
        }
        fileStats.refreshAll(false,false,false,false);

        // Both counters start at the list size; count then drops once for each excluded package.
        fileStats.count = fileStats.pendingCount = fileStats.size();
        for (AppStats appStats : fileStats) {
            if (ProcessList.isExcluded(appStats.packageName)) {
                fileStats.count --;
            }
        }
        summary = (fileStats.count+"/"+fileStats.pendingCount);
        // Integer share of non-excluded entries, e.g. 12 of 15 gives 80; 0 when the list is empty.
        freePercent = fileStats.pendingCount == 0 ? 0 : fileStats.count * 100 / fileStats.pendingCount;
    }

    @Override
    public boolean isCacheable() {
        return false;
    }

    @Override
    public void finalize() throws Throwable {
        super.finalize();
        // Releases the process list built in load.
        fileStats.release();
    }
}
