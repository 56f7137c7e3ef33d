/*
 * Places ads inside an activity and controls how often interstitials appear. addBannerAd puts a
 * frame at the end of the activity's main layout; the frame holds a clickable placeholder image
 * and an AdView sized from the available width. It then calls loadBannerAd, which builds a banner
 * request and launches the load. hideAds removes that frame again. showInterstitial shows an
 * interstitial at most about once an hour, with the last time kept in default shared preferences.
 * It shows the ad held in the static interstitialAd field if there is one, and otherwise starts a
 * load. Both entry points replace the static activityRef.
 */
package lib3c.ads;

import dramerex.bb0;
import dramerex.bc;
import dramerex.db0;
import dramerex.dd0;
import dramerex.e71;
import dramerex.ed0;
import dramerex.fb;
import dramerex.gj0;
import dramerex.gu0;
import dramerex.hb1;
import dramerex.ii;
import dramerex.jm;
import dramerex.kn3;
import dramerex.of1;
import dramerex.qv;
import dramerex.qw2;
import dramerex.rg0;
import dramerex.rq2;
import dramerex.v80;
import dramerex.xh1;
import dramerex.yk;
import dramerex.z2;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import app.core.ActivityHelper;
import app.core.AdDispatchers;
import app.core.AdRequestConfig;
import app.core.AdResult;
import app.core.AdsSdk;
import app.core.BannerCallback;
import app.core.BannerRequest;
import app.core.BannerSize;
import app.core.ClickListener2;
import app.core.DependencyProvider;
import app.core.EmptyFactories;
import app.core.InsetValues;
import app.core.InsetsUtil;
import app.core.InterstitialCallback;
import app.core.LaunchWrapper;
import app.core.Launcher;
import app.core.Prefs;
import app.core.ProviderFactories;
import app.core.ProviderFactory;
import app.core.Scope;
import app.core.ViewHelper;
import app.core.WindowInsetsHolder;

import ccc71.tm.R;

import com.google.android.libraries.ads.mobile.sdk.banner.AdView;

import java.lang.ref.WeakReference;
import java.util.Date;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.WeakHashMap;

import lib3c.ui.lib3c_app_settings;

public class AdsEnabler {
    /**
     * Cleared after every show attempt, and also dropped when the hosting activity is finishing or
     * destroyed.
     */
    public static xh1 interstitialAd = null;
    /**
     * A weak reference, so this static field does not keep the last activity alive.
     */
    public static WeakReference activityRef = null;

    /**
     * Add a banner ad to the bottom of current layout
     *
     * @param context parent activity
     */
    public static void addBannerAd(Activity context) {
        activityRef = new WeakReference<>(context);

        // The variable holds the screen-size bucket, not the orientation. A value of XLARGE or
        // above selects the large placeholder image below.
        int orientation = context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;

        AdView adView;

        final LinearLayout mainView = (LinearLayout) context.findViewById(R.id.layoutMain);

        // Without layoutMain there is nowhere to place a banner, so nothing is created.
        if (mainView == null)
            return;

        adView = (AdView) context.findViewById(R.id.adView);
        // If an adView is already present, the banner was added earlier, so repeated calls never
        // stack a second one.
        if (adView != null)
            return;

        adView = new AdView(context);
        adView.setId(R.id.adView);

        // This is the width inside mainView's padding: 1080 px with 16 px padding on each side
        // gives 1048. Before layout getWidth() returns 0, so the fallbacks below apply.
        int adWidth = mainView.getWidth() - mainView.getPaddingLeft() - mainView.getPaddingRight();
        if (adWidth <= 0) {
            ViewGroup.LayoutParams params = mainView.getLayoutParams();
            // A layout width of MATCH_PARENT (-1) or WRAP_CONTENT (-2) is negative, so it falls
            // through to getAdWidth.
            if (params != null) adWidth = params.width;
            if (adWidth <= 0) adWidth = getAdWidth(context);
        } else if (adWidth <= 0) adWidth = getAdWidth(context);

        // Pixels are converted to dp. For example, 1048 px at density 2.625 becomes 399 after
        // truncation.
        int w = (int)(adWidth / context.getResources().getDisplayMetrics().density);

        BannerSize adaptiveSize;
        // If every fallback still produced a non-positive width, DEFAULT is used rather than
        // asking Prefs for a size.
        if (adWidth > 0) {
            BannerSize adaptiveSizeBase = BannerSize.DEFAULT;
            adaptiveSize = Prefs.adSizeFor(context, w, 0);
        } else {
            adaptiveSize = BannerSize.DEFAULT;
        }

        // Frame holding the placeholder image and the ad
        RelativeLayout frameLayout = context.findViewById(R.id.frameLayout);
        // An existing frame is reused, and only the new AdView is added to it.
        if (frameLayout == null) {
            frameLayout = new RelativeLayout(context);
            frameLayout.setId(R.id.frameLayout);

            ImageView i = new ImageView(context);
            if (orientation >= Configuration.SCREENLAYOUT_SIZE_XLARGE) {
                i.setImageResource(R.drawable.at_ads_large);
            } else {
                i.setImageResource(R.drawable.at_ads);
            }
            i.setOnClickListener(new ClickListener2(0, context));
            i.setScaleType(ImageView.ScaleType.FIT_CENTER);
            i.setId(R.id.imgAdView);

            // If adding or aligning the image throws, the exception is only logged, and the frame
            // is still attached to mainView below.
            try {
                frameLayout.addView(i);
                // Align the image with the ad view
                RelativeLayout.LayoutParams imgParams = (RelativeLayout.LayoutParams) i.getLayoutParams();
                // These rules reference adView's id, set above, so the placeholder covers the same
                // rectangle as the banner. The AdView is added later, so it draws over the image.
                imgParams.addRule(RelativeLayout.ALIGN_LEFT, adView.getId());
                imgParams.addRule(RelativeLayout.ALIGN_BOTTOM, adView.getId());
                imgParams.addRule(RelativeLayout.ALIGN_TOP, adView.getId());
                imgParams.addRule(RelativeLayout.ALIGN_RIGHT, adView.getId());
            } catch (Exception e) {
                Log.w("3c.ads", "Failed creating Google AdView", e);
            }

            // The frame is appended after the existing children, which places the banner at the
            // end of the main layout.
            mainView.addView(frameLayout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }

        RelativeLayout.LayoutParams adParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // The exact pixel size of the chosen banner overrides the MATCH_PARENT and WRAP_CONTENT
        // given to the constructor.
        adParams.height = adaptiveSize.getHeightInPixels(context);
        adParams.width = adaptiveSize.getWidthInPixels(context);
        adParams.setMargins(0, 0, 0, 0);
        adParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        adParams.addRule(RelativeLayout.ALIGN_BOTTOM, frameLayout.getId());
        frameLayout.addView(adView, adParams);

        frameLayout.setPadding(0, 0, 0, 0);
        adView.setPadding(0, 0, 0, 0);

        // The first load starts with retry 0; the retry count travels only inside BannerCallback.
        loadBannerAd(0, context, adaptiveSize, adView);
    }

    /**
     * Removes the banner and its placeholder from the activity's layout.
     */
    public static void hideAds(Activity context) {
        View frameLayout = context.findViewById(R.id.frameLayout);
        // Removing the frame takes the placeholder and the AdView with it, and does nothing if no
        // frame exists. After this, addBannerAd no longer finds adView and builds a fresh frame
        // and banner.
        if (frameLayout != null && frameLayout.getParent() instanceof ViewGroup)
            ((ViewGroup) frameLayout.getParent()).removeView(frameLayout);
    }

    /**
     * Fallback banner width: the display width in pixels, reduced by horizontal window insets when
     * the decor view has root insets.
     */
    public static int getAdWidth(Activity context) {
        int adWidth = context.getResources().getDisplayMetrics().widthPixels;
        View decorView = context.getWindow().getDecorView();
        WeakHashMap viewMap = ViewHelper.viewMap;
        WindowInsetsHolder cutouts = InsetsUtil.getRootInsets(decorView);
        // When no root insets are available, the full display width is returned.
        if (cutouts != null) {
            // Remove the horizontal insets of the window
            InsetValues insets = cutouts.impl.getInsets(647);
            adWidth -= insets.left + insets.right;
        }
        return adWidth;
    }

    public static void loadBannerAd(int retry, Activity context, BannerSize adaptiveSize, AdView adView) {
        String adiId = context.getString(R.string.text_aid);

        // The ad unit id comes from the text_aid string resource. The remaining request fields are
        // empty or null, and both the banner size and its size list come from adaptiveSize.
        BannerRequest adRequest = new BannerRequest(
                adiId,
                new LinkedHashSet<>(),
                null,
                new LinkedHashMap<>(),
                new Bundle(),
                new HashSet<>(),
                new HashSet<>(),
                new LinkedHashMap<>(),
                null,
                adaptiveSize,
                ActivityHelper.sizesOf(adaptiveSize),
                null,
                false
        );

        // The callback carries the retry count, activity, size and view; this method itself never
        // loops on failure.
        BannerCallback adCallback = new BannerCallback(retry, context, adaptiveSize, adView);

        adView.a();
        ii bannerRequest = new ii(adCallback, adView);

        AdsSdk.instance.getClass();
        // The same component returned by gu0.a() supplies both the loader and the builder for the
        // request.
        of1 adLoader = (of1) ((db0) gu0.a()).h3.get();
        db0 component = (db0) gu0.a();
        dd0 builder = new dd0(component.c, 0);
        builder.d = qw2.BANNER;
        builder.b = adRequest;
        builder.c = adRequest;
        builder.g = adRequest;
        builder.h = adRequest;
        builder.b(false);
        builder.f = Boolean.FALSE;
        ed0 enabler = builder.a();

        yk loadTask = new yk(enabler, bannerRequest, adView, null, 0);
        Scope scope = adLoader.b;
        fb loadBlock = new fb(adLoader, loadTask, null);
        LaunchWrapper launchWrapper = new LaunchWrapper(loadBlock, null);
        // The load is launched on the loader's scope with the default dispatcher.
        Launcher.launch(scope, AdDispatchers.defaultDispatcher, null, launchWrapper, 2);
        adView.c = (AdResult) enabler.j.get();
    }

    /**
     * Save interstitial time to shared preferences.
     *
     * @param context A Context of the application package implementing this class.
     */
    public static void saveInterstitialTime(Context context, long time) {
        // The key "lastInterstitialAds" is the one showInterstitial reads. apply() writes in the
        // background, so the call returns immediately.
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        if (prefs != null) {
            SharedPreferences.Editor editor = prefs.edit();
            if (editor != null) {
                editor.putLong("lastInterstitialAds", time);
                editor.apply();
            }
        }
    }

    public static void showInterstitial(Activity context) {
        activityRef = new WeakReference<>(context);

        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        long lastTime = 0;
        if (prefs != null) {
            lastTime = prefs.getLong("lastInterstitialAds", 0);
            // On the first call there is no stored time, so now is saved. timeFromLast is then
            // about 0, and nothing happens for the next hour.
            if (lastTime == 0) {
                Date now = new Date();
                lastTime = now.getTime();
                saveInterstitialTime(context, lastTime);
            }
        }
        Date now = new Date();
        // If the preferences are null, lastTime stays 0, so the difference is the whole epoch time
        // and always exceeds the hour.
        long timeFromLast = new Date().getTime() - lastTime;
        // The limit is 1000*60*60 = 3,600,000 ms. A last time 3,500,000 ms ago does nothing, not
        // even a load.
        if (timeFromLast > 1000 * 60 * 60) { // Right now, we want to show interstitial ads every hour
            if (interstitialAd != null) {
                // A finishing or destroyed activity cannot host the ad, so it is discarded without
                // saving a time, and the next call after the hour starts a new load.
                if (context.isFinishing() || context.isDestroyed()) {
                    Log.i("3c.ads", "Dropping interstitial!");
                    interstitialAd = null;
                } else {
                    try {
                        Log.i("3c.ads", "Showing interstitial!");
                        // If showing throws, the help settings screen opens instead. In either
                        // case the time is saved and the ad is cleared.
                        interstitialAd.b.a(context);
                    }
                    catch (Exception e) {
                        openHelpSettings(context);
                    }
                    saveInterstitialTime(context, now.getTime());
                    interstitialAd = null;
                }
            } else {
                // With no ad held, this call only starts a load, using the ad unit from the
                // text_iid string resource.
                String adiId = context.getString(R.string.text_iid);
                AdRequestConfig adRequest = new AdRequestConfig(
                        adiId,
                        new LinkedHashSet<>(),
                        null,
                        new LinkedHashMap<>(),
                        new Bundle(),
                        new HashSet<>(),
                        new HashSet<>(),
                        new LinkedHashMap<>(),
                        null
                );

                // The time is saved before loading, so the hour restarts with each load request,
                // and a loaded ad appears only on a call at least an hour later.
                saveInterstitialTime(context, now.getTime());
                InterstitialCallback adCallback = new InterstitialCallback(context, now, 2, false);

                xh1.d.getClass();
                AdsSdk.instance.getClass();
                of1 adLoader = (of1) ((db0) gu0.a()).h3.get();
                db0 component = ((db0) gu0.a()).c;
                qw2 adFormat = qw2.INTERSTITIAL;
                Boolean flag = Boolean.FALSE;
                // The same adRequest, INTERSTITIAL format and FALSE flag are fed into several
                // factories below. The get() on the assembled module yields the loader that the
                // load task wraps.
                hb1 requestFactory = hb1.a(adRequest);
                hb1 emptyFactory = EmptyFactories.none;
                z2 emptyTriple = new z2(emptyFactory, emptyFactory, emptyFactory);
                gj0 tripleProvider = new gj0(emptyTriple);
                DependencyProvider sourceProvider = component.u0;
                qv wrappedSource = new qv(sourceProvider, 21);
                gj0 cachedSource = new gj0(wrappedSource);
                hb1 formatFactory = hb1.a(adFormat);
                hb1 flagFactory = hb1.a(flag);
                hb1 requestInstance = hb1.a(adRequest);
                v80 requestHolder = new v80(requestInstance);
                hb1 flagInstance = hb1.a(flag);
                rg0 settingsSource = component.M0;
                DependencyProvider handlerProvider = component.h;
                DependencyProvider timerProvider = component.t;
                e71 requestModule = new e71(settingsSource, formatFactory, requestHolder, cachedSource, flagInstance, handlerProvider, timerProvider, emptyFactory);
                gj0 cachedRequestModule = new gj0(requestModule);
                ProviderFactory sharedFactory = ProviderFactories.sharedFactory;
                gj0 cachedSharedFactory = new gj0(sharedFactory);
                rg0 contextSource = component.u;
                bc contextModule = new bc(contextSource, cachedSharedFactory, 9);
                gj0 cachedContextModule = new gj0(contextModule);
                DependencyProvider sessionProvider = component.S3;
                DependencyProvider gatewayProvider = component.G;
                DependencyProvider dataProvider = component.d;
                bb0 trackerSource = component.T3;
                DependencyProvider backgroundProvider = component.b0;
                jm interstitialModule = new jm(sessionProvider, contextSource, requestFactory, tripleProvider, timerProvider,
                        gatewayProvider, cachedSource, formatFactory, dataProvider, flagFactory, cachedRequestModule,
                        trackerSource, cachedContextModule, backgroundProvider);
                rq2 interstitialLoader = (rq2) new gj0(interstitialModule).get();
                kn3 loadTask = new kn3(interstitialLoader, adCallback, null, 1);

                // The launch follows the same path as the banner: the loader's scope with the
                // default dispatcher.
                Scope scope = adLoader.b;
                fb loadBlock = new fb(adLoader, loadTask, null);
                LaunchWrapper launchWrapper = new LaunchWrapper(loadBlock, null);
                Launcher.launch(scope, AdDispatchers.defaultDispatcher, null, launchWrapper, 2);
            }
        }
    }

    /**
     * Uses reflection to create lib3c_app_settings and call its no-argument getSettingsActivity.
     * It then starts the returned activity class with the ":android:show_fragment" extra naming
     * the help fragment.
     */
    public static void openHelpSettings(Activity context) {
        try {
            Object settings = lib3c_app_settings.class.newInstance();
            Class settingsClass = (Class) lib3c_app_settings.class.getMethod("getSettingsActivity", (Class<?>[]) null).invoke(settings, (Object[]) null);
            Intent intent = new Intent(context, settingsClass);
            intent.putExtra(":android:show_fragment", "lib3c.ui.settings.fragments.lib3c_help_fragment");
            context.startActivity(intent);
        } catch (Exception ex) {
            Log.e("3c.ads", "Failed to load settings for lib3c.ui.settings.fragments.lib3c_help_fragment");
        }
    }
}
