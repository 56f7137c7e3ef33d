/*
 * Widget data backed by a shared process-stats holder, acquired from AppServices on creation,
 * refreshed in the constructor and released in finalize. The title shows the used percentage or
 * the covered time span, depending on settings.
 */
package app.support;

import android.content.Context;

import ccc71.tm.R;

public final class UsageItem extends WidgetData {

  public final ProcessStatsHolder usage = AppServices.instance
      .acquire(ProcessStatsHolder.class);

  public UsageItem(Context context, WidgetConfig settings) {
    super(context, settings);
    usage.update();
  }

  @Override
  public void finalize() throws Throwable {
    super.finalize();

    AppServices.instance.release(usage);
  }

  @Override
  public String getTitle() {
    if (settings.showPercent) {
      return FormatUtils.formatPercent(100 - usage.freePercent);
    }
    TimeRange range = usage.range;
    int t = (int) (range.end - range.start);
    return FormatUtils.formatDuration(t);
  }

  @Override
  public int getMinWidth() {
    return 100 - usage.freePercent;
  }

  @Override
  public String formatValue(int pos) {
    // Maps a 0 to 100 position onto range.end, e.g. pos 50 with end 7200 gives 3600.
    int t = (int) (pos * usage.range.end / 100);
    return FormatUtils.formatDuration(t);
  }

  @Override
  public int getDisplayType() {
    return R.drawable.collections_collection;
  }

  @Override
  public boolean isExtended() {
    return true;
  }
}
