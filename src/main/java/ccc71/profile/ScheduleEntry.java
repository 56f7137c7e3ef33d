/*
 * Holds a label with a start and an end profile, parsed from and written back as a pipe-separated
 * "label|start|end" line.
 */
package ccc71.profile;

import androidx.annotation.NonNull;

import ccc71.util.FileUtils;

import lib3c.lib3c_root;

public class ScheduleEntry {
    public String label;
    public Profile start;
    public Profile end;
    public long lastTime = -1L;
    public long duration;

    public ScheduleEntry(String line) {
        if (line != null) {
            String[] entries = FileUtils.split2(line, '|');
            // With fewer than three fields, the label and both profiles stay null.
            if (entries.length > 2) {
                label = entries[0];
                // toString writes a null label as "null", so parsing shows it as the
                // boot-completed text.
                if (label.equals("null")) {
                    label = lib3c_root.getAppContext().getString(StringIds.on_boot_completed);
                }
                start = new Profile(entries[1]);
                end = new Profile(entries[2]);
            }
        }
        else {
            start = new Profile(null);
            end = new Profile(null);
        }
    }

    @NonNull
    @Override
    public String toString() {
        // Null profiles are written as empty ones, so the line always keeps three fields.
        return label + "|" + (start != null ? start : new Profile(null)).toString() + "|"
                + (end != null ? end : new Profile(null)).toString();
    }
}
