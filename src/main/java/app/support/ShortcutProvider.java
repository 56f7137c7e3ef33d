/*
 * Declares what a shortcut source supplies: ids for CPU, scheduler and tweak shortcuts, the full
 * ItemInfo list, a requirement check, and per-item intent building or launching.
 */
package app.support;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

public interface ShortcutProvider {
    int getShortcutForCPU();

    int getShortcutForScheduler();

    int getShortcutForTweaksMEM();

    int getShortcutForTweaksSD();

    ItemInfo[] getAllShortcuts();

    boolean isRequirementFullfilled(Context context, ItemInfo item);

    Intent getIntentForResult(Context context, ItemInfo item, int appWidgetId, Intent config, int flags, int widgetId);

    boolean startActivityForResult(Activity activity, ItemInfo shortcut);
}
