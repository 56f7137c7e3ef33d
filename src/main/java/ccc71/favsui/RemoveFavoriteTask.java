package ccc71.favsui;

import ccc71.favorites.FavoritesDatabase;
import ccc71.tasks.ThreadTask;

/**
 * Deletes one favorite by name from the database. The adapter's arrays are not touched here.
 */
public class RemoveFavoriteTask extends ThreadTask{
   public final FavoritesAdapter adapter;
   public final String favName;

   public RemoveFavoriteTask(final FavoritesAdapter adapter, String favName) {
      this.favName = favName;
      this.adapter = adapter;
   }

   @Override
   public void runThread() {
      FavoritesDatabase db = new FavoritesDatabase(this.adapter.activity);
      db.removeFavorite(this.favName);
   }

}
