package app.core;

import android.database.sqlite.SQLiteDatabase;

/**
 * Describes one database of the app: its file name, version and tables.
 */
public interface DbSpec {
    String getName();

    int getVersion();

    void onCreate(SQLiteDatabase db);

    void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion);

    void onOpen(SQLiteDatabase db);
}
