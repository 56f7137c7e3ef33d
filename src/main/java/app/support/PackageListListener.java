/*
 * On refresh, reads names and values from the store's source through a new FavoritesReader, puts
 * them into the store's favorites object, and calls notifyDataSetChanged.
 */
package app.support;

public final class PackageListListener extends BaseTask {
	public final FavoritesStore adapter;

	@Override
	public void onRefresh(boolean count)
	{
		final FavoritesStore favoritesStore = adapter;
		final FavoritesReader reader = new FavoritesReader(favoritesStore.source);
		final FavoritesStore.Favorites backingList = favoritesStore.favorites;
		backingList.names = reader.readNames();
		backingList.values = reader.readValues();
		favoritesStore.notifyDataSetChanged();
	}

	/**
	 * Constructor
	 * @param adapter the adapter
	 */
	public PackageListListener(FavoritesStore adapter) {
		super();
		this.adapter = adapter;
	}
}
