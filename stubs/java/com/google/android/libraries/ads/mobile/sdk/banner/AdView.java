// Stand-in for the banner view of the Google mobile ads SDK (not served): it loads and shows no ad.
package com.google.android.libraries.ads.mobile.sdk.banner;

import android.content.Context;
import android.widget.FrameLayout;

import app.core.AdResult;

public class AdView extends FrameLayout {
    public AdResult c;

    public AdView(Context context) {
        super(context);
    }

    /**
     * Drops the ad shown before; there is none.
     */
    public void a() {
    }
}
