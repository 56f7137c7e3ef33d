/*
 * Base screen for the app that wraps its context at attach time, picks a popup or normal theme
 * before the framework creates the activity, and wraps every content view in a navigation drawer.
 * The drawer toggle built in setContentView is later synced in onPostCreate, given new
 * configurations, and cleared if the user removes the drawer. The adsShown flag ties the ad
 * lifecycle together: onResume sets or clears it from the ads-removal purchase, while onPause,
 * onDestroy and configuration changes remove only ads this activity showed. Permission results go
 * to the callback stored by handleResult, and start/stop/destroy are reported to
 * lib3c_activity_control.
 */
package app.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.ContextMenu;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.ListView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatActivity;

import ccc71.ads.AdHelper;
import ccc71.billing.BillingManager;
import app.util.CommonUtils;
import app.support.ConfirmDialog;
import ccc71.drawer.DrawerShortcuts;
import ccc71.helpers.ActivityHelper;
import ccc71.host.ActivityHost;
import ccc71.prefs.AppPrefs;
import ccc71.res.AttrIds;
import app.resourceids.ViewIds;
import ccc71.res.MenuIds;
import ccc71.res.TextIds;
import ccc71.ui2.AppUtils;
import app.support.ItemInfo;
import ccc71.util.BaseStateListener;

import com.google.android.gms.ads.InterstitialAd;

import lib3c.ads.AdsEnabler;
import lib3c.lib3c_root;
import lib3c.ui.activities.lib3c_activity_control;
import lib3c.ui.widgets.lib3c_drawer_layout;

public abstract class BaseActivity extends AppCompatActivity implements ActivityHost, HelpUrlProvider {
    /**
     * Stored by handleResult and handed to CommonUtils.handlePermissionResult when permission
     * results arrive; it stays null until handleResult is called, and each call replaces the
     * previous callback.
     */
    public BaseStateListener permissionCallback;

    /**
     * Created in setContentView and set back to null when the user confirms removing the nav bar;
     * every use checks for null, so a screen without a drawer skips all toggle handling.
     */
    public ActionBarDrawerToggle drawerToggle = null;
    /**
     * Recorded in onCreateContextMenu when the long-pressed view carries an ItemInfo tag, and read
     * when the hide-item action is chosen.
     */
    public ItemInfo contextItem;

    /**
     * Lets onPause, onDestroy and onConfigurationChanged tear down ads only when this activity put
     * them on screen; onResume sets or clears it according to the ads-removal purchase.
     */
    public boolean adsShown = false;

    @Override
    public void dismiss() {
        // The flag is raised before showing so that later lifecycle callbacks remove these ads.
        adsShown = true;
        AdHelper.showAds(this);
    }

    @Override
    public void handleResult(BaseStateListener cb){
        permissionCallback = cb;
    }

    /*
     * (non-Javadoc)
     * @see android.app.Activity#attachBaseContext(android.content.Context)
     */
    @Override
    public void attachBaseContext(Context newBase) {
        // The framework receives the context from AppUtils.wrapContext instead of the raw base, so
        // resources and configuration seen by the activity come from the wrapped one.
        super.attachBaseContext(AppUtils.wrapContext(newBase));
        ActivityHelper.attach(this);
    }

    @Override
    public String getHelpUrl() {
        return "https://help.example/android/?q=node/456"; //$NON-NLS-1$
    }

    @Override
    public void refresh() {
    }

    /*
     * (non-Javadoc)
     * @see android.app.Activity#onActivityResult(int, int, android.content.Intent)
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only a non-null result for request code 10001 is forwarded, together with its result
        // code, to CommonUtils.persistUriGrant.
        if (requestCode == 10001 && data != null) {
            CommonUtils.persistUriGrant(this, resultCode, data);
        }
    }
    
    /**
     * Get hidden menu items IDs that will be hidden if set
     * @return list of menu items from top menu and/or nav bar menu
     */
    public int[][] getHiddenItems() {
        // Null means nothing is hidden; subclasses override this to supply the ids passed to
        // AppUtils.hideMenuItems at the end of setContentView.
        return null;
    }

    @Override
    public void setContentView(int layoutResID) {
        // Inflating with no parent and routing through the three-argument overload makes every
        // setContentView variant go through the drawer wrapping.
        setContentView(LayoutInflater.from(this).inflate(layoutResID, null, false), null);
    }
    
    @Override
    public void setContentView(View view) {
        setContentView(view, null);
    }
    
    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        if (params != null) {
            // The framework receives the wrapper from DrawerShortcuts, so the activity's real
            // content root is the drawer container and not the given view.
            super.setContentView(DrawerShortcuts.wrapContent(this, view), params);
        } else {
            super.setContentView(DrawerShortcuts.wrapContent(this, view));
        }
        // The toggle is rebuilt on every call, replacing any earlier one.
        drawerToggle = DrawerShortcuts.createToggle(this);

        // A ViewGroup is set up directly before the main layout is searched; for a plain view the
        // main layout is looked up first and passed to setupViews instead, and it may be null if
        // neither id is found.
        if (view instanceof ViewGroup) {
            AppUtils.setupViews(this, (ViewGroup) view);
            // layoutMainNoAds is the fallback when layoutMain is absent; whichever is found gets
            // the theme's toolbar shadow as its background.
            ViewGroup main = findViewById(ViewIds.layoutMain);
            if (main == null)
                main = findViewById(ViewIds.layoutMainNoAds);
            if (main != null)
                main.setBackgroundResource(AppUtils.getResourceId(this, AttrIds.toolbarShadow));
        } else {
            ViewGroup main = findViewById(ViewIds.layoutMain);
            if (main == null)
                main = findViewById(ViewIds.layoutMainNoAds);
            if (main != null)
                main.setBackgroundResource(AppUtils.getResourceId(this, AttrIds.toolbarShadow));
            AppUtils.setupViews(this, main);
        }

        // Menu items are hidden only while the first icon theme is set, using the ids from
        // getHiddenItems.
        if (AppPrefs.isIconThemeSet1())
            AppUtils.hideMenuItems(this, getHiddenItems());
    }

    /**
     * Called when activity layout has changed
     */
    public void onLayoutChanged() {
        // nothing here
    }

    /*
     * (non-Javadoc)
     * @see android.app.Activity#onConfigurationChanged(android.content.res.Configuration)
     */
    @Override
    public final void onConfigurationChanged(@NonNull Configuration newConfig) {
        // Before the framework applies the change, shown ads are removed and the shared
        // interstitial loses its listener and is dropped from AdsEnabler, so it is not reused
        // after the change.
        if (adsShown) {
            // destroy ads first
            AdsEnabler.removeAds(this);
            InterstitialAd interstitialAds = AdsEnabler.interstitialAd;
            if (interstitialAds != null) {
                interstitialAds.setAdListener(null);
                AdsEnabler.interstitialAd = null;
            }
        }

        super.onConfigurationChanged(newConfig);

        // Lets subclasses rebuild their layout once super has applied the new configuration.
        onLayoutChanged();;

        // With a drawer present, the toggle gets the new configuration and the drawer width is
        // recalculated for the new screen size before a relayout is requested.
        if (drawerToggle != null) {
            // Pass any configuration change to the drawer toggles
            drawerToggle.onConfigurationChanged(newConfig);

            lib3c_drawer_layout mDrawerLayout = findViewById(ViewIds.drawer_layout);
            DrawerShortcuts.updateDrawerWidth(this, (ListView) findViewById(ViewIds.left_drawer));
            mDrawerLayout.requestLayout();
        }

        // Ads come back 50 ms later through a handler on the current thread, after the relayout
        // has been requested.
        if (adsShown) {
            // re-display ads
            new Handler().postDelayed(() -> AdHelper.showAds(BaseActivity.this), 50);
        }

    }

    /*
     * (non-Javadoc)
     * @see android.app.Activity#onContextItemSelected(android.view.MenuItem)
     */
    @Override
    public boolean onContextItemSelected(MenuItem item) {
        int res = item.getItemId();
        // Hiding a single item needs the ItemInfo recorded when the menu opened; the drawer list
        // is refreshed at once so the item disappears.
        if (res == ViewIds.menu_hide_item) {
            // contextItem is set only when the context menu was opened on an ItemInfo-tagged
            // view.
            if (contextItem != null) {
                DrawerShortcuts.hideItem(this, contextItem.id);
                // refresh now
                ExpandableListView left_drawer = findViewById(ViewIds.left_drawer);
                DrawerShortcuts.refreshItems(this, null, left_drawer);
            }
            // The id is consumed even when no item was recorded, so the framework never handles
            // it.
            return true;
        } else if (res == ViewIds.menu_show_all_items) {
            DrawerShortcuts.showAllItems(this);
            // refresh now
            ExpandableListView left_drawer = findViewById(ViewIds.left_drawer);
            DrawerShortcuts.refreshItems(this, null, left_drawer);
            return true;
        } else if (res == ViewIds.menu_hide_all_item) {
            // Removing the whole nav bar asks for confirmation first; once removed, drawerToggle
            // is cleared so later option and configuration callbacks skip it.
            new ConfirmDialog(this, TextIds.text_confirm_remove_nav_bar, confirmed -> {
                if (confirmed) {
                    DrawerShortcuts.removeDrawer(this);
                    BaseActivity.this.drawerToggle = null;
                }
            });
            return true;
        }

        // Ids not handled above fall through to the framework.
        return super.onContextItemSelected(item);
    }

    /*
     * (non-Javadoc)
     * @see android.app.Activity#onCreate(android.os.Bundle)
     */
    @SuppressLint("InlinedApi")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The theme has to be set before super.onCreate; isInstance also matches subclasses of the
        // configured popup class.
        Class<?> popup_activity = AppUtils.getAppConfig().getMainActivityPopupClass();
        if (popup_activity != null && popup_activity.isInstance(this))
            setTheme(AppUtils.getPopupTheme());
        else
            setTheme(AppUtils.getActivityTheme());
        
        lib3c_root.doNothing();

        Intent intent = getIntent();
        if (intent != null) {
            // The launching intent's widget id overwrites the shared AppUtils.widgetId, and when
            // the extra is missing the current value is kept.
            AppUtils.widgetId = intent.getIntExtra("ccc71.at.current_widget_id", AppUtils.widgetId);
        }
        
        super.onCreate(savedInstanceState);

        // Only after super.onCreate does the activity register itself as host and reload
        // preferences, and only then does CommonUtils prepare it.
        AppUtils.setHost(this);
        AppPrefs.load();
        CommonUtils.prepareActivity(this);
        float d = getResources().getDisplayMetrics().density;
    }
    
    /*
     * (non-Javadoc)
     * @see android.app.Activity#onCreateContextMenu(android.view.ContextMenu, android.view.View, android.view.ContextMenu.ContextMenuInfo)
     */
    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        // Views tagged with ItemInfo only record the item and skip the default handling; any other
        // view goes to super.
        Object item = v.getTag();
        if (item instanceof ItemInfo) {
            contextItem = (ItemInfo) item;
        } else {
            super.onCreateContextMenu(menu, v, menuInfo);
            return;
        }
    }

    /*
     * (non-Javadoc)
     * @see android.app.Activity#onCreateOptionsMenu(android.view.Menu)
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // A menu already holding more than four items is left unchanged, so the shared menu is not
        // inflated on top of it.
        if (menu.size() > 4)
            return true;
        
        // Light and dark themes use separate menu resources.
        if (AppPrefs.isLightTheme())
            getMenuInflater().inflate(MenuIds.at_menu_light, menu);
        else
            getMenuInflater().inflate(MenuIds.at_menu, menu);
        return true;
    }

    /*
     * (non-Javadoc)
     * @see android.app.Activity#onDestroy()
     */
    @Override
    public void onDestroy() {
        // Ads are removed before the billing state is reset and the destruction is reported.
        if (adsShown)
            AdsEnabler.removeAds(this);
        BillingManager.reset();
        lib3c_activity_control.activityDestroyed(this);
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Without an action bar the menu key is consumed on both down and up with a warning, so
        // the framework's menu handling never runs.
        if (keyCode == KeyEvent.KEYCODE_MENU) {
            if (getSupportActionBar() == null) {
                Log.w("3c.ui", "Menu key pressed (DOWN) while no action bar is present, event dismissed!");
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_MENU) {
            if (getSupportActionBar() == null) {
                Log.w("3c.ui", "Menu key pressed (UP) while no action bar is present, event dismissed!");
                return true;
            }
        }
        return super.onKeyUp(keyCode, event);
    }

    /*
     * (non-Javadoc)
     * @see android.app.Activity#onOptionsItemSelected(android.view.MenuItem)
     */
    @SuppressLint("InlinedApi")
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int res = item.getItemId();
        // The drawer toggle sees every item first; when it handles the touch, the rest of the
        // method is skipped.
        if (drawerToggle != null && drawerToggle.onOptionsItemSelected(item)) {
            // Pass the event to ActionBarDrawerToggle, if it returns
            // true, then it has handled the app icon touch event
            return true;
        }

        Context ctxt = getApplicationContext();

        // Home opens the configured popup activity as a no-history, single-top screen, passing
        // this screen's widget id (or -1 when absent) and the popup and autoclose flags; any
        // exception is swallowed, and the item still counts as handled.
        if (res == android.R.id.home) {
            Log.w("3c.ui", "Showing main popup now!");
            try {
                Class<?> popup_activity = AppUtils.getAppConfig().getMainActivityPopupClass();
                if (popup_activity != null) {
                    Intent intent = new Intent(ctxt, popup_activity);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    intent.putExtra("ccc71.at.current_widget_id", getIntent().getIntExtra("ccc71.at.current_widget_id", -1));
                    intent.putExtra("ccc71.at.popup", true);
                    intent.putExtra("ccc71.at.autoclose", true);
                    startActivity(intent);
                }
            } catch (Exception e) {
                // no fail
            }
            return true;
        } else if (res == ViewIds.menu_help) {
            // The help entry opens whatever getHelpUrl returns, so subclasses change the target by
            // overriding it.
            String url = getHelpUrl();
            AppUtils.openUrl(ctxt, url);
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /*
     * (non-Javadoc)
     * @see android.app.Activity#onPause()
     */
    @Override
    public void onPause() {
        // Ads are only hidden here; onResume decides whether to show them again.
        super.onPause();

        // Hide ads
        if (adsShown)
            AdsEnabler.removeAds(this);

    }

    /*
     * (non-Javadoc)
     * @see android.app.Activity#onPostCreate(android.os.Bundle)
     */
    @Override
    public void onPostCreate(Bundle savedInstanceState) {
        // Syncing happens after onRestoreInstanceState, so the toggle reflects the restored drawer
        // state.
        super.onPostCreate(savedInstanceState);

        // Sync the toggle state after onRestoreInstanceState has occurred.
        if (drawerToggle != null)
            drawerToggle.syncState();

    }

    /*
     * (non-Javadoc)
     * @see androidx.core.app.ActivityCompat.OnRequestPermissionsResultCallback#onRequestPermissionsResult(int, java.lang.String[], int[])
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The grant results go to the stored permissionCallback, which may be null if handleResult
        // was never called.
        CommonUtils.handlePermissionResult(BaseActivity.this, grantResults, permissions, permissionCallback);
    }

    /*
     * (non-Javadoc)
     * @see android.app.Activity#onResume()
     */
    @Override
    public void onResume() {
        super.onResume();

        // A closing or finishing activity returns early, so the action bar, drawer and ads are not
        // set up for a screen on its way out.
        if (AppUtils.isClosing(this))
            return;

        if (isFinishing())
            return;

        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            // The action bar color is reapplied on each resume, so a changed preference shows when
            // the user returns to the screen.
            actionBar.setBackgroundDrawable(new ColorDrawable(AppPrefs.getActionBarColor()));
        }

        DrawerShortcuts.updateDrawer(BaseActivity.this);


        // Enable ads if not purchased
        if (AppUtils.adsSupported) {
            // Ads are shown only when they are supported and the ads-removal product is not
            // purchased; in every other case previously shown ads are removed and the flag is
            // cleared, for example after a purchase made while the screen was paused.
            if ((!BillingManager.isPurchased(this, BillingManager.getInAppIds().getAdsRemovalID()))) {
                AdHelper.showAds(BaseActivity.this);
                adsShown = true;
            } else if (adsShown) {
                AdsEnabler.removeAds(BaseActivity.this);
                adsShown = false;
            }
        } else if (adsShown) {
            AdsEnabler.removeAds(BaseActivity.this);
            adsShown = false;
        }
    }

    /*
     * (non-Javadoc)
     * @see android.app.Activity#onStart()
     */
    @Override
    public void onStart() {
        // Start is reported before super.onStart, while stop is reported after super.onStop.
        lib3c_activity_control.activityStarted(this);
        super.onStart();
    }

    /*
     * (non-Javadoc)
     * @see android.app.Activity#onStop()
     */
    @Override
    public void onStop() {
        super.onStop();
        lib3c_activity_control.activityStopped(this);
    }
   
}
