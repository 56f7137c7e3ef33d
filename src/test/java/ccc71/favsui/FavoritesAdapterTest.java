package ccc71.favsui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.graphics.drawable.Drawable;

import ccc71.prefs.AppPrefs;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import lib3c.ui.widgets.lib3c_button;

/**
 * The favourites list of the folder browser.
 */
@RunWith(RobolectricTestRunner.class)
public class FavoritesAdapterTest {
    @Test
    public void theNewButtonShowsItsResizedIconAtItsStart() {
        AppPrefs.prefs = null;
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        lib3c_button button = new FavoritesAdapter(activity, new FavoritesAdapter.FavoriteData()).newItem.newButton;
        Drawable icon = button.getCompoundDrawablesRelative()[0];
        assertNotNull(icon);
        assertEquals((int) (18 * activity.getResources().getDisplayMetrics().density), icon.getBounds().width(), 1);
    }
}
