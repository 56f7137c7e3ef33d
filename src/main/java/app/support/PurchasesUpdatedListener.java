/*
 * Callback that receives a billing result together with the updated purchases list, which may be
 * null.
 */
package app.support;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.android.billingclient.api.Purchase;

import java.util.List;

public interface PurchasesUpdatedListener
{
    void onPurchasesUpdated(@NonNull com.android.billingclient.api.c_2 billingResult, @Nullable List<Purchase> purchases);
}
