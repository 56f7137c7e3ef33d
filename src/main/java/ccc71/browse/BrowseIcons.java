/*
 * Maps file entries to drawable ids for the browse grid, choosing between grid-style icons (in
 * light or dark variants) and plain shortcut icons. Both flags are read from AppPrefs once, in the
 * constructor, so a later preference change does not reach an existing instance. Subclasses supply
 * the remaining listener callbacks.
 */
package ccc71.browse;

import ccc71.common.DrawableIds;
import ccc71.prefs.AppPrefs;
import ccc71.storage.FileEntry;

import lib3c.ui.browse.ilib3c_browse_listener;

public abstract class BrowseIcons implements ilib3c_browse_listener {
    public boolean gridMode;
    public boolean lightTheme;

    public BrowseIcons() {
        gridMode = AppPrefs.isIconThemeSet1();
        lightTheme = AppPrefs.isLightTheme();
    }

    /**
     * Checks in this order: null (the ".." row), directory, a name ending in ".zip"
     * (case-sensitive), then any other file. Example: with grid mode off, "a.ZIP" gets the plain
     * file icon.
     */
    @Override
    public final int getIcon(FileEntry file) {
        if (file == null) {
            if (gridMode) {
                if (lightTheme) {
                    return DrawableIds.collections_collection_light;
                }
                return DrawableIds.collections_collection;
            }
            return DrawableIds.up_folder;
        }
        if (file.isDirectory()) {
            if (gridMode) {
                if (lightTheme) {
                    return DrawableIds.collections_collection_light;
                }
                return DrawableIds.collections_collection;
            }
            return DrawableIds.shortcut_folder;
        }
        if (file.getName().endsWith(".zip")) {
            if (gridMode) {
                if (lightTheme) {
                    return DrawableIds.collections_collection_zip_light;
                }
                return DrawableIds.collections_collection_zip;
            }
            return DrawableIds.shortcut_zip;
        }
        if (gridMode) {
            if (lightTheme) {
                return DrawableIds.content_paste_light;
            }
            return DrawableIds.content_paste;
        }
        return DrawableIds.file;
    }

    @Override
    public final int getIcon(boolean isDir, String fileName) {
        if (isDir) {
            if (gridMode) {
                if (lightTheme) {
                    return DrawableIds.collections_collection_light;
                }
                return DrawableIds.collections_collection;
            }
            return DrawableIds.shortcut_folder;
        }
        if (fileName.endsWith(".zip")) {
            if (gridMode) {
                if (lightTheme) {
                    return DrawableIds.collections_collection_zip_light;
                }
                return DrawableIds.collections_collection_zip;
            }
            return DrawableIds.shortcut_zip;
        }
        if (gridMode) {
            if (lightTheme) {
                return DrawableIds.content_paste_light;
            }
            return DrawableIds.content_paste;
        }
        return DrawableIds.file;
    }

    /**
     * Empty by default, so dismissing without a pick does nothing unless a subclass overrides it.
     */
    @Override
    public void onCancelled() {

    }
}
