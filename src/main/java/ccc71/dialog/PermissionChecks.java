/*
 * Dialog and helper that gate features behind in-app purchases. checkInApp returns true only when
 * the app signature check passes and the item is purchased. Otherwise it opens this dialog, a
 * direct purchase, or a separate in-app activity, depending on the context and whether a web URL
 * exists. The dialog queries product details asynchronously, then fills its list with an
 * InAppAdapter built from the SKU ids, an optional leading web link and an optional single needed
 * item. Tapping a row opens the link or starts a purchase for the id in the row's tag, then
 * closes.
 */
package ccc71.dialog;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.service.quicksettings.TileService;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;

import ccc71.billing.BillingManager;
import ccc71.ids.ResourceIds;
import ccc71.res.LayoutIds;
import ccc71.ids.StringIds;
import ccc71.signature.AppSignature;
import ccc71.text.StringUtils;
import ccc71.ui2.AppUtils;

import java.util.Arrays;

import lib3c.ui.activities.lib3c_activity_inapps;

/**
 * Custom dialog that displays details on the existing in-app purchases
 */
public class PermissionChecks extends BaseDialog implements AdapterView.OnItemClickListener {
	
	/**
	 * Create the permission checks
	 * @param _hostContext the host activity
	 * @param _needInApp additional in-app data needed
	 */
	public PermissionChecks(Activity _hostContext, final String _needInApp) {
		super(_hostContext);

		// get the host context for billing
		final Context context = getContext();
		
		// no title
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		// get layout
		setContentView(LayoutIds.lib3c_inapp);
		
		// query the in-apps so we have them later
		final String [] skuList = BillingManager.getInAppIds().getAllIDs();
		// Null when store billing is available; otherwise the pro web URL is offered as the first
		// row.
		final String webId;
		if (BillingManager.isBillingAvailable(_hostContext))
			webId = null;
		else
			webId = BillingManager.getInAppIds().getProURL();
		
		// The list is filled only in this callback. When the query fails, an empty SKU list is
		// passed, so only the web row or the needed item can appear.
		BillingManager.queryDetails(context, skuList, new BillingManager.HasDetailsCallback() {
			@Override
			public void detailsSetup(boolean success) {
				ListView lv = findViewById(ResourceIds.lv_inapps);
				if (lv != null) {
					InAppAdapter ina = new InAppAdapter(context, success ? skuList : new String[0], webId, _needInApp);
					lv.setAdapter(ina);
					lv.setOnItemClickListener(PermissionChecks.this);
					
					BillingManager.refreshPurchases(context);
				}
			}
		});
	}
	
	/**
	 * Check if a specified in app feature is purchased or not
	 * @param context the current activity
	 * @param insufficientPermission the needed in-app permission
	 * @return true or false
	 */
	public static boolean checkInApp(Context context, String insufficientPermission) {
		// A failed signature check denies the feature without offering any purchase.
		if (!AppSignature.isEnabled(context)) {
			return false;
		}
		
		if (!BillingManager.isPurchased(context, insufficientPermission)) {
			// An activity gets this dialog when a pro URL exists, or the store purchase directly
			// when it does not. Any other context launches the in-app activity in a new task, with
			// the id passed as the "in-app" extra.
			if (context instanceof Activity)
				if (BillingManager.getInAppIds().getProURL() != null)
					new PermissionChecks((Activity) context, insufficientPermission).show();
				else
					BillingManager.launchPurchase((Activity)context, insufficientPermission);
			else {
				Intent inappIntent = new Intent(context, lib3c_activity_inapps.class);
				inappIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				inappIntent.putExtra("in-app", insufficientPermission);
				try {
					// A tile service on Android N or later uses startActivityAndCollapse so the
					// quick-settings panel closes when the activity opens. Start failures are
					// ignored.
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N && context instanceof TileService)
						((TileService)context).startActivityAndCollapse(inappIntent);
					else
						context.startActivity(inappIntent);
				}
				catch (Exception e) {
				}
			}
			// Returns false even after starting a purchase, because the purchase is not yet
			// complete.
			return false;
		} else {
			return true;
		}
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, final View view, int position, long id) {
		// InAppAdapter.getView sets the tags: the id or URL for rows that can be bought, and null
		// for purchased rows. A tap on an owned item therefore does nothing.
		final String permission = (String) view.getTag();
		if (permission == null)
			return;
		
		Log.w("3c.ui", "Received in-app " + permission + " from " + view);
		// Ids containing "//" are treated as web links and opened rather than bought.
		if (permission.contains("//"))
			AppUtils.openLink(getContext(), permission);
		else
			BillingManager.launchPurchase(activity, permission);
		dismiss();
	}

	/**
	 * Simple adapter that uses cached product info descriptions
	 */
	public static class InAppAdapter extends BaseAdapter {
		public Context context;
		public String [] productIds;
		public String [][] productInfos;

		@SuppressWarnings("ConstantConditions")
		public InAppAdapter(Context _context, final String [] _skuList, String _webId, String _needInApp) {
			context = _context;
			
			// idx is the index of the first store product: 1 when a web id leads the list,
			// otherwise 0.
			int idx = 0;
			
			// optional web-based link
			if (_webId != null)
				idx++;
			
			// web ID is first
			if (_webId != null) {
				productIds = new String[_skuList.length+1];
				productIds[0] = _webId;
				System.arraycopy(_skuList, 0, productIds, 1, _skuList.length);
				
			} else {
				productIds = _skuList;
			}
			
			if (_needInApp != null) {
				// do not include the whole list if only 1 id needed
				productIds = Arrays.copyOfRange(productIds, 0, idx + 1);
				productIds[idx] = _needInApp;
			}
			
			// check if prices are available or not
			productInfos = new String[productIds.length][];
			boolean prices = false;
			// Info is fetched only for store products, so a web row's info stays null.
			for (int i = idx; i < productIds.length; i++) {
				productInfos[i] = BillingManager.getProductInfo(productIds[i]);
				if (productInfos[i] != null) {
					// If any looked-up name equals its id with underscores read as spaces, for
					// example the name "pro key" for the id "pro_key", the whole list is replaced
					// by a single row holding the web id.
					if (productInfos[i][0].equals(productIds[i].replace("_", " ")))
						prices = true;
				}
			}
			if (prices) {
				productInfos = new String[1][];
				productIds = new String[1];
				productIds[0] = _webId;
			}
		}
		
		@Override
		public int getCount() {
			return productIds.length;
		}

		@Override
		public Object getItem(int position) {
			return productIds[position];
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View view = convertView;
			if (view == null) {
				LayoutInflater inflater = LayoutInflater.from(context);
				view = inflater.inflate(LayoutIds.lib3c_inapp_item, parent, false);
			}
			
			AppCompatTextView nameButton = view.findViewById(ResourceIds.button_inapp);
			TextView priceButton = view.findViewById(ResourceIds.price_inapp);
			
			
			String sku = productIds[position];

			// URL rows show the go-pro text with no price and keep the URL as their tag.
			if (sku.contains("//")) {
				// web purchase url, no price
				nameButton.setText(StringIds.go_pro);
				priceButton.setVisibility(View.GONE);
				view.setTag(sku);
			}
			else {
				String name;
				// In an info row, index 0 is the name and index 1 the price. A missing entry falls
				// back to the id and to "unknown".
				if (productInfos[position] != null)
					name = productInfos[position][0];
				else
					name = sku;
				// remove the app name from the product name
				name = name.replace(StringUtils.newBuilder(" (").append(context.getString(StringIds.app_name)).append(")").toString(), "");
				name = name.replace(StringUtils.newBuilder(" (").append(context.getString(StringIds.app_name)).append(" key)").toString(), "");
				name = name.replace(StringUtils.newBuilder(" (").append(context.getString(StringIds.app_name)).append(" (root))").toString(), "");
				
				nameButton.setText(name);
				
				// Owned items show a thank-you text and get a null tag so that onItemClick ignores
				// them.
				if (BillingManager.isPurchased(context, sku)) {
					// if purchased, show thanks instead of the price
					priceButton.setText(context.getString(StringIds.thank_you));
					view.setTag(null);
				}
				else {
					String price;
					if (productInfos[position] != null)
						price = productInfos[position][1];
					else
						price = "unknown";
					priceButton.setText(price);
					view.setTag(sku);
				}
				priceButton.setVisibility(View.VISIBLE);
			}
			return view;
		}
	}
}
