/*
 * Defines lib3c_files.db at version 1, creating the favorites, network folder and link tables,
 * with no work done on open or upgrade.
 */
package ccc71.favorites;

import android.database.sqlite.SQLiteDatabase;

import app.core.DbSpec;

public class FavoritesSchema implements DbSpec{
   @Override
   public void onOpen(SQLiteDatabase db) {
   }

   @Override
   public void onCreate(SQLiteDatabase db) {
      // FavoritesDatabase reads these two columns by position, so name must stay first and path
      // second.
      db.execSQL("create table explorer_favs (name text primary key, path text);");
      db.execSQL("create table explorer_net_folders (name name primary key, type int, domain text, user text, password text, server text, path text);");
      db.execSQL("create table sd_links (path text primary key, destination text);");
   }

   @Override
   public String getName() {
      return "lib3c_files.db";
   }

   @Override
   public int getVersion() {
      return 1;
   }

   @Override
   public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
   }
}
