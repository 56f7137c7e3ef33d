/*
 * Opens lib3c_files.db through FavoritesSchema so that FavoritesDatabase can read the sd_links
 * table.
 */
package ccc71.favorites;

import android.content.Context;

import lib3c.db.RefCountedDatabase;

public class LinksDatabase extends RefCountedDatabase {
   public LinksDatabase(Context context) {
      super(context, new FavoritesSchema());
   }
}
