// Stand-in for the Play Store's billing service (the Play Store is not here). It answers unpaid:
// no owned items, and a buy request gets BILLING_UNAVAILABLE. Only a test's own call may add an
// owned purchase or a buy intent.
package com.android.vending.billing;

import android.app.PendingIntent;
import android.os.Bundle;
import android.os.RemoteException;

import java.util.ArrayList;

public class UnpaidBillingService extends IInAppBillingService.Stub {
    public static final int RESULT_OK = 0;
    public static final int RESULT_BILLING_UNAVAILABLE = 3;
    public static final int RESULT_ITEM_NOT_OWNED = 8;
    private final ArrayList<String> ownedPurchases = new ArrayList<>();
    private PendingIntent buyIntent;
    public final ArrayList<String> consumedTokens = new ArrayList<>();

    public void addOwnedPurchaseForTest(String purchaseJson) {
        ownedPurchases.add(purchaseJson);
    }

    public void setBuyIntentForTest(PendingIntent intent) {
        buyIntent = intent;
    }

    @Override
    public Bundle getPurchases(int apiVersion, String packageName, String type, String continuationToken) {
        Bundle bundle = new Bundle();
        bundle.putInt("RESPONSE_CODE", RESULT_OK);
        // Only the data list is returned; the Play Store also sends item and signature lists and a
        // continuation token.
        bundle.putStringArrayList("INAPP_PURCHASE_DATA_LIST", new ArrayList<>(ownedPurchases));
        return bundle;
    }

    @Override
    public Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type, String developerPayload)
            throws RemoteException {
        Bundle bundle = new Bundle();
        if (buyIntent == null) {
            bundle.putInt("RESPONSE_CODE", RESULT_BILLING_UNAVAILABLE);
        } else {
            bundle.putInt("RESPONSE_CODE", RESULT_OK);
            bundle.putParcelable("BUY_INTENT", buyIntent);
        }
        return bundle;
    }

    @Override
    public int consumePurchase(int apiVersion, String packageName, String purchaseToken) {
        for (String purchase : ownedPurchases) {
            // The token can match quoted text anywhere in a purchase's JSON, not only its
            // purchaseToken field.
            if (purchase.contains("\"" + purchaseToken + "\"")) {
                ownedPurchases.remove(purchase);
                consumedTokens.add(purchaseToken);
                return RESULT_OK;
            }
        }
        return RESULT_ITEM_NOT_OWNED;
    }
}
