/*
 * Describes one of several SQLite databases, chosen by an integer variant, and supplies its file
 * name, schema version, creation SQL and upgrade steps to whatever consumes DatabaseDefinition.
 * Variants 2, 3 and 5 map to their own files and tables, while 0, 1, 4 and any other value share
 * the visuals database. Only variant 2 reports a version above 1 and carries upgrade logic. It
 * also implements RewardItem with a fixed amount of 1.
 */
package app.support;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.google.android.gms.ads.rewarded.RewardItem;

import java.util.TreeMap;

import lib3c.lib3c;

public final class DatabaseVariant implements RewardItem, DatabaseDefinition {
    /**
     * Fixed at construction; selects the name, version, schema and upgrade path in every method
     * below.
     */
    public final int variant;

    @Override
    public int getAmount() {
        return 1;
    }

    @Override
    public void onOpen(SQLiteDatabase sQLiteDatabase) {
    }

    public DatabaseVariant(int i) {
        this.variant = i;
    }

    @Override
    public String getName() {
        switch (this.variant) {
            case 0:
            case 1:
            case 4:
            default:
                // Variants 0, 1, 4 and unknown values all resolve to this file, so they share one
                // database.
                return "lib3c_visuals.db";
            case 2:
                return "lib3c_files.db";
            case 3:
                return "lib3c_profiles.db";
            case 5:
                return "lib3c_searches.db";
        }
    }

    @Override
    public int getVersion() {
        switch (this.variant) {
            case 2:
                // The steps for variant 2 in onUpgrade are written against this target version of
                // 16; every other variant stays at 1.
                return 16;
            default:
                return 1;
        }
    }

    @Override
    public void onCreate(SQLiteDatabase sQLiteDatabase) {
        switch (this.variant) {
            case 0:
            case 1:
            default:
                // Variant 4 has no case of its own here, so it gets these two tables as well.
                sQLiteDatabase.execSQL("create table bitmaps (name text primary key not null, icon blob not null);");
                sQLiteDatabase.execSQL("create table names (package text primary key not null, name text not null);");
                return;
            case 2:
                sQLiteDatabase.execSQL("create table explorer_favs (name text primary key, path text);");
                // This is the same statement that onUpgrade uses to rebuild the table, so fresh
                // and upgraded databases end up with one schema.
                sQLiteDatabase.execSQL("create table explorer_nets (name name primary key, type text, domain text, user text, password text, server text, path text, port int, secure int);");
                sQLiteDatabase.execSQL("create table sd_links (path text primary key, destination text);");
                return;
            case 3:
                sQLiteDatabase.execSQL("create table profile (id integer primary key autoincrement, type long, profile text);");
                return;
            case 5:
                sQLiteDatabase.execSQL("create table search_history (_id integer primary key autoincrement, group_id text, search_string text);");
                return;
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase sQLiteDatabase, int i, int i2) {
        switch (this.variant) {
            case 2:
                // Before version 14, net folders sit in the explorer_net_folders table. They are
                // loaded into memory first, then explorer_nets is rebuilt and refilled, and only
                // at the end is the old table dropped, so the load must come before the drop.
                if (i < 14) {
                    NetFolderStore store = new NetFolderStore(lib3c.getContext(), sQLiteDatabase);
                    store.load("explorer_net_folders");
                    try {
                        // Both the drop and the create swallow errors, so a table that is missing
                        // or already present does not abort the migration.
                        sQLiteDatabase.execSQL("drop table explorer_nets");
                    } catch (Exception ignored) {
                    }
                    try {
                        sQLiteDatabase.execSQL("create table explorer_nets (name name primary key, type text, domain text, user text, password text, server text, path text, port int, secure int);");
                    } catch (Exception ignored) {
                    }
                    TreeMap<String, NetFolder> treeMap = store.folders;
                    // When the old table yielded no folders, the store loads again with a null
                    // source name before the copy loop runs.
                    if (treeMap.size() == 0) {
                        store.load((String) null);
                    }
                    // Iterates over an array snapshot of the map's values, so writes to the map
                    // inside the loop do not disturb the iteration.
                    for (NetFolder next : (NetFolder[]) treeMap.values().toArray(new NetFolder[0])) {
                        String str = next.name;
                        ContentValues contentValues = new ContentValues();
                        contentValues.put("name", str);
                        contentValues.put("type", StringHelpers.netFolderTypeName(next.type));
                        contentValues.put("path", next.path);
                        contentValues.put("domain", next.domain);
                        contentValues.put("password", next.password);
                        contentValues.put("user", next.user);
                        contentValues.put("server", next.server);
                        contentValues.put("port", next.port);
                        // The boolean is stored as 1 or 0 in the int column.
                        contentValues.put("secure", Integer.valueOf(next.secure ? 1 : 0));
                        try {
                            store.getDB().insert("explorer_nets", (String) null, contentValues);
                        } catch (Exception e) {
                            Log.e("3c.db", "Failed to store net folder", e);
                            // A failed insert is logged and the loop moves on to the next folder;
                            // the migration itself carries on.
                            continue;
                        }
                        if (treeMap.size() == 0) {
                            store.load((String) null);
                        } else {
                            treeMap.put(str, next);
                        }
                    }
                    sQLiteDatabase.execSQL("drop table explorer_net_folders");
                } else if (i < 15) {
                    sQLiteDatabase.execSQL("ALTER TABLE explorer_nets ADD COLUMN secure INT DEFAULT 1;");
                    sQLiteDatabase.execSQL("ALTER TABLE explorer_nets ADD COLUMN port TEXT DEFAULT '';");
                    sQLiteDatabase.execSQL("UPDATE explorer_nets SET secure = 0 WHERE type = 'FTP';");
                    sQLiteDatabase.execSQL("UPDATE explorer_nets SET type = 'FTP', secure = 1 WHERE type = 'FTPS';");
                }
                // Runs for every old version below 16, including databases just handled by the
                // branches above. The update can safely repeat because, once it has run, no row
                // still has type FTPS.
                if (i < 16) {
                    sQLiteDatabase.execSQL("UPDATE explorer_nets SET type = 'FTP', secure = 1 WHERE type = 'FTPS';");
                    return;
                }
                return;
            default:
                return;
        }
    }

    @Override
    public String getType() {
        return "";
    }
}
