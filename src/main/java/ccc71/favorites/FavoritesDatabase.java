/*
 * Keeps a collator-sorted map of favorite names to paths in memory, mirroring the explorer_favs
 * table, and treats an empty map as not yet loaded. Readers and writers call loadFavorites first
 * when the map is empty, so the first access pulls the whole table. Loading also seeds default
 * entries, chosen by whether su is available, and one "SD:" entry per mounted path that is not a
 * recorded link source; these go through addFavorite, so they are written back to the table.
 * Database errors are logged and the in-memory map is still changed.
 */
package ccc71.favorites;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.util.Log;

import lib3c.db.RefCountedDatabase;
import ccc71.shell.CommandRunner;
import app.storage.MountPoints;
import app.support.StringHelpers;
import ccc71.util.FormatUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.TreeMap;

public class FavoritesDatabase extends RefCountedDatabase {
   /**
    * Keys are display names, which may carry an "SD:" or "URI:" prefix, and values are paths.
    * Being empty is the signal to reload.
    */
   public TreeMap<String,String> favorites = new TreeMap<>(FormatUtils.collator);

   public FavoritesDatabase(Context context) {
      super(context, new FavoritesSchema());
   }

   public void removeFavorite(String name) {
      try {
         // The row is deleted before any reload, so a reload here reads a table that no longer
         // holds this name.
         this.getDB().delete("explorer_favs", "name=?", new String[]{name});
      } catch (Exception e) {
         Log.e("3c.db", "Failed to delete fav", e);
      }

      if(favorites.size() == 0) {
         this.loadFavorites();
      }

      String path = favorites.get(name);
      if(path != null) {
         favorites.remove(name);
      }

   }
   /**
    * replace() inserts or overwrites on the name primary key, so re-adding an existing name
    * updates its path. The map is updated even if the write fails.
    */
   public final void addFavorite(String name, String path){
      ContentValues initialValues = new ContentValues();
      initialValues.put("name", name);
      initialValues.put("path", path);

      try {
         this.getDB().replace("explorer_favs", (String)null, initialValues);
      } catch (Exception e) {
         Log.w("3c.db", "Failed to store fav", e);
      }

      favorites.put(name, path);
   }

   /**
    * Loading first matters: without it, a single added entry would make the map non-empty and
    * later calls would never pull the rest of the table.
    */
   public void addFavoriteChecked(String name, String path) {
      if(favorites.size() == 0) {
         this.loadFavorites();
      }
      addFavorite(name,path);
   }

   public String[] getNames() {
      if(favorites.size() == 0) {
         this.loadFavorites();
      }

      // Keys come out in collator order, and getPaths returns values in the same key order, so
      // index i of both arrays describes one favorite.
      return favorites.keySet().toArray(new String[0]);
   }

   @Override
   public void finalize() throws Throwable {
      super.finalize();
      // Drops the cached entries when the object is finalized.
      favorites.clear();
   }

   public String[] getPaths() {
      if(favorites.size() == 0) {
         this.loadFavorites();
      }

      return favorites.values().toArray(new String[0]);
   }

   public void loadFavorites() {
      Cursor c = null;

      try {
         // Column 0 is name and column 1 is path, following the column order in the create
         // statement.
         c = this.getDB().query("explorer_favs", (String[])null, (String)null, (String[])null, (String)null, (String)null, (String)null);
      } catch (Exception e) {
         Log.e("3c.db", "Failed to load favs", e);
      }

      int c_size;
      int i;
      // If the query failed, the existing map is kept and only the defaults below are applied.
      if(c != null) {
         c.moveToFirst();
         c_size = c.getCount();
         favorites.clear();

         for(i = 0; i < c_size; ++i) {
            favorites.put(c.getString(0), c.getString(1));
            c.moveToNext();
         }

         c.close();
      }

      if(CommandRunner.suAvailable) {
         // A default is skipped if either its name or its path is already present, so a
         // user-renamed "/" entry is not duplicated.
         if(!favorites.containsKey("Root") && !favorites.values().contains("/")) {
            addFavorite("Root", "/");
         }
      } else {
         if(!favorites.containsKey("System") && !favorites.values().contains("/system")) {
            addFavorite("System", "/system");
         }

         if(!favorites.containsKey("Vendor") && !favorites.values().contains("/vendor")) {
            addFavorite("Vendor", "/vendor");
         }
      }

      // Reads sd_links from the same database file, ordered by path; only each link's source path
      // is used below.
      RefCountedDatabase db = new LinksDatabase(this.context);
      c = db.getDB().query("sd_links", (String[])null, (String)null, (String[])null, (String)null, (String)null, "path");
      ArrayList links = new ArrayList();
      if(c != null) {
         if(c.moveToFirst()) {
            do {
               links.add(new String[]{c.getString(c.getColumnIndex("path")), c.getString(c.getColumnIndex("destination"))});
            } while(c.moveToNext());
         }

         c.close();
      }

      db.close();
      c_size = links.size();
      ArrayList my_links = new ArrayList();

      for(i = 0; i < c_size; ++i) {
         my_links.add(((String[])links.get(i))[0]);
      }

      MountPoints mounts = new MountPoints(this.context);
      String[] mountPaths = mounts.getMountedPaths();
      c_size = mountPaths.length;

      for(i = 0; i < c_size; ++i) {
         String mount = mountPaths[i];
         File file = new File(mount);
         // File.getPath() is compared with the link source paths, so a mount that is itself a link
         // source gets no SD entry.
         if(!my_links.contains(file.getPath())) {
            // For example, a mount "/storage/sdcard1" becomes the name "SD:sdcard1" with path
            // "/storage/sdcard1".
            String name = StringHelpers.startBuilder("SD:").append(file.getName()).toString();
            if(!favorites.containsKey(name) && !favorites.values().contains(file.getPath())) {
               addFavorite(name, file.getPath());
            }
         }
      }

   }
}
