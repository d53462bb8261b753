/*
 * Wraps the connection to Google Play's in-app billing AIDL service. The constructor builds a
 * ServiceConnection, which getServiceConnection exposes for binding. When the service connects,
 * the binder is converted to an IInAppBillingService and stored, and then the given Runnable runs;
 * on disconnect the stored service is cleared. getOwnedItem asks that service for owned in-app
 * purchases and returns the first one whose state is purchased. A call made before connecting or
 * after disconnecting finds no service.
 */
package jp.renlarix.ndk.common;

import android.content.ComponentName;
import android.content.Context;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;

import com.android.vending.billing.IInAppBillingService;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class SnwServiceConnection {

    /**
     * ライブラリの definition
     **/
    public static final int RESULT_OK = 0;
    public static final int BILLING_VERSION = 3;     //アプリ内課金のバージョン

    public static final String RESPONSE_CODE = "RESPONSE_CODE";
    public static final String KEY_PURCHASE_STATE = "purchaseState";
    public static final String KEY_PURCHASE_TOKEN  = "purchaseToken";

    private ServiceConnection       serviceConnection = null;
    /**
     * Null until onServiceConnected runs and again after onServiceDisconnected; getOwnedItem
     * checks it before use.
     */
    private IInAppBillingService    billingService    = null;

    public SnwServiceConnection(Runnable onConnected ){
        this.createSnwServiceConnection(onConnected);
    }

    /**
     * アプリ内課金用のServiceConnection インスタンスを生成
     **/
    private void createSnwServiceConnection(Runnable onConnected) {

        this.serviceConnection = new ServiceConnection() {
            @Override
            public void onServiceDisconnected(ComponentName name) {
                billingService = null;
                SnwNdkLog.d( "===== serviceConnection was closed =====" );
            }

            @Override
            public void onServiceConnected(ComponentName name, IBinder service) {
                billingService = IInAppBillingService.Stub.asInterface(service);
                SnwNdkLog.d( "===== serviceConnection was established =====" );
                // Runs only after billingService is set, so the callback can call getOwnedItem
                // right away.
                onConnected.run();
            }
        };
    }

    public IInAppBillingService getBillingService() { return billingService;}
    public ServiceConnection getServiceConnection(){return serviceConnection;}
    /**
     * 課金アイテムをマーケットから取得する
     **/
    public String getOwnedItem(Context context)  {
        try {

            String item = null;
            if(this.billingService == null){
                SnwNdkLog.w("owned item check was failed due to billingService is null");
                return item;
            }

            //Google Play で購入済みアイテムを取得
            Bundle ownedItems = this.billingService.getPurchases(BILLING_VERSION, context.getPackageName(), "inapp", null);
            int response_code = ownedItems.getInt(RESPONSE_CODE);

            if(response_code == RESULT_OK){
                ArrayList<String> items = ownedItems.getStringArrayList( "INAPP_PURCHASE_DATA_LIST" );

                // Returns the raw JSON string of the first entry whose purchaseState is 0. Returns
                // null if no entry matches, the response code is not RESULT_OK, or the service is
                // missing.
                for (String purchasedItem : items) {
                    JSONObject purchasedItemJSON = new JSONObject( purchasedItem );
                    int purchaseState = purchasedItemJSON.getInt(KEY_PURCHASE_STATE);
                    // purchaseState
                    // value = 0：Purchased
                    if (purchaseState == 0) {
                        item = purchasedItem;
                        return item;
                    }
                }
            }else {
                SnwNdkLog.e("An Error has occured when getting owned items. response_code : " + response_code);
            }
            return item;

        } catch (RemoteException e) {
            // Remote and JSON failures are rethrown unchecked, so the caller gets a
            // RuntimeException instead of null.
            throw new RuntimeException(e);
        } catch (JSONException e) {
            throw new RuntimeException(e);
        }
    }
}
