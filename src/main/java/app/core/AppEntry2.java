package app.core;

import android.content.pm.ApplicationInfo;

import apps.AppEntry;

/**
 * One app of the auto-kill grid: checked apps are killed, the others are excluded. The icon is
 * loaded when the row is first shown.
 */
public final class AppEntry2 extends AppEntry {
    public ApplicationInfo appInfo;
    public boolean checked;
}
