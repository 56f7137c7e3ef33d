/*
 * Keeps one shared billing client and turns purchase lists into entries in
 * AdsHelper.purchasedProducts. startConnection reuses a ready client, or builds a new one under
 * lock, and reports the setup outcome to a callback. The disconnect handler clears the field so
 * the next call builds a new client. handlePurchases consumes donation products and acknowledges
 * other unacknowledged ones through that client.
 */
package app.support;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.SkuDetails;
import com.google.android.gms.internal.play_billing.zzb;

import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

public final class BillingHelper
{
	/**
	 * Replaced or cleared only while holding lock; null after a disconnect.
	 */
	public static          ConsentBase billingClient;
	public final static    Object lock = new Object();
	// SkuDetails by SKU
	public final static HashMap<String, SkuDetails> skuCache = new HashMap<>();

	/**
	 * Start local connection to the Google Play Store
	 * @param callback pass the connection state to this callback
	 */
	public static void startConnection(Context context, final BooleanCallback callback) {
		synchronized (lock) {
			// A ready client is reused and the callback is told true at once, without a new setup.
			if (billingClient != null && billingClient.isReady()) {
				if (callback != null) {
					callback.onResult(true);
				}
				return;
			}
			else if (billingClient != null) {
				// A client that is set but not ready is ended before it is replaced.
				billingClient.endConnection();
			}
			DebugState listener = new DebugState();
			if (context == null) {
				throw new IllegalArgumentException("Please provide a valid Context.");
			}
			com.android.billingclient.api.a client = new com.android.billingclient.api.a(true, context, listener);
			billingClient = client;
			client.j(new BillingStateListener() {
				@Override
				public void onSetupFinished(@NonNull com.android.billingclient.api.c_2 billingResult) {
					// Only a zero code counts as connected; billingChecked is set whatever the
					// outcome.
					boolean connected = (billingResult.a == 0);
					AdsHelper.billingChecked = true;
					if (callback != null) {
						callback.onResult(connected);
					}
				}

				@Override
				public void onDisconnected() {
					// Client disconnected
					synchronized (lock) {
						billingClient = null;
					}
				}
			});
		}
	}

	public static void handlePurchases(List<Purchase> purchases)
	{
		// Each product of each purchase is handled separately, so one purchase can add several
		// products.
		for (Purchase purchase: purchases) {
			for (String product: purchase.a()) {
				JSONObject json = purchase.c;
				// Check purchase state, 4 is pending
				boolean purchased = json.optInt("purchaseState", 1) != 4;
				if (!purchased) {
					AdsHelper.purchasedProducts.remove(product);
					continue;
				}
				// If the purchase is a donation, consume it
				if (product.startsWith("donate_")) {
					// The token is read from "token", falling back to "purchaseToken". Every
					// donation path ends in continue, so donation products are never added to
					// purchasedProducts.
					String token = json.optString("token", json.optString("purchaseToken"));
					if (token == null) {
						throw new IllegalArgumentException("Purchase token must be set");
					}
					ConsumeRequest params = new ConsumeRequest();
					params.purchaseToken = token;
					DonationConsumer listener = new DonationConsumer(product);
					com.android.billingclient.api.a billing = (com.android.billingclient.api.a) billingClient;
					// Every branch hands the listener a result, so a consume that cannot go
					// through is still reported.
					if (!billing.e()) {
						listener.onConsumed(com.android.billingclient.api.d.l, params.purchaseToken);
						continue;
					}
					if (billing.n(new ConsumeCall(billing, params, listener, 2), 30000L, new ConsumeTimeout(listener, params, 1), billing.k()) == null) {
						listener.onConsumed(billing.m(), params.purchaseToken);
					}
					continue;
				}
				// A missing "acknowledged" counts as acknowledged, so only an explicit false leads
				// to the request below. Nothing is sent when no client is set, and the product is
				// added afterwards whatever happens here.
				if (!json.optBoolean("acknowledged", true)) {
					String token = json.optString("token", json.optString("purchaseToken"));
					if (token == null) {
						throw new IllegalArgumentException("Purchase token must be set");
					}
					AcknowledgeRequest params = new AcknowledgeRequest();
					params.purchaseToken = token;
					ConsentBase billingClient = BillingHelper.billingClient;
					if (billingClient != null) {
						BillingResultHandler listener = new BillingResultHandler(product, 7);
						com.android.billingclient.api.a billing = (com.android.billingclient.api.a) billingClient;
						if (!billing.e()) {
							listener.handle(com.android.billingclient.api.d.l);
						} else if (TextUtils.isEmpty(params.purchaseToken)) {
							zzb.zzo("BillingClient", "Please provide a valid purchase token.");
							listener.handle(com.android.billingclient.api.d.i);
						} else if (!billing.m) {
							listener.handle(com.android.billingclient.api.d.b);
						} else if (billing.n(new AcknowledgeCall(billing, params, listener, 1), 30000L, new AcknowledgeTimeout(listener, 2), billing.k()) == null) {
							listener.handle(billing.m());
						}
					}
				}

				// Add purchase to list of purchased/subscribed products
				AdsHelper.purchasedProducts.add(product);
			}
		}
	}
}
