/*
 * Contract for a theme host, covering its header id, widget export, path updates, and adding
 * support files, notes and a Marker to a SupportEmail.
 */
package ccc71.ui2;

import android.content.Context;

public interface ThemeHost {
    int getHeaderId();

    void exportWidgets(Context context);

    void updatePaths(Context context, String oldPath, String newPath);

    void addSupportFiles(Context context, SupportEmail supportEmail, String notes, Marker marker);

    Class<?> getSettingsActivity();
}
