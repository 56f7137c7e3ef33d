package app.core;

import android.database.sqlite.SQLiteDatabase;

import ccc71.cache.AppsDbSchema;

/**
 * Database spec chosen by number. 4 is the apps database of AppsDbSchema (icons, names, tags and
 * app settings) and 10 a separate icon and name cache for the icon writer; other numbers open a
 * database of their own name whose tables their users create.
 */
public final class CommandArgs implements DbSpec {
    public final int type;
    public final DbSpec apps = new AppsDbSchema();

    public CommandArgs(int type) {
        this.type = type;
    }

    @Override
    public final String getName() {
        switch (type) {
            case 4:
                return apps.getName();
            case 10:
                return "icons_cache.db";
            default:
                return "db_" + type + ".db";
        }
    }

    @Override
    public final int getVersion() {
        return type == 4 ? apps.getVersion() : 1;
    }

    @Override
    public final void onCreate(SQLiteDatabase db) {
        if (type == 4) {
            apps.onCreate(db);
        } else if (type == 10) {
            db.execSQL("create table if not exists icons (package text primary key, icon blob);");
            db.execSQL("create table if not exists bitmaps (name text primary key, icon blob);");
            db.execSQL("create table if not exists names (package text primary key, name text);");
        }
    }

    @Override
    public final void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        if (type == 4) {
            apps.onUpgrade(db, oldVersion, newVersion);
        } else {
            onCreate(db);
        }
    }

    @Override
    public final void onOpen(SQLiteDatabase db) {
        if (type != 4) {
            onCreate(db);
        }
    }
}
