/*
 * Handles the answer to a consent info request and turns it into a single onConsentResult call on
 * the stored callback. Only requests located in the EEA or of unknown location are handled;
 * otherwise the method returns without calling the callback. A known status is reported at once.
 * An UNKNOWN status builds the SDK consent form, loads it and shows it when loaded, and reports
 * the user's choice when it closes. The form lives in the static ConsentFormHolder.form between
 * loading and closing.
 */
package app.support;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.google.ads.consent.ConsentForm;
import com.google.ads.consent.ConsentFormListener;
import com.google.ads.consent.ConsentInfoUpdateListener;
import com.google.ads.consent.ConsentInformation;
import com.google.ads.consent.ConsentStatus;

import java.net.MalformedURLException;
import java.net.URL;

public final class ConsentUpdateListener extends Object implements ConsentInfoUpdateListener {
    public final Context context;
    public final ConsentBase callback;

    public ConsentUpdateListener(Activity activity, ConsentCallback consentCallback) {
        this.context = activity;
        this.callback = consentCallback;
    }

    @Override
    public final void onConsentInfoUpdated(ConsentStatus consentStatus) {
        URL url;
        Log.d("demo.ads", "Got consent status: " + consentStatus);
        Context context = this.context;
        if (ConsentInformation.getInstance(context).isRequestLocationInEeaOrUnknown()) {
            if (consentStatus != ConsentStatus.UNKNOWN) {
                // The second argument is true for any status except NON_PERSONALIZED; for example,
                // PERSONALIZED reports (FALSE, true).
                this.callback.onConsentResult(Boolean.FALSE, consentStatus != ConsentStatus.NON_PERSONALIZED);
                return;
            }
            // If the privacy URL cannot be parsed, the form is built with a null URL.
            try {
                url = new URL("https://demo.example/android/?q=node/913");
            } catch (MalformedURLException e) {
                Log.e("demo.ads", "Failed to get privacy URL", e);
                url = null;
            }
            Log.d("demo.ads", "Building consent form using context " + context);
            try {
                // The form offers both personalized and non-personalized ads, and its listener
                // reports exactly one result per outcome.
                ConsentForm.Builder formBuilder = new ConsentForm.Builder(context, url).withListener(new ConsentFormListener() {
                    @Override
                    public final void onConsentFormLoaded() {
                        Log.d("demo.ads", "Loaded consent form");
                        try {
                            // The form is stored in the holder before load() runs, so it is
                            // already present when this load callback fires.
                            ConsentForm consentForm = ConsentFormHolder.form;
                            if (consentForm != null) {
                                consentForm.show();
                            }
                        } catch (Exception unused) {
                            // If show fails, the form is dropped and a default (FALSE, false)
                            // result is sent so the caller is not left waiting.
                            ConsentFormHolder.form = null;
                            ConsentUpdateListener.this.callback.onConsentResult(Boolean.FALSE, false);
                        }
                    }

                    @Override
                    public final void onConsentFormOpened() {
                        Log.d("demo.ads", "Loaded consent opened");
                    }

                    @Override
                    public final void onConsentFormClosed(ConsentStatus consentStatus2, Boolean bool) {
                        Log.d("demo.ads", "Closed consent form: " + consentStatus2 + " / " + bool);
                        // The Boolean is the SDK's ad-free preference; choosing ad-free reports
                        // TRUE with personalization false.
                        if (bool.booleanValue()) {
                            ConsentUpdateListener.this.callback.onConsentResult(Boolean.TRUE, false);
                        } else {
                            ConsentUpdateListener.this.callback.onConsentResult(Boolean.FALSE, consentStatus2 != ConsentStatus.NON_PERSONALIZED);
                        }
                        // Clearing the holder after each close or error lets a later request build
                        // a fresh form.
                        ConsentFormHolder.form = null;
                    }

                    @Override
                    public final void onConsentFormError(String str) {
                        Log.e("demo.ads", "Failed to open consent form: " + str);
                        ConsentUpdateListener.this.callback.onConsentResult(Boolean.FALSE, false);
                        ConsentFormHolder.form = null;
                    }
                }).withPersonalizedAdsOption().withNonPersonalizedAdsOption();
                (ConsentFormHolder.form = formBuilder.build()).load();
            } catch (Exception unused2) {
            }
        }
    }

    @Override
    public final void onFailedToUpdateConsentInfo(String str) {
        Log.w("demo.ads", "Cannot get consent status: " + str);
        this.callback.onConsentResult(Boolean.FALSE, false);
    }
}
