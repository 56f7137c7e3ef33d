package ccc71.favorites;

import android.content.Context;

import ccc71.db.BaseDatabase;

/**
 * Opens the same file and schema as the favorites, for access to sd_links.
 */
public class LinksDatabase extends BaseDatabase {
   public LinksDatabase(Context context) {
      super(context, new FavoritesSchema());
   }
}
