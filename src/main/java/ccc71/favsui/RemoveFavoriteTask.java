/*
 * A thread that starts itself when constructed and, when it runs, opens a FavoritesDatabase and
 * deletes the favorite with the given name.
 */
package ccc71.favsui;

import ccc71.favorites.FavoritesDatabase;
import app.support.PriorityThread;

public class RemoveFavoriteTask extends PriorityThread{
   public final FavoritesAdapter adapter;
   public final String favName;

   public RemoveFavoriteTask(final FavoritesAdapter adapter, String favName) {
      this.favName = favName;
      this.adapter = adapter;
      // Both fields are assigned before start(), so runThread sees them set.
      start();
   }

   @Override
   public void runThread() {
      FavoritesDatabase db = new FavoritesDatabase(this.adapter.activity);
      db.removeFavorite(this.favName);
   }

}
