/*
 * Process data source that refreshes a lazily built ProcessList on each update, counts entries
 * whose names are in the hidden set, and publishes the remaining count as text and as a percentage
 * of the total.
 */
package lib3c.widgets.system;

import android.content.Context;

import app.background.ProcessInfo;
import app.background.ProcessList;

import lib3c.widgets.sources.lib3c_data_source;

public class lib3c_data_source_process extends lib3c_data_source {

	private ProcessList process_list;
	int process_percent;
	String process_count;

	/**
	 * Frees the list's resources when the source is garbage collected.
	 */
	@Override
	public void finalize() throws Throwable {
		super.finalize();
		if (process_list != null)
			process_list.release();
	}

	@Override
	public void update(Context context) {
		if (process_list == null)
			process_list = new ProcessList(context, null);
		
		process_list.refresh(false, false, false, false);
		process_list.totalCount = process_list.size();
		
		int active = 0;
		for (Object item : process_list) {
			String procName = ((ProcessInfo) item).name;
			// Names ending in these suffixes are cut at the last colon, so "app:zygote64" is
			// matched as "app".
			if (procName.endsWith(":zygote64") || procName.endsWith(":usap64") || procName.endsWith(":<pre-initialized>") || procName.endsWith(":privileged_process0"))
				procName = procName.substring(0, procName.lastIndexOf(":"));
			if (ProcessList.hiddenNames.contains(procName))
				active++;
		}
		
		process_list.shownCount = process_list.totalCount - active;
		
		process_count = process_list.shownCount + "/" + process_list.totalCount;

		int total = process_list.totalCount; 
		// For example 40 shown of 50 total gives "40/50" and 80; an empty list gives 0.
		process_percent = total != 0 ? process_list.shownCount * 100 / total : 0;
	}

	@Override
	public void enable(int type) {
	}
	
	@Override
	public boolean isBattery() {
		return false;
	}
}
