/*
 * Mirrors the explorer_net_folders table into a collator-sorted map from folder name to
 * ConnectionInfo, using the same database file as the favorites. The map is filled lazily: any
 * accessor that finds it empty reloads the whole table first. Rows are turned into ConnectionInfo
 * objects field by field, and the enum type is stored as its ordinal.
 */
package ccc71.favorites;

import android.content.Context;
import android.database.Cursor;
import android.util.Log;

import lib3c.db.RefCountedDatabase;
import ccc71.network.ConnectionInfo;
import ccc71.util.FormatUtils;

import java.util.TreeMap;

public class FolderDatabase extends RefCountedDatabase {
   public TreeMap<String,ConnectionInfo> folders = new TreeMap<>(FormatUtils.collator);

   public FolderDatabase(Context context) {
      super(context, new FavoritesSchema());
   }

   /**
    * When the map is empty, it is rebuilt from the table after the delete. Otherwise only the
    * matching key is dropped.
    */
   public void removeFolder(String name) {
      try {
         this.getDB().delete("explorer_net_folders", "name=?", new String[]{name});
      } catch (Exception e) {
         Log.e("3c.db", "Failed to delete fav", e);
      }

      if(this.folders.size() == 0) {
         this.loadFolders();
      } else {
         this.folders.remove(name);
      }

   }

   public String[] getNames() {
      if(this.folders.size() == 0) {
         this.loadFolders();
      }

      return this.folders.keySet().toArray(new String[0]);
   }

   public ConnectionInfo[] getFolders() {
      if(this.folders.size() == 0) {
         this.loadFolders();
      }

      // Values come out in key order, matching the order of getNames.
      return this.folders.values().toArray(new ConnectionInfo[0]);
   }

   public final void loadFolders() {
      Cursor c = null;

      try {
         c = this.getDB().query("explorer_net_folders", (String[])null, (String)null, (String[])null, (String)null, (String)null, (String)null);
      } catch (Exception e) {
         Log.e("3c.db", "Failed to load net folders", e);
      }

      // A failed query leaves the map unchanged.
      if(c != null) {
         c.moveToFirst();
         int c_size = c.getCount();
         this.folders.clear();

         for(int i = 0; i < c_size; ++i) {
            ConnectionInfo folder = new ConnectionInfo();
            folder.name = c.getString(c.getColumnIndex("name"));
            // The stored int is an index into ConnectionType.values(), so the enum's constant
            // order must not change. A value outside that range throws.
            folder.type = ConnectionInfo.ConnectionType.values()[c.getInt(c.getColumnIndex("type"))];
            folder.domain = c.getString(c.getColumnIndex("domain"));
            folder.user = c.getString(c.getColumnIndex("user"));
            folder.password = c.getString(c.getColumnIndex("password"));
            folder.server = c.getString(c.getColumnIndex("server"));
            folder.path = c.getString(c.getColumnIndex("path"));
            // Names are the table's primary key, so each row gets its own map entry.
            this.folders.put(folder.name, folder);
            c.moveToNext();
         }

         c.close();
      }

   }
}
