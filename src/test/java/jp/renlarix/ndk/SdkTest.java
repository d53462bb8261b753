/*
 * Exercises the SDK's HTTP tasks, native-call tasks, web screens and progress dialog inside a
 * Robolectric app started through AppStart. Every test gets a fresh MainActivity whose SDK has
 * been initialised. It also gets a LocalServer that records each request and body and replies with
 * canned answers. Engine traffic goes through EngineLog: answer sets what a named engine call
 * returns, while has and await check the text of a recorded call, await being used for calls made
 * off the main thread. SnwNdkValue is a singleton that outlives a test, so tearDown clears its
 * auth code.
 */
package jp.renlarix.ndk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.sun.net.httpserver.Headers;

import java.util.Collections;

import jp.renlarix.ndk.asynctask.SnwNdkAsyncByteArrayTask;
import jp.renlarix.ndk.asynctask.SnwNdkAsyncReceiptTask;
import jp.renlarix.ndk.asynctask.SnwNdkAuthenticateTask;
import jp.renlarix.ndk.asynctask.SnwNdkAvatarTask;
import jp.renlarix.ndk.asynctask.SnwNdkGetFriendsTask;
import jp.renlarix.ndk.asynctask.SnwNdkListTask;
import jp.renlarix.ndk.asynctask.SnwNdkStringIntTask;
import jp.renlarix.ndk.asynctask.SnwNdkStringStringTask;
import jp.renlarix.ndk.asynctask.SnwNdkStringTask;
import jp.renlarix.ndk.asynctask.SnwNdkVoidTask;
import jp.renlarix.ndk.common.SnwNdkProgressDialogFragment;
import jp.renlarix.ndk.payment.SnwNdkPaymentActivity;
import jp.renlarix.ndk.webview.SnwNdkView;
import jp.renlarix.ndk.webview.SnwNdkViewActivity;
import net.pelvitec.sevenfw.AppStart;
import net.pelvitec.sevenfw.EngineLog;
import net.pelvitec.sevenfw.LocalServer;
import net.pelvitec.sevenfw.MainActivity;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class SdkTest {
    private ActivityController<MainActivity> controller;
    private MainActivity activity;
    private LocalServer server;
    /**
     * Payment screens opened through screen(), kept so tearDown can pause, stop and destroy each
     * one after the test.
     */
    private final java.util.List<ActivityController<SnwNdkPaymentActivity>> screens = new java.util.ArrayList<>();

    @Before
    public void setUp() throws Exception {
        // EngineLog must be recording before AppStart.start, since booting already makes engine
        // calls; after snwSdkInitFromJNI the looper is idled so the work it posts has run before
        // any test starts.
        EngineLog.start();
        server = new LocalServer();
        controller = AppStart.start();
        activity = controller.get();
        activity.snwSdkInitFromJNI();
        ShadowLooper.idleMainLooper();
    }

    @After
    public void tearDown() {
        // Screens are torn down before the main activity's render loop is stopped. The auth code
        // is cleared because a leftover one makes every request try to fetch a token, as the
        // status 90 case below shows.
        for (ActivityController<SnwNdkPaymentActivity> screen : screens) {
            screen.pause().stop().destroy();
        }
        AppStart.stop(controller);
        server.close();
        SnwNdkValue.getInstance().setAuthCode(null);
        EngineLog.reset();
    }

    @Test
    public void httpTasksSendTheCommonHeadersAndHandTheResultToTheEngine() throws Exception {
        // With an auth code set, the task asks the engine for an access token and sends it as a
        // bearer header; answering getAccessToken with "tok" is why Authorization reads "bearer
        // tok".
        SnwNdkValue.getInstance().setAuthCode("code");
        EngineLog.answer("getAccessToken", "tok");
        server.answer("/api", 200, "body");
        // The nested parameter string is flattened into bracketed form keys: a=1, b[c]=2,
        // d[e][f]=3 and d[g]=4, which the body carries URL-encoded, e.g. b%5Bc%5D=2.
        JSONObject result = new JSONObject(new SnwNdkAsyncReceiptTask(activity, server.url("/api"), "post",
                "a=1&b={c=2}&d={e={f=3}&g=4}").synchronizedExecute());
        assertEquals(200, result.getInt("statusCode"));
        assertEquals("body\n", result.getString("result"));
        Headers headers = server.requests.get(0).getRequestHeaders();
        assertEquals("bearer tok", headers.getFirst("Authorization"));
        assertEquals("android", headers.getFirst("platform"));
        assertEquals("android", new JSONObject(headers.getFirst("DeviceInformation")).getString("os"));
        assertTrue(server.bodies.get(0).contains("a=1") && server.bodies.get(0).contains("b%5Bc%5D=2"));
        assertTrue(server.bodies.get(0).contains("d%5Be%5D%5Bf%5D=3") && server.bodies.get(0).contains("d%5Bg%5D=4"));
        assertTrue(EngineLog.has("SnwNdkNativeConnector.getAccessToken(object, 0)"));

        // execute runs in the background and reports through the engine callback with the status,
        // the bytes, their length, the parameters and the tag "cb"; await waits until that call is
        // logged.
        new SnwNdkAsyncByteArrayTask(activity, server.url("/api"), "get", "p=1").execute("cb");
        assertTrue(EngineLog.await("SnwNdkAsyncByteArrayTask.callback(200, byte[5], 5, \"p=1\", \"cb\")"));
        JSONObject bytes = new JSONObject(new SnwNdkAsyncByteArrayTask(activity, server.url("/api"), "get", "")
                .synchronizedExecute());
        // The synchronous form returns the same five bytes of "body\n" as a JSON array of numbers.
        assertEquals("[98,111,100,121,10]", bytes.getJSONArray("result").toString());
    }

    @Test
    public void requestRulesQueryRedirectNotFoundAndMissingToken() throws Exception {
        // For get, the parameter string is added to the URL's own query, so both x=1 and y=2 reach
        // the server.
        server.answer("/get", 200, "");
        new SnwNdkAsyncReceiptTask(activity, server.url("/get?x=1"), "get", "y=2").synchronizedExecute();
        String query = server.requests.get(0).getRequestURI().getQuery();
        assertTrue(query.contains("x=1") && query.contains("y=2"));

        // A 302 is not followed: its Location query becomes a JSON object of strings, so k=v&n=1
        // gives {"k":"v","n":"1"}, and a Location with no query gives "{}". The method name
        // "delete" is sent as DELETE.
        server.answer("/moved", 302, "", "Location", "app://done?k=v&n=1");
        JSONObject moved = new JSONObject(new SnwNdkAsyncReceiptTask(activity, server.url("/moved"), "delete", "")
                .synchronizedExecute());
        assertEquals(302, moved.getInt("statusCode"));
        assertEquals("{\"k\":\"v\",\"n\":\"1\"}", moved.getString("result"));
        assertEquals("DELETE", server.requests.get(1).getRequestMethod());
        server.answer("/bare", 302, "", "Location", "app://done");
        assertEquals("{}", new JSONObject(new SnwNdkAsyncReceiptTask(activity, server.url("/bare"), "get", "")
                .synchronizedExecute()).getString("result"));

        // An unanswered path gives status 404 with an empty result rather than an exception.
        JSONObject missing = new JSONObject(new SnwNdkAsyncReceiptTask(activity, server.url("/none"), "put_json", "{}")
                .synchronizedExecute());
        assertEquals(404, missing.getInt("statusCode"));
        assertEquals("", missing.getString("result"));

        // With an auth code set but no answer for getAccessToken, the task reports status 90
        // without sending anything. The server therefore saw four requests: /get, /moved, /bare
        // and /none.
        SnwNdkValue.getInstance().setAuthCode("code");
        JSONObject noToken = new JSONObject(new SnwNdkAsyncReceiptTask(activity, server.url("/get"), "get", "")
                .synchronizedExecute());
        assertEquals(90, noToken.getInt("statusCode"));
        assertEquals(4, server.count());
    }

    @Test
    public void nativeTasksReachTheEngineWithTheirArguments() {
        // Each task starts in the background; the awaits below pass only once every engine call is
        // logged with the arguments given. The friends check matches only the tail of its logged
        // call.
        new SnwNdkVoidTask(activity).execute();
        new SnwNdkStringTask(activity, "s").execute();
        new SnwNdkStringIntTask(activity, "s", 4).execute();
        new SnwNdkStringStringTask(activity, "s", "t").execute();
        new SnwNdkListTask(activity, "g", 10, 2).execute();
        new SnwNdkAvatarTask(activity, "g", "png", "face").execute();
        SnwNdkGetFriendsTask.create(activity, "g", "f", "by", "op", "v", "asc", "name", 5, 0).execute();
        new SnwNdkAuthenticateTask(activity, "app", "opt").execute();
        assertTrue(EngineLog.await("SnwNdkVoidTask.task(object)"));
        assertTrue(EngineLog.await("SnwNdkStringTask.task(object, \"s\")"));
        assertTrue(EngineLog.await("SnwNdkStringIntTask.task(object, \"s\", 4)"));
        assertTrue(EngineLog.await("SnwNdkStringStringTask.task(object, \"s\", \"t\")"));
        assertTrue(EngineLog.await("SnwNdkListTask.task(object, \"g\", 10, 2)"));
        assertTrue(EngineLog.await("SnwNdkAvatarTask.task(object, \"g\", \"png\", \"face\")"));
        assertTrue(EngineLog.await("\"f\", \"by\", \"op\", \"v\", \"asc\", \"name\", 5, 0)"));
        assertTrue(EngineLog.await("SnwNdkAuthenticateTask.authenticate(object, \"app\", \"opt\")"));
    }

    /**
     * setup runs create, start, resume and visible; the screen is registered for teardown and the
     * looper idled so posted work such as the first page load runs.
     */
    private SnwNdkPaymentActivity screen(Intent intent) {
        ActivityController<SnwNdkPaymentActivity> screen = Robolectric.buildActivity(SnwNdkPaymentActivity.class, intent).setup();
        screens.add(screen);
        ShadowLooper.idleMainLooper();
        return screen.get();
    }

    /**
     * Reads the private webView field by reflection; a missing or renamed field surfaces as a
     * RuntimeException that fails the test.
     */
    static WebView webView(SnwNdkViewActivity screen) {
        try {
            java.lang.reflect.Field field = SnwNdkViewActivity.class.getDeclaredField("webView");
            field.setAccessible(true);
            return (WebView) field.get(screen);
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException(e);
        }
    }

    @Test
    public void trustedScreensLoadWithHeadersAndAnswerTheirCallbacks() throws Exception {
        // The map is appended to the URL as a query with each value encoded, so "v w&x" becomes
        // v%20w%26x, and the screen is started with the result as its "url" extra.
        SnwNdkView.SnwWebView(activity, server.url("/account"), Collections.singletonMap("k", "v w&x"));
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(server.url("/account") + "?k=v%20w%26x", intent.getStringExtra("url"));
        SnwNdkPaymentActivity screen = screen(intent);
        // The progress dialog is shown as soon as the screen is set up and stays until the page
        // reports it has finished.
        assertTrue(screen.getSupportFragmentManager().findFragmentByTag(SnwNdkViewActivity.PROGRESS_DLG_TAG) != null);
        WebView view = webView(screen);
        // The page loads asynchronously; the loop polls up to 100 times, 20 ms apart, idling the
        // looper each time, so a load that never comes fails the assertion after about two
        // seconds.
        for (int i = 0; i < 100 && shadowOf(view).getLastLoadedUrl() == null; i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
        assertEquals(server.url("/account") + "?k=v%20w%26x", shadowOf(view).getLastLoadedUrl());
        assertEquals("android", shadowOf(view).getLastAdditionalHttpHeaders().get("platform"));
        WebViewClient client = shadowOf(view).getWebViewClient();
        // onPageFinished is called directly because Robolectric's WebView does not load pages
        // itself; it removes the progress dialog.
        client.onPageFinished(view, server.url("/account"));
        ShadowLooper.idleMainLooper();
        assertNull(screen.getSupportFragmentManager().findFragmentByTag(SnwNdkViewActivity.PROGRESS_DLG_TAG));

        assertTrue(client.shouldOverrideUrlLoading(view, "app://login_callback?ident_code=a&secret_key=b"));
        assertEquals("a", SnwNdkValue.getInstance().getIdentCode());
        assertTrue(EngineLog.has("callLoginCallback(object, 1)"));
        assertTrue(client.shouldOverrideUrlLoading(view, "app://backup_callback?ident_code=c"));
        assertTrue(EngineLog.has("callBackupCallback(object, 0)"));
        // The invite callback passes inviteId as a string followed by two nulls. The authcode
        // callback stores the code and sends it to the engine off the main thread, hence await.
        // The logout callback clears the auth code, reports 1 and finishes the screen.
        assertTrue(client.shouldOverrideUrlLoading(view, "app://invite_callback?inviteId=7"));
        assertTrue(EngineLog.has("callInviteCallback(object, 1, \"7\", null, null)"));
        assertTrue(client.shouldOverrideUrlLoading(view, "app://authcode_callback?authorized_code=X"));
        assertEquals("X", SnwNdkValue.getInstance().getAuthCode());
        assertTrue(EngineLog.await("setAuthCode(object, \"X\")"));
        assertTrue(client.shouldOverrideUrlLoading(view, "app://logout_callback"));
        assertNull(SnwNdkValue.getInstance().getAuthCode());
        assertTrue(EngineLog.has("callLogoutCallback(object, 1)"));
        assertTrue(screen.isFinishing());
    }

    @Test
    public void untrustedScreensGetACloseBarAndOfflineReportsAnError() {
        SnwNdkValue.getInstance().setAuthCode("code");
        EngineLog.answer("trusted_domain", "trusted.test");
        assertTrue(SnwNdkNativeConnector.getInstance().isTrustedDomain("https://www.trusted.test/a"));
        assertFalse(SnwNdkNativeConnector.getInstance().isTrustedDomain("https://trusted.test.evil/a"));
        // The local server's URL lies outside that domain, so the screen wraps the WebView in a
        // LinearLayout whose first child is a close button.
        SnwNdkPaymentActivity screen = screen(new Intent(activity, SnwNdkPaymentActivity.class)
                .putExtra("url", server.url("/other")));
        LinearLayout bar = (LinearLayout) webView(screen).getParent();
        Button close = (Button) bar.getChildAt(0);
        assertEquals("close", close.getText().toString());
        // Closing goes through MainActivity rather than the button, and the open screen finishes
        // once the looper idles.
        activity.snwNdkWebViewActivityClose();
        ShadowLooper.idleMainLooper();
        assertTrue(screen.isFinishing());

        // With no active network, SnwWebView starts nothing and reports error -1 with a message to
        // the engine instead.
        ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(null);
        // Drains the started-activity queue left by earlier steps, so the null check below sees
        // only what the offline call starts.
        while (shadowOf(activity).getNextStartedActivity() != null) {
            continue;
        }
        SnwNdkView.SnwWebView(activity, server.url("/account"), null);
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertTrue(EngineLog.has("callWebViewErrorCallback(-1, \"Network is unavailable.\")"));
    }

    @Test
    public void theBarProgressDialogShowsItsProgress() {
        SnwNdkPaymentActivity screen = screen(new Intent(activity, SnwNdkPaymentActivity.class)
                .putExtra("url", server.url("/account")));
        // The dialog must be shown and the looper idled before setting progress, since its views
        // exist only once the dialog is created. setCurrentProgress(40) must then update both the
        // bar and the progress text.
        SnwNdkProgressDialogFragment bar = SnwNdkProgressDialogFragment.newInstance(SnwNdkProgressDialogFragment.STYLE.BAR);
        bar.setMessage("downloading");
        bar.show(screen.getSupportFragmentManager(), "BAR");
        ShadowLooper.idleMainLooper();
        bar.setCurrentProgress(40);
        assertEquals(40, ((ProgressBar) bar.getDialog().findViewById(jp.renlarix.snwndk.R.id.progress_bar)).getProgress());
        assertEquals("40", ((TextView) bar.getDialog().findViewById(jp.renlarix.snwndk.R.id.text_view_cur_progress)).getText().toString());
        assertEquals("downloading", ((TextView) bar.getDialog().findViewById(jp.renlarix.snwndk.R.id.text_view_bar)).getText().toString());
    }
}
