package jp.renlarix.ndk.payment;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.RemoteException;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

import jp.renlarix.ndk.SnwNdkNativeConnector;
import jp.renlarix.ndk.SnwNdkValue;
import jp.renlarix.ndk.common.SnwNdkLog;
import jp.renlarix.ndk.common.SnwServiceConnection;
import jp.renlarix.ndk.webview.SnwNdkViewActivity;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Builds on the shared web view activity; the static instance field below is what
 * consumePurchaseFromNdk uses to reach the current screen from native code.
 */
public class SnwNdkPaymentActivity extends SnwNdkViewActivity {
    protected static final String KEY_APPLICATION_ID = "appid";
    public static final String COMMON_SETTING_ITEM_COMPLETE_URL = "item_complete_url";
    public static final String COMMON_SETTING_COIN_COMPLETE_URL = "coin_complete_url";
    private static final String KEY_ITEM_ID = "item_id";

    public static final String INTENT_KEY_PAYMENT_TYPE = "paymentType";

    /**
     * Values of the paymentType extra; a missing extra is read as -1, which matches none of these,
     * so such a screen is closed through the base callback.
     */
    public static final int INTENT_VALUE_PAYMENT_TYPE_ITEM_BY_APP_BILLING = 0;

    public static final int INTENT_VALUE_PAYMENT_TYPE_ITEM_BY_POINT = 20;
    public static final int INTENT_VALUE_PAYMENT_TYPE_ITEM_BY_COIN = 10;
    public static final int INTENT_VALUE_PAYMENT_TYPE_COIN = 99;
    public static final int INTENT_VALUE_PAYMENT_TYPE_UNCONSUMED = 999;
    public static final String INTENT_KEY_TRANSACTION_ID = "transactionId";
    public static final String INTENT_KEY_PRODUCT_ID = "productId";

    private static final String APP_ITEM_CONFIRM_CALLBACK = "app://item_confirm_callback";
    private static final String APP_ITEM_COMPLETE_CALLBACK = "app://item_complete_callback";
    private static final String APP_COIN_SELECT_CALLBACK = "app://coin_select_callback";
    private static final String APP_COIN_COMPLETE_CALLBACK = "app://coin_complete_callback";
    public static final String INTENT_KEY_PAYMENT_FINISHED = "isPaymentFinished";

    /**
     * Re-read from the intent in onCreate and onStart, and overwritten by handleUrl and
     * checkOwnedItems, so during a resumed purchase it can differ from the intent extra.
     */
    private int paymentType;
    /**
     * Set only when a coin selection arrives on a screen opened with no payment type; closing then
     * goes to the base callback instead of reporting success or cancel.
     */
    private boolean isThroughMypage;
    /**
     * Becomes true only in onPageFinished once isPaymentFinished is set, and decides whether
     * closing reports success or a user cancel.
     */
    private boolean isPaymentCompleted;

    private SnwServiceConnection snwServiceConnection = null;

    protected static final String KEY_CANCEL = "cancel";
    /**
     * Assigned in onCreate and cleared in onDestroy; only the most recently created activity is
     * held.
     */
    private static SnwNdkPaymentActivity instance;

    private static final String KEY_ORDER_ID = "orderId";
    private static final String KEY_PURCHASE_TOKEN = "purchaseToken";
    private static final String KEY_PURCHASE_TIME = "purchaseTime";
    static final String KEY_DEVELOPER_PAYLOAD = "developerPayload";
    private static final String KEY_PURCHASE_STATE = "purchaseState";
    public static final String KEY_PRODUCT_ID = "productId";
    public static final String KEY_PACKAGE_NAME = "packageName";
    private static final String KEY_PURCHASE_TOKEN_FOR_WEB_PARAM = "token";
    public static final String KEY_TRANSACTION_ID_FOR_WEB_PARAM = "transaction_id";
    public static final String KEY_CHECK_RESULT = "check_result";
    public static final String VALUE_CHECK_RESULT_OK = "OK";
    private static final String VALUE_CHECK_RESULT_NG = "NG";
    protected static final String KEY_RECEIPT_DATA = "receipt_data";

    /**
     * Status codes that this class passes to onFailurePayment alongside store response codes and
     * close-transaction results.
     */
    private static final int STATUS_UNKNOWN = 999;
    private static final int STATUS_USER_CANCEL = 0;
    private static final int STATUS_REQUIRED_CHECK = 99;

    /**
     * checkOwnedItems uses this prefix to tell coin purchases from item purchases, whose payload
     * is the transaction id.
     */
    public static final String PAYLOAD_PREFIX_COIN = "coin_";


    private boolean firstLoadFlg = true;

    /**
     * Starts from the intent extra and is also set after a coin POST or a close-transaction status
     * of 201; onPageFinished reads it to mark completion and consume.
     */
    private boolean isPaymentFinished = false;
    /**
     * Once true, callWebViewCloseCallback sends nothing, because a native result or error callback
     * has already gone out.
     */
    private boolean isNotified = false;
    /**
     * Token of the last finished purchase, kept until consumePurchase sends it and resets it to
     * null.
     */
    private String purchaseToken = null;
    private static final String RESPONSE_CODE = "RESPONSE_CODE";
    private static final int REQUEST_CODE_PURCHASE = 1001;
    private static final String INAPP_PURCHASE_DATA = "INAPP_PURCHASE_DATA";
    public static final int BILLING_RESPONSE_RESULT_OK = 0;
    public static final int BILLING_VERSION = 3;


    private SnwNdkPaymentViewClient paymentViewClient = new SnwNdkPaymentViewClient();
    /**
     * True while checkOwnedItems is resuming an unconsumed purchase; it suppresses the
     * success/cancel report on close and the result handling in finishPurchaseItem.
     */
    private boolean isRecovery = false;

    private static final int RESULT_USER_CANCELED = 1;
    private static final int RESULT_SERVICE_UNAVAILABLE = 2;
    private static final int RESULT_BILLING_UNAVAILABLE = 3;
    private static final int RESULT_ITEM_UNAVAILABLE = 4;
    private static final int RESULT_DEVELOPER_ERROR = 5;
    private static final int RESULT_ERROR = 6;
    private static final int RESULT_ITEM_ALREADY_OWNED = 7;
    private static final int RESULT_ITEM_NOT_OWNED = 8;

    /**
     * Set by purchase() while the store flow runs, and cleared in onActivityResult or at the end
     * of onPageFinished; while it is set, handleUrl blocks every navigation.
     */
    private boolean untouchableFlg = false;

    /**
     * Lets native code consume the pending purchase token on the live screen; with no live
     * activity nothing is consumed.
     */
    public static void consumePurchaseFromNdk ()   {
        if (instance != null) {
            instance.consumePurchase();
        }
        else    {
            new RuntimeException("no instance found");
        }
    }


    /**
     * Activity#onCreate
     */
    @SuppressLint("SetJavaScriptEnabled")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        SnwNdkPaymentActivity.instance = this;

        Intent intent = getIntent();
        // A missing extra gives -1.
        paymentType = intent.getIntExtra(INTENT_KEY_PAYMENT_TYPE, -1);
        isThroughMypage = false;
        isPaymentFinished = intent.getBooleanExtra(INTENT_KEY_PAYMENT_FINISHED, false);
        isPaymentCompleted = false;

        // The fields above are already set from the intent before the base onCreate runs, so
        // anything it triggers sees the intent's values.
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onDestroy() {
        // The connection exists only if onPageFinished bound it, so unbinding is limited to that
        // case; clearing instance afterwards stops consumePurchaseFromNdk from reaching a
        // destroyed screen.
        if(snwServiceConnection != null && snwServiceConnection.getServiceConnection() != null) {
            getApplicationContext().unbindService(snwServiceConnection.getServiceConnection());
        }
        instance = null;
        super.onDestroy();
    }

    @Override
    protected void onStart() {
        super.onStart();
        Intent intent = getIntent();
        // Each time onStart runs, these two fields are reset from the intent extras, so in-memory
        // changes are lost and only changes written into the intent carry over.
        paymentType = intent.getIntExtra(INTENT_KEY_PAYMENT_TYPE, -1);
        SnwNdkLog.d("paymentType : " + paymentType);

        isPaymentFinished = intent.getBooleanExtra(INTENT_KEY_PAYMENT_FINISHED, false);
    }

    @Override
    @SuppressLint("SetJavaScriptEnabled")
    protected void setupWebView() {
        SnwNdkLog.d("setupWebView for PaymentView");
        webView = new WebView(this);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setUseWideViewPort(true);  // viewport設定を使う
        webView.getSettings().setLoadWithOverviewMode(true);  // viewportに合わせる
        webView.getSettings().setBuiltInZoomControls(false);  // ピンチイン・ピンチアウトさせない

        // Passing false clears the cache but leaves disk files in place.
        webView.clearCache(false);

        setWebViewChromeClient(webView);
        setContentView(webView);

        boolean isForceUntrustedDomain = getIntent().getBooleanExtra("isForceUntrustedDomain", false);
        // Reading the url requires the intent to carry extras.
        boolean isTrusted = isTrustedDomain(getIntent().getExtras().getString("url"));
        // The force flag or an untrusted URL selects the base untrusted client, which does not run
        // handleUrl, so no payment callbacks fire; the force flag is reset only when the URL
        // itself is untrusted.
        if (isForceUntrustedDomain || !isTrusted) {
            webView.setWebViewClient(untrustedClient);
            untrustedActivity = this;
            if (!isTrusted) {
                getIntent().putExtra("isForceUntrustedDomain", false);
            }
        } else {
            webView.setWebViewClient(paymentViewClient);
            trustedActivity = this;
        }
    }

    /**
     * Records whether a result has already been sent before closing, so callWebViewCloseCallback
     * can skip its own report.
     */
    protected boolean finishWebView(boolean isNotified) {
        this.isNotified = isNotified;
        return finishWebView();
    }

    @Override
    protected void callWebViewCloseCallback() {
        // flg marks the cases handed on to the base close callback.
        boolean flg = false;
        if (isNotified) {
            return;
        }

        // For these four modes, native code gets exactly one report unless recovery or
        // isThroughMypage applies; for example, paymentType 10 with isPaymentCompleted false sends
        // status 0, "canceled by user.".
        if (paymentType == INTENT_VALUE_PAYMENT_TYPE_ITEM_BY_APP_BILLING ||
            paymentType == INTENT_VALUE_PAYMENT_TYPE_ITEM_BY_COIN ||
            paymentType == INTENT_VALUE_PAYMENT_TYPE_ITEM_BY_POINT ||
            paymentType == INTENT_VALUE_PAYMENT_TYPE_COIN) {
            SnwNdkLog.d("isPaymentCompleted : " + isPaymentCompleted);
            if (isRecovery || isThroughMypage) {
                flg = true;
            }
            else    {
                if (isPaymentCompleted) {
                    onSuccessPayment();
                }
                else {
                    onFailurePayment(STATUS_USER_CANCEL, "canceled by user.");
                }
            }
            // Item purchases also drop the payment options stored under their transaction id; coin
            // purchases (99) skip this.
            if (paymentType == INTENT_VALUE_PAYMENT_TYPE_ITEM_BY_APP_BILLING ||
                paymentType == INTENT_VALUE_PAYMENT_TYPE_ITEM_BY_POINT ||
                paymentType == INTENT_VALUE_PAYMENT_TYPE_ITEM_BY_COIN) {
                String transactionId = getIntent().getStringExtra(INTENT_KEY_TRANSACTION_ID);
                SnwNdkValue.getInstance().removePaymentOptions(transactionId);
            }
        }
        else {
            // Any other type, such as -1 or 999, goes straight to the base callback.
            flg = true;
        }

        if (flg) {
            super.callWebViewCloseCallback();
        }
    }

    /**
     * Client for trusted payment pages: both URL-loading overrides route through handleUrl, and
     * page loads drive billing binding and consumption.
     */
    protected class SnwNdkPaymentViewClient extends SnwNdkWebViewClient {
        protected SnwNdkPaymentViewClient() {
            super();
        }

        /*
         * view押下時の処理
         */
        private boolean handleUrl(WebView view, String url) {

            //Viewをいじれるかどうかのフラグ
            if (untouchableFlg) {
                // Returning true cancels the navigation, so the page cannot move on while a store
                // purchase is running.
                SnwNdkLog.d("untouchable mode.");
                return true;
            }

            // A cancel parameter of any value closes the screen; otherwise the chosen item_id is
            // bought as a coin.
            if (url.startsWith(APP_COIN_SELECT_CALLBACK)) {
                Uri uri = Uri.parse(url);
                String cancel = uri.getQueryParameter(KEY_CANCEL);
                if (cancel != null) {
                    finishWebView();
                    return true;
                }
                else {
                    // -1 means the screen was opened without a type, which marks the purchase as
                    // coming through isThroughMypage.
                    if (paymentType == -1) {
                        isThroughMypage = true;
                    }
                    // With the extra missing, the default 99 makes this a coin purchase; a present
                    // extra keeps its own value.
                    paymentType = getIntent().getIntExtra(INTENT_KEY_PAYMENT_TYPE, INTENT_VALUE_PAYMENT_TYPE_COIN);
                    isRecovery = false;
                    String itemId = uri.getQueryParameter(KEY_ITEM_ID);
                    // A null transaction id makes purchase() generate a coin_ payload.
                    purchase(itemId, null);
                    return true;
                }
            } else if (url.startsWith(APP_COIN_COMPLETE_CALLBACK)) {
                return finishWebView();
            } else if(url.startsWith(APP_ITEM_CONFIRM_CALLBACK)) {
                Uri uri = Uri.parse(url);
                String cancel = uri.getQueryParameter(KEY_CANCEL);
                if (cancel != null) {
                    finishWebView();
                    return true;
                }
                else {
                    // The payment type is taken from the intent again, undoing any coin default
                    // set by an earlier coin selection.
                    paymentType = getIntent().getIntExtra(INTENT_KEY_PAYMENT_TYPE, -1);
                    String transactionId = getIntent().getStringExtra(INTENT_KEY_TRANSACTION_ID);
                    // Stored so that finishPurchaseItem, which reads it back from SnwNdkValue,
                    // closes this transaction.
                    SnwNdkValue.getInstance().storeTransactionId(transactionId);

                    isRecovery = false;
                    // Coin-paid items (10) skip the store and close the transaction through native
                    // code; billing items (0) buy productId with the transaction id as payload;
                    // point items (20) are only swallowed here.
                    if (paymentType == INTENT_VALUE_PAYMENT_TYPE_ITEM_BY_COIN) {
                        finishPurchaseItem();
                    }
                    else if (paymentType == INTENT_VALUE_PAYMENT_TYPE_ITEM_BY_APP_BILLING) {
                        String productId = getIntent().getStringExtra(INTENT_KEY_PRODUCT_ID);
                        purchase(productId, transactionId);
                    }
                    return true;
                }
            } else if (url.startsWith(APP_ITEM_COMPLETE_CALLBACK)) {
                finishWebView();
                return true;
            }

            // False passes any other URL on to the base client.
            return false;
        }

        /*
         * NG時の処理
         */
        private void handleReceivedError(final int errorCode, final String description, final String failingUrl) {
            // Reports the load error to native code and sets isNotified before closing, so closing
            // sends no extra cancel.
            SnwNdkLog.d(String.format(Locale.getDefault(), "errorCode : %d\ndescription : %s\nfailingUrl : %s", errorCode, description, failingUrl));
            SnwNdkNativeConnector.getInstance().callWebViewErrorCallback(errorCode, description);
            isNotified = true;
            finishWebView();
        }

        @Override
        @TargetApi(Build.VERSION_CODES.N)
        public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
            // On newer Android versions this overload is called; a URL that handleUrl handled is
            // never loaded.
            String url = request.getUrl().toString();
            SnwNdkLog.d("shouldOverrideUrlLoading url = " + url);
            if (handleUrl(view, url)) {
                return true;
            }

            return super.shouldOverrideUrlLoading(view, request);
        }

        /*
         * Android Nまで
         */
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Older Android versions call this string-based overload, which has the same routing.
            SnwNdkLog.d("shouldOverrideUrlLoading(BeforeN) url = " + url);
            if (handleUrl(view, url)) {
                return true;
            }

            return super.shouldOverrideUrlLoading(view, url);
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            SnwNdkLog.d("onPageStarted : " + url);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            SnwNdkLog.d("onPageFinished : " + url);

            // Binding happens at most once per screen, and only after an auth code is known and a
            // trusted page has loaded; the Runnable handed to SnwServiceConnection calls
            // checkOwnedItems.
            if(snwServiceConnection == null) {
                String authCode = SnwNdkValue.getInstance().getAuthCode();
                if(authCode != null) {
                    if(isTrustedDomain(url)) {

                        //Service Connectionの初期化
                        snwServiceConnection = new SnwServiceConnection(new Runnable() {
                            @Override
                            public void run() {
                                checkOwnedItems();
                            }
                        });
                        // bindService rejects an implicit intent on newer Android versions, so the
                        // store package is set explicitly.
                        Intent serviceIntent = new Intent("com.android.vending.billing.InAppBillingService.BIND");
                        serviceIntent.setPackage("com.android.vending");
                        // Bound on the application context, the same context onDestroy unbinds
                        // from.
                        boolean bindResult = getApplicationContext().bindService(serviceIntent, snwServiceConnection.getServiceConnection(), Context.BIND_AUTO_CREATE);
                        String msg = (bindResult == false) ? "binding serviceConnection failed." : "binding serviceConnection succeeded.";
                        SnwNdkLog.d(msg);
                    }
                }
            }

            // After a finished payment the loaded page is the completion page: completion is
            // marked, and any type other than billing items consumes a pending token; for example,
            // 99 with a token consumes here.
            dismissProgressDialog();
            if(isPaymentFinished) {
                SnwNdkLog.d("loading page after payment finished.");
                isPaymentCompleted = true;
                if(paymentType != INTENT_VALUE_PAYMENT_TYPE_ITEM_BY_APP_BILLING) {
                    if(purchaseToken != null) {
                        consumePurchase();
                    }
                }
            }
            else    {
                // Without the finished flag, only a coin-paid item (10) that holds a token
                // consumes; other cases return early, leaving untouchableFlg as it is.
                if(paymentType != INTENT_VALUE_PAYMENT_TYPE_ITEM_BY_COIN || purchaseToken == null) {
                    return;
                }
                SnwNdkLog.d("loading page after payment finished.");
                consumePurchase();
            }

            //ViewをいじれるようにするフラグOFF
            untouchableFlg = false;
        }

        /*
         * Android M以下
         */
        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            SnwNdkLog.d("############# SnwNdkPaymentActivity$WebViewClient#onReceivedError(BeforeM) #############");
            handleReceivedError(errorCode, description, failingUrl);
        }

        /*
         * Android M
         */
        @Override
        @TargetApi(Build.VERSION_CODES.M)
        public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
            // Only main-frame failures close the screen; errors on subresources are ignored.
            if(request.isForMainFrame()) {
                SnwNdkLog.d("############# SnwNdkPaymentActivity$WebViewClient#onReceivedError #############");
                handleReceivedError(error.getErrorCode(), error.getDescription().toString(), request.getUrl().toString());
            }
        }
    }

    /*
     * Google Playからの戻りを処理する
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only the store purchase request is handled here; other request codes go to the base
        // class and unlock the page.
        if (requestCode == REQUEST_CODE_PURCHASE) {
            // A cancelled store screen may return no data, which reads as an empty bundle.
            Bundle extras = data != null && data.getExtras() != null ? data.getExtras() : new Bundle();
            // responseCode defaults to 0, so an OK result without RESPONSE_CODE counts as success,
            // and missing purchase data is left for finishPurchase to report.
            int responseCode = extras.getInt(RESPONSE_CODE, 0);
            if (resultCode == Activity.RESULT_OK && responseCode == 0) {
                String purchaseData = extras.getString(INAPP_PURCHASE_DATA);
                finishPurchase(purchaseData);
            } else {
                // A cancel or store error only unlocks the page; no native failure is sent and the
                // screen stays open.
                untouchableFlg = false;
                SnwNdkLog.d("onError. responseCode=" + responseCode);
            }
        } else {
            super.onActivityResult(requestCode, resultCode, data);
            untouchableFlg = false;
        }
    }

    /*
     * 未消費の購入があれば購入完了処理を再開する
     */
    private void checkOwnedItems() {
        try {
            // A null result is treated as no unconsumed purchase.
            final String data = snwServiceConnection.getOwnedItem(getBaseContext());
            if (data == null) {
                SnwNdkLog.d("unconsumed item was not found.");
            } else {
                // The fragment returned by dismissProgressDialog, if any, is removed by
                // transaction before a new dialog is shown.
                Fragment progressDialog = dismissProgressDialog();
                if (progressDialog != null) {
                    FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
                    transaction.remove(progressDialog);
                    transaction.commit();
                }
                showProgressDialog();

                SnwNdkLog.d("unconsumed item was found. continue to finish purchasing.");
                JSONObject json = new JSONObject(data);
                // getString throws when the key is absent; that exception reaches the catch below
                // and is rethrown unchecked.
                String payload = json.getString(KEY_DEVELOPER_PAYLOAD);
                // A payload without the coin_ prefix is a transaction id, so the purchase is
                // resumed as a billing item; for example, "coin_" plus a UUID resumes as a coin
                // purchase, and the transaction id extra is removed from the intent.
                if(payload != null && !payload.startsWith(PAYLOAD_PREFIX_COIN)) {
                    paymentType = INTENT_VALUE_PAYMENT_TYPE_ITEM_BY_APP_BILLING;
                    SnwNdkLog.d("paymentType : item by billing");
                }
                else {
                    paymentType = INTENT_VALUE_PAYMENT_TYPE_COIN;
                    SnwNdkLog.d("paymentType : coin");
                    getIntent().removeExtra(INTENT_KEY_TRANSACTION_ID);
                }
                // Recovery mode keeps callWebViewCloseCallback from reporting success or cancel
                // for this resumed purchase.
                isRecovery = true;
                // finishPurchase drives the WebView, which must be used on the UI thread.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        finishPurchase(data);
                    }
                });
            }
        } catch(JSONException e) {
            throw new RuntimeException(e);
        }
    }

    /*
     * 購入完了処理
     */
    private void finishPurchase(String purchaseData) {
        // Null or empty data reports STATUS_UNKNOWN, marks the result as sent and closes.
        if(purchaseData == null || purchaseData.isEmpty()) {
            isNotified = true;
            onFailurePayment(STATUS_UNKNOWN, "purchase data not found.");
            finishWebView();
            return;
        }
        try {
            JSONObject json = new JSONObject(purchaseData);
            SnwNdkLog.d(json.toString());
            String packageName = json.getString(KEY_PACKAGE_NAME);
            String productId = json.getString(KEY_PRODUCT_ID);
            // Kept in the field for the later consumePurchase.
            purchaseToken = json.getString(KEY_PURCHASE_TOKEN);

            if (paymentType == INTENT_VALUE_PAYMENT_TYPE_ITEM_BY_APP_BILLING) {
                SnwNdkLog.d("finished purchase item...");
                // For billing items, the payload is the transaction id that purchase() sent; it is
                // stored and handed to the native receipt check.
                String payloadString = json.getString(KEY_DEVELOPER_PAYLOAD);

                //トランザクションIDを保存
                SnwNdkValue.getInstance().storeTransactionId(payloadString);
                checkReceipt(this, packageName, productId, purchaseToken, payloadString);
            }
            else if (paymentType == INTENT_VALUE_PAYMENT_TYPE_COIN ||
                    paymentType == INTENT_VALUE_PAYMENT_TYPE_ITEM_BY_COIN) {
                SnwNdkLog.d("finished purchase coin...");
                // The body is built as {"receipt_data":{"productId":…,"packageName":…,"token":…}},
                // with transaction_id added for coin-paid items.
                Map<String, String> receiptDataMap = new HashMap<>();
                receiptDataMap.put(KEY_PRODUCT_ID, productId);
                receiptDataMap.put(KEY_PACKAGE_NAME, packageName);
                receiptDataMap.put(KEY_PURCHASE_TOKEN_FOR_WEB_PARAM, purchaseToken);
                JSONObject receiptData = new JSONObject(receiptDataMap);

                JSONObject postData = new JSONObject();

                // On a key that is not yet present, accumulate behaves like put.
                postData.accumulate(KEY_RECEIPT_DATA, receiptData);

                // Requires the intent's extras; checkOwnedItems removes this key only for coin
                // purchases, so a coin-paid item still finds it.
                if(paymentType == INTENT_VALUE_PAYMENT_TYPE_ITEM_BY_COIN) {
                    String transactionId = getIntent().getExtras().getString(INTENT_KEY_TRANSACTION_ID);
                    postData.accumulate(KEY_TRANSACTION_ID_FOR_WEB_PARAM, transactionId);
                }

                String params = postData.toString();
                SnwNdkLog.d("params=" + params);

                String completeUrl = SnwNdkNativeConnector.getInstance().getFirstCommonSetting(COMMON_SETTING_COIN_COMPLETE_URL);
                // With no complete URL, a failure is reported but the screen stays open, unlike
                // the empty-data case above.
                if (completeUrl == null || completeUrl.isEmpty()) {
                    isNotified = true;
                    onFailurePayment(STATUS_UNKNOWN, "item complete url does not exist.");
                    return;
                }

                // Only a pure coin purchase sets the finished flag here; a coin-paid item consumes
                // in onPageFinished through its other branch.
                if (paymentType == INTENT_VALUE_PAYMENT_TYPE_COIN) {
                    isPaymentFinished = true;
                }

                byte[] postDataBytes = null;
                try {
                    // UTF-8 is a charset every Java platform must support, so the fallback to the
                    // default charset is not expected to run.
                    postDataBytes = params.getBytes("UTF-8");
                } catch (UnsupportedEncodingException ignore) {
                    postDataBytes = params.getBytes();
                }
                // The POST loads the completion page into this WebView, and onPageFinished then
                // continues the flow.
                webView.postUrl(completeUrl, postDataBytes);
            }
        } catch (JSONException e) {
            // Missing JSON keys end here with only a log entry; no result is reported.
            SnwNdkLog.d("purchase error.", e.getMessage());
        }
    }

    /*
     * 商品購入完了処理
     */
    private void finishPurchaseItem() {
        SnwNdkLog.d("############ finishPurchaseItem ############");

        // Read from SnwNdkValue, where handleUrl stored it on item confirmation.
        final String transactionId = SnwNdkValue.getInstance().getTransactionId();

        new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... voids) {
                SnwNdkLog.d("transactionId : " + transactionId);
                // The native close runs on the background thread; 201 is the only status treated
                // as success.
                int status = closeTransaction(transactionId);
                SnwNdkLog.d("isRecovery : " + isRecovery);
                // In recovery, the status is neither recorded nor reported.
                if (isRecovery) {
                    return null;
                }
                else if (201 == status) {
                    isPaymentFinished = true;
                }
                else {
                    isNotified = true;
                    // The failure report is sent from the background thread.
                    onFailurePayment(status, "close transaction failed");
                }
                return null;
            }

            @Override
            protected void onPostExecute(Void aVoid) {
                // Runs on the UI thread, so the WebView can load; for example, transaction id abc
                // loads the complete URL with ?transaction_id=abc.
                if (isPaymentFinished) {
                    String completeUrl = SnwNdkNativeConnector.getInstance().getFirstCommonSetting(COMMON_SETTING_ITEM_COMPLETE_URL);
                    if(completeUrl == null || completeUrl.isEmpty()) {
                        isNotified = true;
                        onFailurePayment(STATUS_UNKNOWN, "item confirm url is not found.");
                        finishWebView();
                        return;
                    }
                    String targetUrl = completeUrl + "?" + KEY_TRANSACTION_ID_FOR_WEB_PARAM + "=" + transactionId;
                    webView.loadUrl(targetUrl);
                }
                else {
                    // A failed recovery only clears the dialog; a failed normal close has already
                    // been reported, so the screen closes.
                    if (isRecovery) {
                        dismissProgressDialog();
                    }
                    else {
                        finishWebView();
                    }
                }
            }
        }.execute();
    }

    /*
     * 購入処理
     */
    private void purchase(final String productId, final String transactionId) {
        SnwNdkLog.d("purchase sequence started");
        // Blocks page navigation before the store flow starts.
        untouchableFlg = true;
        // The billing calls and the activity start below run on the UI thread.
        runOnUiThread(new Runnable() {
            public void run() {
                try {
                    // A null billing service means the connection is not up yet, which aborts with
                    // STATUS_UNKNOWN and closes.
                    if(snwServiceConnection.getBillingService() == null) {
                        isNotified = true;
                        onFailurePayment(STATUS_UNKNOWN, "error billingService is null.");
                        finishWebView();
                        return;
                    }
                    // Item purchases use the transaction id as payload; coin purchases get "coin_"
                    // plus a random UUID, which checkOwnedItems later uses to tell them apart.
                    String payload = null;
                    if(transactionId != null) {
                        payload = transactionId;
                    }
                    else {
                        payload = PAYLOAD_PREFIX_COIN + UUID.randomUUID().toString();
                    }
                    // Requests a one-time "inapp" purchase through billing API version 3.
                    Bundle buyInfo = snwServiceConnection.getBillingService().getBuyIntent(BILLING_VERSION, getPackageName(), productId, "inapp", payload);
                    int responseCode = buyInfo.getInt(RESPONSE_CODE);
                    if (responseCode == BILLING_RESPONSE_RESULT_OK) {
                        PendingIntent pendingIntent = buyInfo.getParcelable("BUY_INTENT");
                        Intent intent = new Intent();
                        // The store screen's result comes back to onActivityResult with
                        // REQUEST_CODE_PURCHASE.
                        startIntentSenderForResult(pendingIntent.getIntentSender(), REQUEST_CODE_PURCHASE, intent, 0, 0, 0);
                    } else {
                        isNotified = true;
                        SnwNdkLog.d("purchase error. responseCode=" + responseCode);
                        // The store's response code is passed as the status, such as 7 for an item
                        // already owned.
                        onFailurePayment(responseCode, "in app billing error.");
                        finishWebView();
                    }
                } catch (RemoteException | IntentSender.SendIntentException e) {
                    isNotified = true;
                    onFailurePayment(STATUS_UNKNOWN, e.getMessage());
                    finishWebView();
                }
            }
        });
    }

    /**
     * JNIブリッジ
     */
    public native void onSuccessPayment();

    /**
     * status is a local STATUS_ code, a store response code or a close-transaction status.
     */
    public native void onFailurePayment(int status, String message);

    /**
     * Receives the item's transaction id as developer_payload.
     */
    public native void checkReceipt(Activity activity, String aPackageName, String productId, String purchaseToken, String developer_payload);

    /**
     * Blocking call made from finishPurchaseItem's background task; its result is compared against
     * 201.
     */
    public native int closeTransaction(String transactionId);

    /**
     *
     *  商品が消費出来ていない時消費済にする
     */
    public void consumePurchase() {
        // A null or empty token does nothing, so repeated calls after a consume are harmless.
        if (purchaseToken != null && !purchaseToken.isEmpty()) {
            try {
                int response = snwServiceConnection.getBillingService().consumePurchase(BILLING_VERSION, getPackageName(), purchaseToken);
                SnwNdkLog.d("SnwNdkPaymentActivity#consumePurchase");
                String msg = null;
                if (response == BILLING_RESPONSE_RESULT_OK) {
                    msg = "consumePurchase successful.";
                } else {
                    SnwNdkLog.d("consumePurchase failed. responseCode=" + response);
                    msg = "purchaseToken : " + purchaseToken;
                }
                SnwNdkLog.d(msg);
                // Cleared after any response, success or failure, so a failed consumption is not
                // retried from this field.
                purchaseToken = null;
            } catch (RemoteException e) {
                // A remote failure surfaces as an unchecked exception.
                throw new RuntimeException(e);
            }
        }

    }
}
