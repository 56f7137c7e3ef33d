/*
 * Describes the widget database used by RefCountedDatabase subclasses: file lib3c_widgets.db at
 * version 1, created with a deleted_widgets table keyed by integer id, with nothing done on open
 * or upgrade.
 */
package ccc71.widgetdb;

import android.database.sqlite.SQLiteDatabase;

import app.core.DbSpec;

public class WidgetDbCallbacks implements DbSpec {

    @Override
    public void onOpen(SQLiteDatabase db) {
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Create table to store deleted widget ids
        db.execSQL("create table deleted_widgets (id integer primary key);");
    }

    @Override
    public String getName() {
        return "lib3c_widgets.db";
    }

    @Override
    public int getVersion() {
        return 1;
    }

}
