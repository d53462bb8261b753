/*
 * Recovers unfinished in-app purchases and opens payment pages for a native layer.
 * checkOwnedItemsForAuth binds the Google Play billing service and gives SnwServiceConnection a
 * callback that reads one unconsumed owned item. With no item, the callback unbinds and calls
 * native afterAuthProcess. A coin payload also unbinds and calls afterAuthProcess, then may open
 * the coin-select page. Any other payload goes to native checkReceipt on a new thread. consumeItem
 * and unbindServiceConnection act on the one static connection, so checkOwnedItemsForAuth must
 * create it first.
 */
package jp.renlarix.ndk.payment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.RemoteException;

import jp.renlarix.ndk.SnwNdkNativeConnector;
import jp.renlarix.ndk.common.SnwNdkLog;
import jp.renlarix.ndk.common.SnwServiceConnection;
import jp.renlarix.ndk.webview.SnwNdkView;

import org.json.JSONException;
import org.json.JSONObject;

public class SnwNdkPayment extends SnwNdkView {
    /**
     * Common-setting key for the coin-select page URL; finishPurchaseCoin looks up the same text
     * as a literal.
     */
    public static final String COMMON_SETTING_COIN_SELECT_URL = "coin_select_url";

    public static final int BILLING_RESPONSE_RESULT_OK = 0;
    /**
     * Static, so every instance shares one connection: checkOwnedItemsForAuth replaces it and
     * unbindServiceConnection sets it back to null.
     */
    private static SnwServiceConnection snwServiceConnection;
    private Activity activity;

    public SnwNdkPayment(Activity activity) {
        this.activity = activity;
    }

    private static int count = 0;

    public void checkOwnedItemsForAuth() {
        // Only the no-item and coin branches unbind here; the receipt branch leaves the connection
        // bound, so consumeItem can still reach the billing service.
        snwServiceConnection = new SnwServiceConnection(new Runnable() {
            @Override
            public void run() {
                try {
                    String data = snwServiceConnection.getOwnedItem(activity);
                    if (data == null) {
                        SnwNdkLog.d("unconsumed item was not found.");
                        unbindServiceConnection();
                        afterAuthProcess();
                        return;
                    } else {
                        SnwNdkLog.d("unconsumed item was found. continue to finish purchasing.");
                        // getString throws JSONException when a key is absent, so each of the four
                        // keys read below must be present.
                        JSONObject dataJson = new JSONObject(data);
                        String id = dataJson.getString("developerPayload");
                        // Payloads starting with "coin_" belong to coin purchases
                        if (id != null && !id.startsWith("coin_")) {
                            SnwNdkLog.d("paymentType : item by billing");
                            SnwNdkLog.d("data : " + data);
                            String productId = dataJson.getString("productId");
                            String packageName = dataJson.getString("packageName");
                            String purchaseToken = dataJson.getString("purchaseToken");
                            finishPurchaseItemByBilling(packageName, productId, purchaseToken, id);
                        } else {
                            SnwNdkLog.d("paymentType : coin");
                            finishPurchaseCoin();
                        }
                    }
                } catch (JSONException e) {
                    // Malformed data or any missing key is rethrown unchecked, and no unbind or
                    // native callback happens on that path.
                    throw new RuntimeException(e);
                }
            }
        });
        // setPackage makes the bind intent explicit to the Play Store package, and
        // BIND_AUTO_CREATE creates the service if it is not running. The bind result is only
        // logged.
        Intent intent = new Intent("com.android.vending.billing.InAppBillingService.BIND");
        intent.setPackage("com.android.vending");
        boolean result = activity.getApplicationContext().bindService(intent, snwServiceConnection.getServiceConnection(), Context.BIND_AUTO_CREATE);
        SnwNdkLog.d(result ? "binding serviceConnection succeeded." : "binding serviceConnection failed.");
    }

    public void consumeItem(final String token) {
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    SnwNdkLog.d("snwServiceConnection : " + snwServiceConnection.toString());
                    SnwNdkLog.d("snwServiceConnection.getBillingService() : " + snwServiceConnection.getBillingService().toString());
                    // Runs on its own thread because the remote call blocks. Response 0 means
                    // consumed; any other code is logged along with the token.
                    int response = snwServiceConnection.getBillingService().consumePurchase(3, activity.getPackageName(), token);
                    SnwNdkLog.d("SnwNdkPayment#consumeItem");
                    if (response == 0) {
                        SnwNdkLog.d("consumePurchase successful.");
                    } else {
                        SnwNdkLog.d("consumePurchase failed. responseCode=" + response);
                        SnwNdkLog.d("purchaseToken : " + token);
                    }
                } catch (RemoteException e) {
                    throw new RuntimeException(e);
                }
            }
        });
        thread.start();
    }

    /**
     * Calling this twice is harmless: the field is null after the first call, so later calls skip
     * the unbind.
     */
    public void unbindServiceConnection() {
        if (snwServiceConnection != null) {
            activity.getApplicationContext().unbindService(snwServiceConnection.getServiceConnection());
            snwServiceConnection = null;
        }
    }

    /**
     * Unbinds and notifies the native side first. The coin page opens only when the
     * coin_select_url setting is non-null and non-empty.
     */
    private void finishPurchaseCoin() {
        unbindServiceConnection();
        afterAuthProcess();
        String url = SnwNdkNativeConnector.getInstance().getFirstCommonSetting("coin_select_url");
        if (url != null && !url.isEmpty()) {
            Intent intent = new Intent(activity, SnwNdkPaymentActivity.class);
            intent.putExtra("url", url);
            // 99 is also the type that startView(url) uses when no transaction is given.
            intent.putExtra("paymentType", 99);
            activity.startActivity(intent);
        }
    }

    private void finishPurchaseItemByBilling(final String packageName, final String productId, final String purchaseToken, final String developerPayload) {
        // The native receipt check runs on a new thread rather than inside the connection
        // callback.
        new Thread(new Runnable() {
            @Override
            public void run() {
                checkReceipt(packageName, productId, purchaseToken, developerPayload);
            }
        }).start();
    }

    public void startView(String url) {
        // No transaction id, so no query string is added and paymentType is 99.
        this.startView(url, null, 99, null);
    }

    /**
     * Implemented in native code through JNI; it is called from the worker thread in
     * finishPurchaseItemByBilling.
     */
    public native void checkReceipt(String packageName, String productId, String purchaseToken, String developerPayload);

    public native void afterAuthProcess();

    public void startView(String url, String transactionId, int type, String productId) {
        SnwNdkLog.d("startView with url: " + url + ", paymentType: " + type);
        final Intent intent = new Intent(activity, SnwNdkPaymentActivity.class);
        // A null or empty transactionId skips both the extras and the query. productId is attached
        // only when type is 0.
        if (transactionId != null && transactionId.length() > 0) {
            intent.putExtra("transactionId", transactionId);
            if (type == 0) {
                intent.putExtra("productId", productId);
            }
            // The query is appended only when a transaction id is given. For example, id "abc"
            // with type 0 turns url into url + "?transaction_id=abc&currency_type=0".
            url += String.format("?transaction_id=%s&currency_type=%d", transactionId, type);
        }
        intent.putExtra("url", url);
        intent.putExtra("paymentType", type);
        // startActivity is done on the main thread. If the caller is on another thread, the start
        // is posted through runOnUiThread, so the intent is final for the inner class.
        if (Thread.currentThread().equals(activity.getMainLooper().getThread())) {
            activity.startActivity(intent);
        } else {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    activity.startActivity(intent);
                }
            });
        }
    }
}
