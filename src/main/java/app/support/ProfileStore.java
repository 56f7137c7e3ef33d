/*
 * Reads rows from the "profile" table of the database opened by DatabaseHelperBase. Each row
 * becomes a ProfileEntry built from column 2, with id taken from column 0 and type from column 1.
 * Both lookups return null when no row matches or when the query throws, and the exception is
 * logged.
 */
package app.support;

import android.content.Context;
import android.database.Cursor;
import android.util.Log;

public final class ProfileStore extends DatabaseHelperBase {

    public ProfileStore(Context ctx) {
        super(ctx, new DatabaseVariant(3));
    }

    public final ProfileEntry getBootProfile() {
        ProfileEntry e = null;
        try {
            Cursor c = getDB().query("profile", null, "type <> '0'", null, null, null, null);
            if (c != null) {
                if (c.moveToFirst()) {
                    do {
                        long ttyp = c.getLong(1);
                        // Among rows whose type is not '0', the first one whose type has bit 0 set
                        // is returned; e.g. type 3 qualifies and type 2 does not.
                        if ((ttyp & 1L) != 0L) {
                            e = new ProfileEntry(c.getString(2));
                            e.id = c.getLong(0);
                            e.type = ttyp;
                            break;
                        }
                    } while (c.moveToNext());
                }
                // The cursor is closed on the normal path whether or not a row matched.
                c.close();
            }
        } catch (Exception ex) {
            Log.w("3c.profiles", "Failed to get boot profile " + e, ex);
        }
        return e;
    }

    public final ProfileEntry getProfileById(long id) {
        ProfileEntry e = null;
        try {
            Cursor c = getDB().query("profile", null, "id = '" + id + "'", null, null, null, null);
            if (c != null) {
                // Only the first matching row is read.
                if (c.moveToFirst()) {
                    e = new ProfileEntry(c.getString(2));
                    e.id = c.getLong(0);
                    e.type = c.getLong(1);
                }
                c.close();
            }
        } catch (Exception e2) {
            Log.w("3c.profiles", "Failed to get profile " + id, e2);
        }
        return e;
    }

}
