/*
 * Stores and reads per-app usage limits in the "apps_limits" table through the inherited database
 * helper, one row per package and period. Reads copy each row's columns into a lib3c_limit, with
 * enabled stored as 1 or 0. setLimit writes the same columns back, updating the row for that
 * package and period and inserting only when none matched, so repeated saves keep one row per
 * pair. Delete and set calls catch any exception and only log it, so callers get no error back.
 */
package lib3c.controls.xposed.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.util.Log;

import app.support.DatabaseHelperBase;

import java.util.ArrayList;

public class lib3c_limits_table extends DatabaseHelperBase {

    public lib3c_limits_table(Context context) {
        super(context, new lib3c_limits_db());
    }

    public ArrayList<lib3c_limit> getLimits() {
        // The no-argument form returns only rows stored with period -1, not every row.
        return getLimits(-1);
    }

    public ArrayList<lib3c_limit> getLimits(int period) {
        // The period number is placed directly into the selection as an exact match, and no
        // ordering is requested, so list order is whatever the query returns.
        Cursor cursor = getDB().query("apps_limits", null, "period = " + period, null, null, null, null);
        ArrayList<lib3c_limit> limits = new ArrayList<>();
        // A null cursor or no matching rows yields an empty list rather than null.
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                do {
                    lib3c_limit limit = new lib3c_limit();
                    limit.packageName = cursor.getString(cursor.getColumnIndex("package"));
                    limit.period = cursor.getInt(cursor.getColumnIndex("period"));
                    // Any stored value other than 1 reads as disabled.
                    limit.enabled = cursor.getInt(cursor.getColumnIndex("enabled")) == 1;
                    limit.dayLimit = cursor.getInt(cursor.getColumnIndex("day_limit"));
                    limit.monthLimit = cursor.getInt(cursor.getColumnIndex("month_limit"));
                    limit.mondayLimit = cursor.getInt(cursor.getColumnIndex("monday_limit"));
                    limit.tuesdayLimit = cursor.getInt(cursor.getColumnIndex("tuesday_limit"));
                    limit.wednesdayLimit = cursor.getInt(cursor.getColumnIndex("wednesday_limit"));
                    limit.thursdayLimit = cursor.getInt(cursor.getColumnIndex("thursday_limit"));
                    limit.fridayLimit = cursor.getInt(cursor.getColumnIndex("friday_limit"));
                    limit.saturdayLimit = cursor.getInt(cursor.getColumnIndex("saturday_limit"));
                    limit.sundayLimit = cursor.getInt(cursor.getColumnIndex("sunday_limit"));
                    limits.add(limit);
                } while (cursor.moveToNext());
            }
            cursor.close();
        }

        return limits;
    }

    public lib3c_limit getFirstLimit(String app) {
        // Matches the package across all periods; when several rows exist, only the first one the
        // cursor returns is used. A null app becomes the text "null" through String.valueOf.
        Cursor cursor = getDB().query("apps_limits", null, "package = ?", new String[]{ String.valueOf(app) }, null, null, null);
        // Stays null when no row matches, so callers must check for null.
        lib3c_limit limit = null;
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                limit = new lib3c_limit();
                limit.packageName = cursor.getString(cursor.getColumnIndex("package"));
                limit.period = cursor.getInt(cursor.getColumnIndex("period"));
                limit.enabled = cursor.getInt(cursor.getColumnIndex("enabled")) == 1;
                limit.dayLimit = cursor.getInt(cursor.getColumnIndex("day_limit"));
                limit.monthLimit = cursor.getInt(cursor.getColumnIndex("month_limit"));
                limit.mondayLimit = cursor.getInt(cursor.getColumnIndex("monday_limit"));
                limit.tuesdayLimit = cursor.getInt(cursor.getColumnIndex("tuesday_limit"));
                limit.wednesdayLimit = cursor.getInt(cursor.getColumnIndex("wednesday_limit"));
                limit.thursdayLimit = cursor.getInt(cursor.getColumnIndex("thursday_limit"));
                limit.fridayLimit = cursor.getInt(cursor.getColumnIndex("friday_limit"));
                limit.saturdayLimit = cursor.getInt(cursor.getColumnIndex("saturday_limit"));
                limit.sundayLimit = cursor.getInt(cursor.getColumnIndex("sunday_limit"));
            }
            cursor.close();
        }

        return limit;
    }

    public void deleteLimits(int period) {
        try {
            getDB().delete("apps_limits", "period = " + period, null);
        } catch (Exception e) {
            Log.e("3c.xposed", "Failed to delete limits for period " + period);
        }
    }

    public void deleteLimit(String app, int period) {
        try {
            // Removes only the row for this package and period; rows for the same app under other
            // periods remain.
            getDB().delete("apps_limits", "package = ? and period = " + period, new String[]{ String.valueOf(app) });
        } catch (Exception e) {
            Log.e("3c.xposed", "Failed to delete limit for package " + app);
        }
    }

    public void setLimit(String app, lib3c_limit limit) {
        try {
            ContentValues values = new ContentValues();
            values.put("package", app);
            values.put("period", limit.period);
            values.put("enabled", limit.enabled ? 1 : 0);
            values.put("day_limit", limit.dayLimit);
            values.put("month_limit", limit.monthLimit);
            values.put("monday_limit", limit.mondayLimit);
            values.put("tuesday_limit", limit.tuesdayLimit);
            values.put("wednesday_limit", limit.wednesdayLimit);
            values.put("thursday_limit", limit.thursdayLimit);
            values.put("friday_limit", limit.fridayLimit);
            values.put("saturday_limit", limit.saturdayLimit);
            values.put("sunday_limit", limit.sundayLimit);
            // The row key comes from the app argument and limit.period, not limit.packageName.
            // Example: the first save for an app with period 2 changes 0 rows and falls through to
            // insert; a second save with period 2 updates that row instead.
            int changed = getDB().update("apps_limits", values, "package = ? and period = " + limit.period, new String[]{ String.valueOf(app) });
            if (changed == 0) {
                getDB().insert("apps_limits", null, values);
            }
        } catch (Exception e) {
            Log.e("3c.xposed", "Failed to update limit on package " + app, e);
        }
    }

}
