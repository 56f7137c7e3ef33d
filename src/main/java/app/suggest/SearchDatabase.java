/*
 * Defines the search history database file: one search_history table holding an autoincrement _id,
 * a group_id and the search text, at version 1, with nothing done on open or upgrade.
 */
package app.suggest;

import android.database.sqlite.SQLiteDatabase;

import app.core.DbSpec;

public class SearchDatabase implements DbSpec {

    @Override
    public void onOpen(SQLiteDatabase db) {

    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("create table search_history (_id integer primary key autoincrement, group_id text, search_string text);");
    }

    @Override
    public String getName() {
        return "lib3c_searches.db";
    }

    @Override
    public int getVersion() {
        return 1;
    }
}
