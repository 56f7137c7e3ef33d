package app.support;

import android.app.Activity;

import ccc71.tm.R;

/**
 * Reads the favorites in the background, then shows a cancelable dialog that lists them.
 * doInBackground fills favoritesData, and onPostExecute runs afterwards to build a FavoritesStore
 * adapter from it. A click in that list goes to a DialogClickListener, which is given this task,
 * the store and the refresh callback.
 */
public final class FavoritesLoadTask extends LibTask<Void,Void> {

    public final FavoritesStore.Favorites favoritesData = new FavoritesStore.Favorites();

    public final Activity activity;

    public final RefreshCallback callback;

    public FavoritesLoadTask(final Activity activity, final RefreshListener callback) {

        this.activity = activity;
        this.callback = callback;
    }

    public final Void doInBackground(final Void... v) {
        FavoritesReader fr = new FavoritesReader(activity);
        favoritesData.names = fr.getNames();
        favoritesData.data = fr.getData();
        // The reader is closed only after both names and data have been taken from it.
        fr.close();
        return null;
    }

    public final void onPostExecute(final Void v) {
        final AlertDialogBuilder builder = new AlertDialogBuilder(activity);
        builder.setCancelable(true);
        builder.setTitle(R.string.text_favs);
        FavoritesStore fs = new FavoritesStore(activity, favoritesData);
        // The constant 1 is passed to DialogClickListener unchanged.
        builder.setAdapter(fs, new DialogClickListener(this, fs, callback, 1));
        builder.show();
    }
}
