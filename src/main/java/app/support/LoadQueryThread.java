/*
 * Builds a FavoritesReader over the owner store's source and has it load the given query when the
 * thread body runs.
 */
package app.support;

public final class LoadQueryThread extends ThreadTask {
    public final FavoritesStore owner;
    public final String query;

    public LoadQueryThread(FavoritesStore owner, String query) {
        this.owner = owner;
        this.query = query;
    }

    @Override
    public final void runThread() {
        final FavoritesReader reader = new FavoritesReader(this.owner.source);
        reader.load(this.query);
    }
}
