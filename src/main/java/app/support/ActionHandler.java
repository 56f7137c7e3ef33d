/*
 * Dispatches a yes/no result to one of three branches chosen by kind. With kind 0, a confirmed
 * result on a live activity looks up cached SkuDetails for the stored id and passes them to
 * BillingHelper.billingClient.f. If nothing is cached, it calls AdsHelper.confirm with a kind-1
 * handler instead. Kind 1 repeats that lookup and hand-off whatever the result was. Any other kind
 * resolves EU consent, either from the stored preference or by asking the consent SDK. context and
 * arg1 are untyped and cast differently per branch, so each caller must pair them with the
 * matching kind.
 */
package app.support;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.android.billingclient.api.SkuDetails;
import com.google.ads.consent.ConsentInformation;

import java.util.ArrayList;

import lib3c.ads.AdsEnabler;

public final class ActionHandler implements BooleanCallback {
    /**
     * Values 0 and 1 reach the SkuDetails branches; any other value reaches the consent branch.
     */
    public final int kind;
    public final Object context;
    public final Object arg1;

    public ActionHandler(Object context, Object arg1, int kind) {
        this.kind = kind;
        this.context = context;
        this.arg1 = arg1;
    }
    /**
     * Always builds a kind-1 handler, which case 0 uses as the follow-up when no SkuDetails are
     * cached for the id.
     */
    public ActionHandler(Activity activity, String str) {
        this.kind = 1;
        this.arg1 = str;
        this.context = activity;
    }

    @Override
    public final void onResult(boolean confirmed) {
        int i = this.kind;
        Object arg1 = this.arg1;
        Object context = this.context;
        switch (i) {
            case 0:
                Activity activity = (Activity) context;
                String str = (String) arg1;
                try {
                    if (confirmed) {
                        boolean adsEnabled = AdsHelper.adsEnabled;
                        if (!activity.isFinishing()) {
                            // Lookup is keyed by the stored id string; a miss goes to
                            // AdsHelper.confirm instead of the billing client.
                            SkuDetails skuDetails = BillingHelper.skuCache.get(str);
                            if (skuDetails != null) {
                                // The params carry a one-element list holding only these details.
                                com.android.billingclient.api.b.a paramsBuilder = new com.android.billingclient.api.b.a();
                                ArrayList arrayList = new ArrayList();
                                arrayList.add(skuDetails);
                                paramsBuilder.a = arrayList;
                                BillingHelper.billingClient.f(activity, paramsBuilder.a());
                            } else {
                                AdsHelper.confirm(activity, new String[]{str}, new ActionHandler(activity, str));
                            }
                        }
                    } else {
                        boolean adsEnabled2 = AdsHelper.adsEnabled;
                    }
                } catch (Exception e) {
                    Log.e("demo.ia", "Failed to request purchase", e);
                    boolean adsEnabled3 = AdsHelper.adsEnabled;
                }
                break;
            // Runs regardless of confirmed, and returns quietly if the id is still not in the
            // cache.
            case 1:
                String str2 = (String) arg1;
                Activity activity2 = (Activity) context;
                SkuDetails skuDetails2 = BillingHelper.skuCache.get(str2);
                if (skuDetails2 != null) {
                    com.android.billingclient.api.b.a paramsBuilder2 = new com.android.billingclient.api.b.a();
                    ArrayList arrayList2 = new ArrayList();
                    arrayList2.add(skuDetails2);
                    paramsBuilder2.a = arrayList2;
                    BillingHelper.billingClient.f(activity2, paramsBuilder2.a());
                    break;
                } else {
                    return;
                }
            default:
                // In this branch context must be a ConsentListener and arg1 a Context; a mismatch
                // throws ClassCastException.
                final ConsentListener consentListener = (ConsentListener) context;
                Context context2 = (Context) arg1;
                Log.d("demo.ui.utils", "at_activity.initInAppPurchase(" + confirmed + ");");
                // Continues only when the listener is not finishing, ads are not removed for the
                // configured removal ID, and the listener is an Activity, which ConsentInformation
                // needs.
                if (!consentListener.isFinishing() && !AdsHelper.hasAdsRemoved(context2, AdsHelper.getConfig().getAdsRemovalID(), true) && (consentListener instanceof Activity)) {
                    String string = AppPrefs.getString("eu_consent", null);
                    Log.d("demo.ads", "Requesting consent info update: " + string);
                    // With no stored answer, the consent SDK is asked; its reply reaches
                    // ConsentUpdateListener and then a ConsentCallback wrapping this listener.
                    if (string == null) {
                        final Activity activity3 = (Activity) consentListener;
                        ConsentCallback consentCallback = new ConsentCallback(consentListener);
                        ConsentInformation consentInformation = ConsentInformation.getInstance(activity3);
                        String[] publisherIds = {"pub-0000000000000000"};
                        Log.d("demo.ads", "Requesting consent info update");
                        consentInformation.requestConsentInfoUpdate(publisherIds, new ConsentUpdateListener(activity3, consentCallback));
                    } else {
                        // A stored "true" in any letter case yields true and any other text yields
                        // false; the listener is told at once, with no request.
                        AdsEnabler.euConsent = Boolean.parseBoolean(string);
                        consentListener.onConsentReady();
                    }
                }
                break;
        }
    }
}
