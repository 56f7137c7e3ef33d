/*
 * Acts on a confirmed dialog result for one favourite at a given position. When revoke is set, it
 * first releases the persisted URI permission for that favourite. It then removes the entry from
 * the FavoritesStore's parallel key and URI arrays, notifies the adapter and constructs a
 * LoadQueryThread with the removed key.
 */
package app.support;

import android.net.Uri;
import android.util.Log;

public final class GrantRevoker extends Object implements ConfirmDialog.ConfirmListener {
    public final FavoritesStore list;
    public final int position;
    public final boolean revoke;

    public GrantRevoker(FavoritesStore favoritesStore, int i, boolean z) {
        this.list = favoritesStore;
        this.position = i;
        this.revoke = z;
    }

    @Override
    public final void onResult(boolean confirmed) {
        FavoritesStore favoritesStore = this.list;
        if (confirmed) {
            FavoritesStore.Favorites favorites = favoritesStore.favorites;
            String[] keys = favorites.keys;
            int i = this.position;
            // The key is captured before the arrays are rebuilt; position must be within range, or
            // this index throws.
            String key = keys[i];
            String uri = favorites.uris[i];
            if (this.revoke) {
                Log.w("demo.ui.browse", StringUtils.concatToBuilder("Removing grant for ", uri, " = ").append(Uri.parse(uri)).toString());
                try {
                    // Flag 3 is read plus write URI permission; a failure is only logged, so the
                    // entry is removed anyway.
                    favoritesStore.context.getContentResolver().releasePersistableUriPermission(Uri.parse(uri), 3);
                } catch (Throwable unused) {
                    Log.e("demo.ui.browse", "Failed to remove grant for " + uri);
                }
            }
            // Copies every entry except position into arrays one shorter. With 4 entries and
            // position 1, new slots 0 to 2 take old entries 0, 2 and 3.
            int i2 = favorites.keys.length - 1;
            String[] newKeys = new String[i2];
            String[] newUris = new String[i2];
            for (int i3 = 0; i3 < i2; i3++) {
                if (i3 >= i) {
                    String[] currentKeys = favorites.keys;
                    newKeys[i3] = currentKeys[i3 + 1];
                    newUris[i3] = favorites.uris[i3 + 1];
                } else {
                    newKeys[i3] = favorites.keys[i3];
                    newUris[i3] = favorites.uris[i3];
                }
            }
            favorites.keys = newKeys;
            favorites.uris = newUris;
            favoritesStore.notifyDataSetChanged();
            new LoadQueryThread(favoritesStore, key);
        }
    }
}
