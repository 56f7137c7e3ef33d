/*
 * Memory data source that keeps one MemoryInfo and recomputes the free-memory percentage on each
 * update.
 */
package lib3c.widgets.system;

import android.content.Context;

import app.background.MemoryInfo;

import lib3c.widgets.sources.lib3c_data_source;

public class lib3c_data_source_memory extends lib3c_data_source {
	
	MemoryInfo memory_details;
	int free_percent;

	@Override
	public void update(Context context) {
		// The first call builds the MemoryInfo; later calls refresh it in place.
		if (memory_details == null)
			memory_details = new MemoryInfo(context);
		else memory_details.update();

		// A zero total yields 0 instead of dividing by zero; otherwise 1,500 free of 6,000 gives
		// 25.
		if (memory_details.total != 0)
			free_percent = (int) ((memory_details.free * 100) / memory_details.total);
		else
			free_percent = 0;
	}

	@Override
	public void enable(int type) {
	}

	@Override
	public boolean isBattery() {
		return false;
	}
}
