/*
 * Replaces one favorite in the background and then refreshes the adapter. The background step
 * reloads the table, deletes the old name, adds the edited entry with its original prefix
 * restored, and takes fresh name and path arrays. onPostExecute then installs those arrays into
 * the adapter and notifies it.
 */
package ccc71.favsui;

import android.widget.EditText;

import ccc71.favorites.FavoritesDatabase;
import app.core.BackgroundTask;

public class SaveFavoriteTask extends BackgroundTask<Void, Void, Void>{
   public SaveFavoriteTask(final FavoritesAdapter adapter, String path, boolean uri, boolean sd, EditText edit, EditText edit2) {
      this.path = path;
      this.uri = uri;
      this.sd = sd;
      this.edit = edit;
      this.edit2 = edit2;
      this.adapter = adapter;
   }

   @Override
   public Void doInBackground(Void... args) {
      FavoritesDatabase db = new FavoritesDatabase(this.adapter.activity);
      // Loading first means the removal and the add both act on the full table, not on an empty
      // map.
      db.loadFavorites();
      db.removeFavorite(path);
      // The prefix comes from the flags, so when uri is true and the name field reads "Docs", the
      // entry is saved as "URI:Docs". uri wins if both flags are set.
      db.addFavoriteChecked((this.uri?"URI:":this.sd?"SD:":"") + this.edit.getText().toString(), this.edit2.getText().toString());
      this.names = db.getNames();
      this.paths = db.getPaths();
      return null;
   }

   @Override
   public void onPostExecute(Void result) {
      // The arrays are replaced as a pair, so names and paths stay matched index for index.
      this.adapter.favs.names = this.names;
      this.adapter.favs.paths = this.paths;
      this.adapter.notifyDataSetChanged();
   }

   public final String path;
   public final boolean uri;
   public final boolean sd;
   public final EditText edit;
   public final EditText edit2;
   public String[] names;
   public String[] paths;
   public final FavoritesAdapter adapter;
}
