package ccc71.db;

import android.database.sqlite.SQLiteDatabase;

/**
 * Name, version and schema of one database.
 */
public interface DatabaseCallback {
    void onOpen(SQLiteDatabase db);

    void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion);

    void onCreate(SQLiteDatabase db);

    String getName();

    int getVersion();
}
