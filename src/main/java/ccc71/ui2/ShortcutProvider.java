package ccc71.ui2;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import app.support.ItemInfo;

/**
 * Interface for shortcuts provider
 */
public interface ShortcutProvider {
    // Get all shortcuts
    ItemInfo[] getAllShortcuts();

    // Launch a shortcut getting a return value
    boolean startActivityForShortcut(Activity activity, ItemInfo info, Intent data);

    // Launch the next step after a result came back
    boolean startFollowUpActivityForResult(Activity activity, ItemInfo info, int requestCode, Intent intent);

    // Get result intent
    Intent getIntentForResult(Context context, ItemInfo info, int displayWidth, Intent intent, int flags, int extra);

    // Check if a shortcut is available
    boolean isRequirementFullfilled(Context context, ItemInfo info);

    // Builtin shortcuts
    int getShortcutForCPU();

    /**
     * Like getShortcutForCPU, each returns the int that identifies one builtin shortcut for the
     * area it names.
     */
    int getShortcutForTweaksSD();

    int getShortcutForTweaksMEM();

    int getShortcutForScheduler();
}
