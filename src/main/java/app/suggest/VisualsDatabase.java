/*
 * Defines the visuals database file: a bitmaps table of icon blobs keyed by name, which IconCache
 * reads and replaces, and a names table mapping a package to a name, at version 1, with nothing
 * done on open or upgrade.
 */
package app.suggest;

import android.database.sqlite.SQLiteDatabase;

import app.core.DbSpec;

public class VisualsDatabase implements DbSpec {

    @Override
    public void onOpen(SQLiteDatabase db) {

    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("create table bitmaps (name text primary key not null, icon blob not null);");
        db.execSQL("create table names (package text primary key not null, name text not null);");
    }

    @Override
    public String getName() {
        return "lib3c_visuals.db";
    }

    @Override
    public int getVersion() {
        return 1;
    }
}
