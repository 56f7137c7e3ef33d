package app.core;

import android.database.sqlite.SQLiteDatabase;

/**
 * Database spec chosen by number. 4 is the icon and name cache (tables icons, bitmaps, names) and
 * 10 its separate copy for the icon writer (4 also holds the app tags); other numbers open a database of their own name
 * whose tables their users create.
 */
public final class CommandArgs implements DbSpec {
    public final int type;

    public CommandArgs(int type) {
        this.type = type;
    }

    @Override
    public final String getName() {
        switch (type) {
            case 4:
                return "icons.db";
            case 10:
                return "icons_cache.db";
            default:
                return "db_" + type + ".db";
        }
    }

    @Override
    public final int getVersion() {
        return 1;
    }

    @Override
    public final void onCreate(SQLiteDatabase db) {
        if (type == 4 || type == 10) {
            db.execSQL("create table if not exists icons (package text primary key, icon blob);");
            db.execSQL("create table if not exists bitmaps (name text primary key, icon blob);");
            db.execSQL("create table if not exists names (package text primary key, name text);");
            db.execSQL("create table if not exists tags (package text primary key, tags text);");
        }
    }

    @Override
    public final void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        onCreate(db);
    }

    @Override
    public final void onOpen(SQLiteDatabase db) {
        onCreate(db);
    }
}
