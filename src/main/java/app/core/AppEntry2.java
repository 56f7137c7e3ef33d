package app.core;

import android.content.pm.ApplicationInfo;
import android.graphics.drawable.Drawable;

/**
 * One app of the auto-kill grid: checked apps are killed, the others are excluded. The icon is
 * loaded when the row is first shown.
 */
public final class AppEntry2 {
    public ApplicationInfo appInfo;
    public String label;
    public String packageName;
    public Drawable icon;
    public boolean system;
    public boolean checked;
}
