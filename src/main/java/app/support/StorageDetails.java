/*
 * Widget data drawn from a SettingsHolder taken from AppServices.registry at construction and
 * released in finalize. The title shows the holder's count in debug mode and the free block size
 * otherwise.
 */
package app.support;

import android.content.Context;

public final class StorageDetails extends WidgetData {
	public final SettingsHolder settings2;
	public StorageDetails(Context context, WidgetConfig widgetConfig) {
		super(context, widgetConfig);
		// Each get here is paired with the release in finalize. That release runs only when the
		// object is garbage-collected, at no fixed time.
		this.settings2 = (SettingsHolder) AppServices.registry.get(SettingsHolder.class);
	}
	@Override
	public final String getTitle() {
		if (AppServices.debug) {
			return FormatUtils.formatCount(this.settings2.count);
		}
		return FormatUtils.formatSize(this.settings2.stats.freeBlocks);
	}
	@Override
	public final void finalize() throws Throwable {
		super.finalize();
		AppServices.registry.release(this.settings2);
	}
	@Override
	public final int getMinWidth() {
		// The minimum width reuses the holder's count, the same value the debug title shows.
		return this.settings2.count;
	}
	@Override
	public final String formatValue(int n) {
		SettingsHolder settingsHolder = this.settings2;
		long l = settingsHolder.stats.totalBlocks;
		// n is a percentage of totalBlocks; n = 25 with 800 blocks gives 200. The product is
		// computed in long.
		return FormatUtils.formatSize(((long)n * l) / 100L);
	}
}
