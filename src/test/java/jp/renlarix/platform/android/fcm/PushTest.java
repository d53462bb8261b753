/*
 * Covers push notification setup: the notification channel created at SDK init, token
 * registration, the pushnotify web callback that turns push on and off, and the manifest services
 * that receive messages. Registration depends on Play Services being present and on a stored app
 * version. Play Services presence is simulated by installing its package name in the shadow
 * package manager, and EngineLog answers the engine's nativeEnablePushNotification call. Each test
 * starts its own MainActivity through AppStart and stops its render loop afterwards.
 */
package jp.renlarix.platform.android.fcm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.webkit.WebView;

import com.google.firebase.messaging.RemoteMessage;

import java.util.Collections;

import jp.renlarix.ndk.SnwNdkNativeConnector;
import jp.renlarix.ndk.SnwNdkValue;
import jp.renlarix.ndk.payment.SnwNdkPaymentActivity;
import jp.renlarix.ndk.webview.SnwNdkViewActivity;
import jp.sammynet.next.asn0003.R;
import net.pelvitec.sevenfw.AppStart;
import net.pelvitec.sevenfw.BootActivity;
import net.pelvitec.sevenfw.EngineLog;
import net.pelvitec.sevenfw.MainActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class PushTest {
    private ActivityController<MainActivity> controller;
    private MainActivity activity;

    @Before
    public void setUp() {
        EngineLog.start();
        controller = AppStart.start();
        activity = controller.get();
    }

    @After
    public void tearDown() {
        AppStart.stop(controller);
        EngineLog.reset();
    }

    /**
     * Installing a package with this name is what turns the failing registration paths below into
     * succeeding ones.
     */
    private void installPlayServices() {
        PackageInfo info = new PackageInfo();
        info.packageName = "com.google.android.gms";
        shadowOf(activity.getPackageManager()).installPackage(info);
    }

    /** The app's service that Firebase's action resolves to, as Firebase delivers it. */
    private String serviceFor(String action) {
        // Takes the first service the manifest declares for the action; an action with no match
        // throws IndexOutOfBoundsException and fails the test.
        return activity.getPackageManager().queryIntentServices(
                new Intent(action).setPackage(activity.getPackageName()), 0).get(0).serviceInfo.name;
    }

    private String registered() {
        return SnwNdkValue.getInstance().getRegistrationId();
    }

    @Test
    public void theTokenIsRegisteredOnceWhenPlayServicesArePresent() throws Exception {
        // Without Play Services, init creates the channel but registers no token.
        activity.snwSdkInitFromJNI();
        ShadowLooper.idleMainLooper();
        assertNull(registered());
        NotificationManager nm = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
        assertNotNull(nm.getNotificationChannel("snw_push_notification"));

        installPlayServices();
        EngineLog.answer("nativeEnablePushNotification", "1");
        // Registration finishes in the background; the loop polls up to 100 times, 50 ms apart,
        // until the stored app version reaches 4, which the assertions below then require.
        new FcmRegister(SnwNdkNativeConnector.getInstance()).registration();
        for (int i = 0; i < 100 && SnwNdkValue.getInstance().getStoredAppVersion() != 4; i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }
        String token = registered();
        assertTrue(token.length() > 20);
        assertEquals(4, SnwNdkValue.getInstance().getStoredAppVersion());

        // With the stored version matching, a second registration does not reach the engine again,
        // so nativeEnablePushNotification is logged once. Storing -1 makes the version mismatch
        // and forces another registration, which yields the same token.
        new FcmRegister(SnwNdkNativeConnector.getInstance()).registration();
        assertEquals(1, EngineLog.calls().stream().filter(l -> l.contains("nativeEnablePushNotification")).count());
        SnwNdkValue.getInstance().storeAppVersion(-1);
        new FcmRegister(SnwNdkNativeConnector.getInstance()).registration();
        ShadowLooper.idleMainLooper();
        assertEquals(token, registered());
    }

    @Test
    public void pushnotifyTurnsPushOnAndOffInTheWebScreen() throws Exception {
        activity.snwSdkInitFromJNI();
        ShadowLooper.idleMainLooper();
        ActivityController<SnwNdkPaymentActivity> controller = Robolectric.buildActivity(SnwNdkPaymentActivity.class,
                new Intent(activity, SnwNdkPaymentActivity.class).putExtra("url", "http://127.0.0.1:9/push")).setup();
        SnwNdkPaymentActivity screen = controller.get();
        java.lang.reflect.Field field = SnwNdkViewActivity.class.getDeclaredField("webView");
        field.setAccessible(true);
        WebView view = (WebView) field.get(screen);

        // Without Play Services, action=on only shows a toast saying the device cannot receive
        // push notifications.
        shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view, "app://pushnotify_callback?action=on");
        assertEquals("お使いの端末ではPush通知を受け取ることができません", ShadowToast.getTextOfLatestToast());

        installPlayServices();
        EngineLog.answer("nativeEnablePushNotification", "1");
        // With Play Services present, action=on registers a token and tells the page through
        // pushSwitch with an empty first argument and true. The loop waits up to two seconds for
        // that javascript URL.
        shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view, "app://pushnotify_callback?action=on");
        for (int i = 0; i < 100 && !String.valueOf(shadowOf(view).getLastLoadedUrl()).contains("pushSwitch"); i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
        assertEquals("javascript:pushSwitch(\"\", true);", shadowOf(view).getLastLoadedUrl());
        assertNotNull(registered());

        // action=off completes synchronously: the page gets pushSwitch with false and the
        // registration ID is cleared.
        shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view, "app://pushnotify_callback?action=off");
        assertEquals("javascript:pushSwitch(\"\", false);", shadowOf(view).getLastLoadedUrl());
        assertNull(registered());
        controller.pause().stop().destroy();
    }

    @Test
    public void aReceivedMessageBecomesANotificationThatOpensTheApp() throws Exception {
        // Service classes are resolved from the manifest as Firebase delivers them, so a missing
        // declaration fails here; the messaging service may be any subclass of
        // MyFcmListenerService.
        assertEquals(MyInstanceIDListenerService.class.getName(), serviceFor("com.google.firebase.INSTANCE_ID_EVENT"));
        MyFcmListenerService service = Robolectric.buildService(Class.forName(
                serviceFor("com.google.firebase.MESSAGING_EVENT")).asSubclass(MyFcmListenerService.class)).create().get();
        // A data message whose "message" value is "hello" becomes a notification titled asn0003
        // with that text as its body and the push small icon. Its content intent opens
        // BootActivity.
        service.onMessageReceived(new RemoteMessage("/topics/news", Collections.singletonMap("message", "hello")));
        NotificationManager nm = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification notification = shadowOf(nm).getAllNotifications().get(0);
        assertEquals("asn0003", notification.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("hello", notification.extras.getString(Notification.EXTRA_TEXT));
        assertEquals(R.drawable.push_small_icon, notification.getSmallIcon().getResId());
        assertEquals(BootActivity.class.getName(),
                shadowOf(notification.contentIntent).getSavedIntent().getComponent().getClassName());
    }
}
