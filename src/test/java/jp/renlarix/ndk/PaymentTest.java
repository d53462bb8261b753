package jp.renlarix.ndk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;
import android.os.RemoteException;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.android.vending.billing.UnpaidBillingService;

import jp.renlarix.ndk.payment.SnwNdkPayment;
import jp.renlarix.ndk.payment.SnwNdkPaymentActivity;
import net.pelvitec.sevenfw.AppStart;
import net.pelvitec.sevenfw.EngineLog;
import net.pelvitec.sevenfw.LocalServer;
import net.pelvitec.sevenfw.MainActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class PaymentTest {
    private ActivityController<MainActivity> controller;
    private MainActivity activity;
    private LocalServer server;
    private UnpaidBillingService billing;
    /**
     * Tests that destroy a screen themselves remove it from this list first, so tearDown does not
     * destroy it twice.
     */
    private final java.util.List<ActivityController<SnwNdkPaymentActivity>> screens = new java.util.ArrayList<>();

    @Before
    public void setUp() throws Exception {
        EngineLog.start();
        server = new LocalServer();
        controller = AppStart.start();
        activity = controller.get();
        activity.snwSdkInitFromJNI();
        ShadowLooper.idleMainLooper();
        SnwNdkValue.getInstance().setAuthCode("code");
        // createHeader returns null when no access token can be had, so answering getAccessToken
        // with "tok" lets the SDK screens build their headers.
        EngineLog.answer("getAccessToken", "tok");
        EngineLog.answer("trusted_domain", "127.0.0.1");
        bind(new UnpaidBillingService());
    }

    /** The host's part: the Play Store's billing service, bound as a device binds it. */
    private void bind(UnpaidBillingService service) {
        billing = service;
        // Robolectric answers a bindService for this intent with the given component and binder;
        // calling bind again swaps the service for screens opened afterwards.
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindServiceForIntent(
                new Intent("com.android.vending.billing.InAppBillingService.BIND").setPackage("com.android.vending"),
                new ComponentName("com.android.vending", "BillingService"), billing);
    }

    @After
    public void tearDown() {
        for (ActivityController<SnwNdkPaymentActivity> screen : screens) {
            screen.pause().stop().destroy();
        }
        AppStart.stop(controller);
        server.close();
        // Resets the shared singleton and log state, so the next test starts with no auth code and
        // no scripted answers.
        SnwNdkValue.getInstance().setAuthCode(null);
        EngineLog.reset();
    }

    /** Opens the shop screen the way SnwNdkPayment.startView does and lets its page finish. */
    private ActivityController<SnwNdkPaymentActivity> shop(String transactionId, int type, String productId)
            throws Exception {
        new SnwNdkPayment(activity).startView(server.url("/shop"), transactionId, type, productId);
        // Robolectric only records the started intent, so the test builds the activity from that
        // intent itself.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        ActivityController<SnwNdkPaymentActivity> shop = Robolectric.buildActivity(SnwNdkPaymentActivity.class, intent).setup();
        screens.add(shop);
        SnwNdkPaymentActivity screen = shop.get();
        WebView view = SdkTest.webView(screen);
        // Polls up to 100 times at 20 ms, about 2 s, until the view has loaded a URL, idling the
        // main looper each round so posted work runs.
        for (int i = 0; i < 100 && shadowOf(view).getLastLoadedUrl() == null; i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
        // The page finish is delivered by hand with the intent's url.
        shadowOf(view).getWebViewClient().onPageFinished(view, intent.getStringExtra("url"));
        ShadowLooper.idleMainLooper();
        return shop;
    }

    private static boolean open(SnwNdkPaymentActivity screen, String url) {
        WebView view = SdkTest.webView(screen);
        boolean handled = shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view, url);
        ShadowLooper.idleMainLooper();
        return handled;
    }

    @Test
    public void aCoinPurchaseIsRefusedByTheUnpaidStore() throws Exception {
        SnwNdkPaymentActivity screen = shop(null, 99, null).get();
        assertEquals(server.url("/shop"), screen.getIntent().getStringExtra("url"));
        assertTrue(open(screen, "app://coin_select_callback?item_id=coin100"));
        // With billing bound but no buy intent set, the purchase fails with code 3 and the screen
        // closes.
        assertTrue(EngineLog.has("onFailurePayment(3, \"in app billing error.\")"));
        assertTrue(screen.isFinishing());
    }

    @Test
    public void aPaidCoinPurchasePostsItsReceiptAndConsumesTheToken() throws Exception {
        billing.setBuyIntentForTest(PendingIntent.getActivity(activity, 0, new Intent(), PendingIntent.FLAG_IMMUTABLE));
        EngineLog.answer("coin_complete_url", server.url("/complete"));
        ActivityController<SnwNdkPaymentActivity> shop = shop(null, 99, null);
        SnwNdkPaymentActivity screen = shop.get();
        assertTrue(open(screen, "app://coin_select_callback?item_id=coin100"));
        // The screen stays locked while the purchase runs.
        assertTrue(open(screen, "app://coin_complete_callback"));
        assertTrue(!screen.isFinishing());

        String purchase = "{\"packageName\":\"" + activity.getPackageName() + "\",\"productId\":\"coin100\","
                + "\"purchaseToken\":\"t1\",\"developerPayload\":\"coin_1\",\"purchaseState\":0}";
        billing.addOwnedPurchaseForTest(purchase);
        Intent data = new Intent().putExtra("RESPONSE_CODE", 0).putExtra("INAPP_PURCHASE_DATA", purchase);
        // Delivers RESPONSE_CODE 0 with the owned purchase's JSON as the result of the buy request
        // the screen started.
        shadowOf(screen).receiveResult(shadowOf(screen).getNextStartedActivityForResult().intent, Activity.RESULT_OK, data);
        // The receipt went to the complete page: when it has loaded, the token is consumed.
        WebView view = SdkTest.webView(screen);
        // Token t1 is checked as consumed right after the complete page's finish is fired.
        shadowOf(view).getWebViewClient().onPageFinished(view, server.url("/complete"));
        assertEquals("t1", billing.consumedTokens.get(0));
        assertTrue(open(screen, "app://coin_complete_callback"));
        screens.remove(shop);
        shop.pause().stop().destroy();
        assertTrue(EngineLog.has("SnwNdkPaymentActivity.onSuccessPayment()"));
    }

    @Test
    public void aCancelledOrFailedStoreScreenLeavesNoLockedPage() throws Exception {
        billing.setBuyIntentForTest(PendingIntent.getActivity(activity, 0, new Intent(), PendingIntent.FLAG_IMMUTABLE));
        SnwNdkPaymentActivity screen = shop(null, 99, null).get();
        assertTrue(open(screen, "app://coin_select_callback?item_id=coin100"));
        // Backing out of the store's screen may bring no data: the page is usable again.
        shadowOf(screen).receiveResult(shadowOf(screen).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
        assertTrue(open(screen, "app://coin_select_callback?cancel=1"));
        assertTrue(screen.isFinishing());

        // A billing call that fails fails the purchase and closes the page.
        bind(new UnpaidBillingService() {
            @Override
            public Bundle getBuyIntent(int version, String name, String sku, String type, String payload)
                    throws RemoteException {
                throw new RemoteException("store closed");
            }
        });
        SnwNdkPaymentActivity failed = shop(null, 99, null).get();
        assertTrue(open(failed, "app://coin_select_callback?item_id=coin100"));
        assertTrue(EngineLog.has("onFailurePayment(999, \"store closed\")"));
        assertTrue(failed.isFinishing());
    }

    @Test
    public void itemConfirmationClosesTheTransactionOnlyOnStatus201() throws Exception {
        // The closeTransaction answer decides the outcome: "201" leads on to the item page, "500"
        // to a failure reported with code 500.
        EngineLog.answer("closeTransaction", "201");
        EngineLog.answer("item_complete_url", server.url("/item"));
        SnwNdkPaymentActivity screen = shop("tx1", 10, null).get();
        // Transaction tx1 with currency type 10 adds "?transaction_id=tx1&currency_type=10" to the
        // shop URL.
        assertEquals(server.url("/shop") + "?transaction_id=tx1&currency_type=10", screen.getIntent().getStringExtra("url"));
        assertTrue(open(screen, "app://item_confirm_callback"));
        assertTrue(EngineLog.await("closeTransaction(\"tx1\")"));
        WebView view = SdkTest.webView(screen);
        // The item page load is polled for up to about 2 s, idling the main looper each round.
        for (int i = 0; i < 100 && !(server.url("/item") + "?transaction_id=tx1").equals(shadowOf(view).getLastLoadedUrl()); i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
        assertEquals(server.url("/item") + "?transaction_id=tx1", shadowOf(view).getLastLoadedUrl());

        EngineLog.answer("closeTransaction", "500");
        SnwNdkPaymentActivity failed = shop("tx2", 10, null).get();
        open(failed, "app://item_confirm_callback");
        assertTrue(EngineLog.await("onFailurePayment(500, \"close transaction failed\")"));

        ActivityController<SnwNdkPaymentActivity> cancelled = shop("tx3", 10, null);
        open(cancelled.get(), "app://item_confirm_callback?cancel=1");
        screens.remove(cancelled);
        cancelled.pause().stop().destroy();
        // A cancel=1 confirm is checked as failure code 0, "canceled by user.", after the screen
        // is destroyed.
        assertTrue(EngineLog.has("onFailurePayment(0, \"canceled by user.\")"));
    }

    @Test
    public void ownedItemsAreRecoveredAtAuthentication() throws Exception {
        SnwNdkPayment payment = new SnwNdkPayment(activity);
        payment.checkOwnedItemsForAuth();
        // With nothing owned, the authentication check ends in afterAuthProcess.
        assertTrue(EngineLog.await("SnwNdkPayment.afterAuthProcess()"));

        billing.addOwnedPurchaseForTest("{\"packageName\":\"p\",\"productId\":\"item1\",\"purchaseToken\":\"t9\","
                + "\"developerPayload\":\"tx9\",\"purchaseState\":0}");
        payment.checkOwnedItemsForAuth();
        // An owned item's package, product, token and payload reach checkReceipt in that order.
        assertTrue(EngineLog.await("checkReceipt(\"p\", \"item1\", \"t9\", \"tx9\")"));
        payment.consumeItem("t9");
        // Polls without idling the looper, up to about 2 s, for the consumed token.
        for (int i = 0; i < 100 && billing.consumedTokens.isEmpty(); i++) {
            Thread.sleep(20);
        }
        assertEquals("t9", billing.consumedTokens.get(0));
        payment.unbindServiceConnection();
        SnwNdkPaymentActivity.consumePurchaseFromNdk();
    }
}
