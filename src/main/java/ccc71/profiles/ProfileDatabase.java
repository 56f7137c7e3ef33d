/*
 * Reads schedule profiles from the "profile" table through BaseDatabase, using ProfilesDbCallback
 * for the schema. Null columns select every column in table order, so index 0 is id, 1 is type and
 * 2 is the profile text. Both lookups log and return null on any exception or when no row matches.
 */
package ccc71.profiles;

import android.content.Context;
import android.database.Cursor;
import android.util.Log;

import ccc71.database.BaseDatabase;
import ccc71.profile.ScheduleEntry;

public class ProfileDatabase extends BaseDatabase {
    public ProfileDatabase(Context context) {
        super(context, new ProfilesDbCallback());
    }

    /**
     * Matches the id column against time, builds the entry from the profile text, and copies id
     * into lastTime and type into duration.
     */
    public ScheduleEntry getProfile(long time) {
        ScheduleEntry res = null;
        try {
            String where = "id = \'" + time + "\'";
            Cursor cur = getDatabase().query("profile", null, where, null, null, null,
                                   null);
            if (cur != null) {
                if (cur.moveToFirst()) {
                    res = new ScheduleEntry(cur.getString(2));
                    res.lastTime = cur.getLong(0);
                    res.duration = cur.getLong(1);
                }
                // The cursor is closed only on the normal path; if a getter throws, the catch logs
                // and close is skipped.
                cur.close();
            }
        } catch (Exception e) {
            Log.w("3c.profiles", "Failed to get profile " + time, e);
        }

        return res;
    }

    /**
     * Scans rows whose type is not '0' and stops at the first one with bit 0 set, so a type of 2
     * is passed over while 3 matches. Only that first match is returned.
     */
    public ScheduleEntry getBootProfile() {
        ScheduleEntry res = null;
        try {
            String where = "type <> \'0\'";
            Cursor cur = getDatabase().query("profile", null, where, null, null, null,
                                   null);
            if (cur != null) {
                if (cur.moveToFirst()) {
                    do {
                        long type = cur.getLong(1);
                        // bit 0 of the type marks the boot profile
                        if ((type & 1L) != 0) {
                            res = new ScheduleEntry(cur.getString(2));
                            res.lastTime = cur.getLong(0);
                            // Here duration receives the whole type value, bit flag included, not
                            // only the duration part.
                            res.duration = type;
                            break;
                        }
                    } while (cur.moveToNext());
                }
                cur.close();
            }
        } catch (Exception e) {
            // res is still null unless the exception happened after a match was built.
            Log.w("3c.profiles", "Failed to get boot profile " + res, e);
        }

        return res;
    }
}
