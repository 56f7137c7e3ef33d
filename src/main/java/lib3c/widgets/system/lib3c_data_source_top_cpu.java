/*
 * Data source that keeps the first three processes of a CPU-sorted ProcessList in top3, refreshing
 * and re-sorting the list on each update.
 */
package lib3c.widgets.system;

import android.content.Context;

import app.background.ProcessFilter;
import app.background.ProcessInfo;
import app.background.ProcessList;

import lib3c.widgets.sources.lib3c_data_source;

public class lib3c_data_source_top_cpu extends lib3c_data_source {
	ProcessInfo[] top3;
	private ProcessList process_list;
	
	public lib3c_data_source_top_cpu() {
        this.top3 = new ProcessInfo[3];
	}

	@Override
	public void finalize() throws Throwable {
		super.finalize();
		if (process_list != null)
			process_list.release();
	}

	@Override
	public void update(Context context) {
		if (process_list == null) {
			ProcessFilter filter = new ProcessFilter(context, 0);
			process_list = new ProcessList(context, filter);
			// Sort mode 1 is forced once when the list is created, so every later sort uses it.
			if (process_list.config.sortMode != 1)
				process_list.config.sortMode = 1;
			process_list.sort();
		}

		process_list.refresh(false, false, true, true);
		process_list.sort();

		// With fewer than three processes the caught index error leaves the remaining slots null,
		// so readers must check each entry.
		for (int i = 0; i < top3.length; i++) {
			try {
				top3[i] = (ProcessInfo) process_list.get(i);
			} catch (IndexOutOfBoundsException e) {
				top3[i] = null;
			}
		}
	}

	@Override
	public void enable(int type) {
	}
	
	@Override
	public boolean isBattery() {
		return false;
	}
}
