/*
 * Supplies the name, version 1 and schema for the profiles database; only onCreate does work,
 * creating the single profile table.
 */
package ccc71.profiles;

import android.database.sqlite.SQLiteDatabase;

import ccc71.database.DatabaseCallback;

public class ProfilesDbCallback implements DatabaseCallback {

    @Override
    public void onOpen(SQLiteDatabase db) {
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int version_old, int current_version) {
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Column order id, type, profile fixes the indexes 0, 1 and 2 that ProfileDatabase reads,
        // so reordering them would shift those reads.
        String CREATE_PROFILE_TABLE = "create table profile (id integer primary key autoincrement, " +
                "type long, profile text" + ");";
        db.execSQL(CREATE_PROFILE_TABLE);
    }

    @Override
    public String getName() {
        return "lib3c_profiles.db";
    }

    @Override
    public int getVersion() {
        return 1;
    }
}
