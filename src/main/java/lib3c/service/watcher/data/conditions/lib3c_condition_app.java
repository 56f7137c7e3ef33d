/*
 * Condition that is true when the static running_app package equals one of the packages in its
 * stored data. That data is a '+'-separated package list, optionally followed by ':' and a display
 * label. getSummary pairs the localized name with that label, and onApp reports the dependency on
 * the current app.
 */
package lib3c.service.watcher.data.conditions;

import android.content.Context;

import ccc71.resources.StringIds;
import ccc71.util.FileUtils;

public class lib3c_condition_app extends lib3c_condition_string {
    /**
     * Shared by every instance; while it is null, isTrue is false for all app conditions.
     */
    public static String running_app;

    public String getAppName(Context context) {
        if (data == null) {
            return context.getString(StringIds.text_n_a);
        }
        else {
            // Example: "com.a+com.b:Mail" gives label "Mail" and packages com.a and com.b; without
            // a colon the whole data serves as both.
            final int sep = data.indexOf(":");
            if (sep != -1)
                return data.substring(sep + 1);
            else
                return data;
        }
    }

    @Override
    public String getName(Context context) {
        return context.getString(StringIds.text_current_app);
    }

    public String[] getPackageNames() {
        if (data == null) {
            return null;
        }
        else {
            // Only the first colon splits, so a label may itself contain colons.
            final int sep = data.indexOf(":");
            if (sep != -1)
                return FileUtils.split2(data.substring(0, sep), '+');
            else
                return new String[] { data};
        }
    }

    @Override
    public String getSummary(Context context) {
        return getName(context) + ": " + getAppName(context);
    }

    @Override
    public boolean isTrue() {
        if (running_app == null) {
            return false;
        }
        else {
            String[] values = getPackageNames();
            if (values == null)
                return false;
            for (String value : values) {
                // Comparison is exact and case-sensitive.
                if (running_app.equals(value))
                    return true;
            }
            return false;
        }
    }

    @Override
    public boolean onApp() {
        return true;
    }

    @Override
    public boolean onBattery() {
        return false;
    }
}
