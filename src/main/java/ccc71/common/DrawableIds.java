package ccc71.common;

import ccc71.tm.R;

/**
 * Icons of the folder browser.
 */
public final class DrawableIds {
    public static final int location_web_site = R.drawable.location_web_site;
    public static final int location_web_site_light = R.drawable.location_web_site_light;
    public static final int collections_collection = R.drawable.collections_collection;
    public static final int collections_collection_light = R.drawable.collections_collection_light;
    public static final int collections_collection_zip = R.drawable.collections_collection_zip;
    public static final int collections_collection_zip_light = R.drawable.collections_collection_zip_light;
    public static final int content_paste = R.drawable.content_paste;
    public static final int content_paste_light = R.drawable.content_paste_light;
    public static final int up_folder = R.drawable.up_folder;
    public static final int shortcut_folder = R.drawable.shortcut_folder;
    public static final int shortcut_zip = R.drawable.shortcut_zip;
    public static final int file = R.drawable.file;
}
