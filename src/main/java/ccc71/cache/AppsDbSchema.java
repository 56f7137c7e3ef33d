/*
 * Describes the apps database: file name, schema version 3, the six tables created on a fresh
 * install, and the step-by-step upgrades from older versions. It implements DbSpec, and it is
 * passed to RefCountedDatabase by both AppInfoCache and AppsDbHelper.
 */
package ccc71.cache;

import android.database.sqlite.SQLiteDatabase;

import app.core.DbSpec;

public class AppsDbSchema implements DbSpec {
    @Override
    public String getName() {
        return "lib3c_apps.db";
    }

    @Override
    public int getVersion() {
        // Raising this number makes onUpgrade run for existing databases; each new step must be
        // added there as an oldV < n block.
        return 3;
    }

    @Override
    public void onOpen(SQLiteDatabase db) {
        // empty
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldV, int newV) {
        // Steps are cumulative: upgrading from version 1 adds the count column and then the tags
        // table, while upgrading from 2 creates only tags.
        if (oldV < 2) {
            db.execSQL("ALTER TABLE backups ADD COLUMN count INT DEFAULT 0;");
        }

        if (oldV < 3) {
            db.execSQL("create table tags (package text, tags text);");
        }
    }

    /**
     * A fresh install builds the version 3 layout directly, with backups.count and the tags table
     * already present, so onUpgrade is not needed for new databases.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
        // main table: backup information
        db.execSQL("create table backups" + " ("
                + "package text primary key not null, "
                + "name text not null, "
                + "version text not null, "
                + "dest text, "
                + "code integer, "
                + "backup_size long, "
                + "last_mod long, "
                + "count integer"
                + ");");

        // icons cache
        db.execSQL("create table icons" + " ("
                + "package text primary key not null, "
                + "icon blob not null"
                + ");");

        // package names cache
        db.execSQL("create table names" + " ("
                + "package text primary key not null, "
                + "name text not null"
                + ");");

        // package sizes cache
        db.execSQL("create table sizes" + " ("
                + "package text primary key not null, "
                + "size1 long, "
                + "size2 long, "
                + "last_mod long"
                + ");");

        // app settings
        db.execSQL("create table app_settings" + " ("
                + "package text, " // app package name
                + "type int, " // setting type
                + "name text" // setting name
                + ");");

        // tags cache
        db.execSQL("create table tags" + " ("
                + "package text, "
                + "tags text"
                + ");");
    }
}
