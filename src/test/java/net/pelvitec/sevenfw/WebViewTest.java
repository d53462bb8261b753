/*
 * Robolectric tests call MainActivity's web-view methods and check the results through the shadow
 * WebView and the EngineLog record of native calls. Each test idles the main looper so that work
 * posted to the main thread runs, then reads the last loaded URL or HTML and looks for the
 * expected log lines. Loads that come from another thread are awaited by polling in loaded.
 * tearDown puts EngineLog, legacy mode and Debug.DEBUG back, because they are static and would
 * otherwise carry over into the next test.
 */
package net.pelvitec.sevenfw;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.HttpAuthHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import jp.sammynet.next.asn0003.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class WebViewTest {
    private static final String PAGE = "http://127.0.0.1:9/page";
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
        SevenApplication.setLegacyMode(false);
        Debug.DEBUG = false;
    }

    private WebView page() {
        return (WebView) activity.webView.getWebView();
    }

    /** Waits for the load that LaunchTask posts from its own thread, and returns its URL. */
    private String loaded(WebView view, String before) {
        // Makes up to 200 passes with a 20 ms sleep each, about 4 s in all. A URL counts only when
        // it differs from before, so an earlier load is not taken for the new one. A timeout
        // returns null, which fails the caller's assertEquals instead of hanging.
        for (int i = 0; i < 200; i++) {
            ShadowLooper.idleMainLooper();
            String url = shadowOf(view).getLastLoadedUrl();
            if (url != null && !url.equals(before)) {
                return url;
            }
            sleep(20);
        }
        return null;
    }

    private static void sleep(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            throw new RuntimeException(e);
        }
    }

    private WebView start(String url, String body, int type, int mode) {
        // One idle lets the view that startWebView posts be attached before page() reads it. The
        // URL may load later, which is why callers use loaded.
        activity.startWebView(url, body, type, mode);
        ShadowLooper.idleMainLooper();
        return page();
    }

    @Test
    public void aPageOpensInTheFrameItsTypeGivesAndReportsItsEvents() {
        // The popup type must place the root view in surfaceFrame, and the body is joined to the
        // URL as a query, giving PAGE?a=1.
        WebView view = start(PAGE, "a=1", WebType.WEB_TYPE_POPUP.ordinal(), 0);
        assertSame(activity.surfaceFrame, activity.webView.getParent());
        assertEquals(PAGE + "?a=1", loaded(view, null));
        assertTrue(EngineLog.has("nativeShouldStartLoadWithRequest(\"" + PAGE + "?a=1\")"));
        // The page height is 80% of the frame height, rounded to the nearest pixel: a 999 px frame
        // gives (int) (799.2 + 0.5) = 799.
        assertEquals((int) (0.8f * activity.surfaceFrame.getHeight() + 0.5f), view.getLayoutParams().height);

        WebViewClient client = shadowOf(view).getWebViewClient();
        // onPageStarted arms the load timer and onPageFinished clears it. The idle runs whatever
        // the finish handler posts before the checks.
        client.onPageStarted(view, PAGE, null);
        assertNotNull(activity.webView.timer);
        client.onPageFinished(view, PAGE);
        ShadowLooper.idleMainLooper();
        assertNull(activity.webView.timer);
        assertTrue(EngineLog.has("nativeWebViewDidFinishLoad()"));

        // The client claims a custom scheme by returning true and passes it to nativeSetUrlScheme
        // with a null first argument.
        assertTrue(client.shouldOverrideUrlLoading(view, "seven://open?id=3"));
        assertTrue(EngineLog.has("nativeSetUrlScheme(null, \"seven://open?id=3\")"));
        client.onReceivedError(view, -2, "offline", PAGE);
        assertTrue(EngineLog.has("nativeLoadError()"));
        // Runs the timeout task directly, as if the timer had fired. The count of 2 is one error
        // from onReceivedError and one from the timeout.
        new LoadTimeoutTask((SevenPageWebViewClient) client, view).run();
        ShadowLooper.idleMainLooper();
        assertEquals(2, EngineLog.calls().stream().filter(l -> l.contains("nativeLoadError()")).count());
    }

    @Test
    public void urlsAreRewrittenForTheSimulatorOfferAndModel() {
        EngineLog.answer("nativeGetSimulatorSceneSevenActivity", "1");
        EngineLog.answer("nativeModelResTypeParam", "2");
        EngineLog.answer("nativeSnwSdkVersion", "310");
        WebView view = start(PAGE + "?offer=flg&model_res_type=num", null, 1, 0);
        // Trace: offer=flg becomes offer=0, model_res_type=num takes the answered 2, and simu=1 is
        // appended to match the simulator answer of 1.
        assertEquals(PAGE + "?offer=0&model_res_type=2&simu=1", loaded(view, null));
        // A link takes the app, portal and SDK versions.
        shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view, PAGE + "?portal_app_ver=0");
        // The override loads at once, so no wait is needed here. The rewritten version string ends
        // in the answered SDK version 310.
        assertEquals(PAGE + "?portal_app_ver=1.0.0.310&simu=1", shadowOf(view).getLastLoadedUrl());
    }

    @Test
    public void aRequestDuringTheExitAnimationIsReplayedAfterIt() {
        start(PAGE, null, 1, WebAnimeType.WEB_ANIME_TYPE_DOWN.ordinal());
        CustomRootWebView first = activity.webView;
        // The request arrives while the exit animation runs: it is kept, then replayed once the
        // finished view is released.
        activity.finishWebView();
        activity.startWebView(PAGE + "/next", null, 1, 0);
        ShadowLooper.idleMainLooper();
        // After the idle, the old root view is marked finished and has dropped its WebView, a new
        // root view has replaced it, and the kept request has been cleared by its replay.
        assertTrue(first.isFinishFlg());
        assertNull(first.getWebView());
        assertTrue(first != activity.webView);
        assertNull(activity.webRequest);
        assertEquals(PAGE + "/next", loaded(page(), null));

        // Finishing the second view, which was started with mode 0, leaves no root view and
        // empties the shared WebViewHolder URL.
        activity.finishWebView();
        ShadowLooper.idleMainLooper();
        assertNull(activity.webView);
        assertEquals("", WebViewHolder.getInstance().getUrl());
    }

    @Test
    public void htmlDialogsShowOverThePageSendCustomSchemesAndClose() {
        start(PAGE, null, 1, 0);
        activity.setHtmlDialogView("<a href='seven://go'>go</a>", 2);
        ShadowLooper.idleMainLooper();
        ViewGroup wait = activity.webView.rootView.findViewById(R.id.waitLayout);
        WebView dialog = (WebView) activity.webView.subWebView;
        // The dialog WebView sits in waitLayout over the page and gets its HTML through
        // loadDataWithBaseURL.
        assertSame(wait, dialog.getParent());
        assertEquals("<a href='seven://go'>go</a>", shadowOf(dialog).getLastLoadDataWithBaseURL().data);
        assertTrue(shadowOf(dialog).getWebViewClient().shouldOverrideUrlLoading(dialog, "seven://go"));
        assertTrue(EngineLog.has("nativeEventCustomScheme(\"seven://go\")"));
        assertTrue(shadowOf(dialog).getWebViewClient().shouldOverrideUrlLoading(dialog, "cacheclear://"));

        activity.closeHtmlDialogView();
        ShadowLooper.idleMainLooper();
        assertNull(activity.webView.subWebView);
        assertEquals(0, wait.getChildCount());
        assertEquals(View.VISIBLE, page().getVisibility());
    }

    @Test
    public void myPlayDataLoginCookiesAndTheEngineCalls() {
        // nativeInitMyPlayData appears only after the idle, whereas setMyPlayData loads its HTML
        // with no idle needed.
        activity.startMyPlayData(1);
        ShadowLooper.idleMainLooper();
        assertTrue(EngineLog.has("nativeInitMyPlayData()"));
        activity.setMyPlayData("<p>data</p>");
        assertEquals("<p>data</p>", shadowOf(page()).getLastLoadDataWithBaseURL().data);

        activity.setWebViewLoginInfo("https://example.test/", "example.test", "u1", "s1");
        String cookies = CookieManager.getInstance().getCookie("https://example.test/");
        assertTrue(cookies.contains("next_uid=u1") && cookies.contains("next_sid=s1"));
        assertTrue(cookies.contains("next_app_type=" + SevenApplication.portalType));
        // After every cookie is wiped, a pause and resume must bring the login cookie back, so the
        // activity keeps the login info and sets it again on resume.
        CookieManager.getInstance().removeAllCookies(null);
        controller.pause().resume();
        assertTrue(CookieManager.getInstance().getCookie("https://example.test/").contains("next_sid=s1"));
        // The basic-auth credentials go to the portal's host alone.
        StringBuilder answers = new StringBuilder();
        HttpAuthHandler auth = new HttpAuthHandler() {
            @Override
            public void proceed(String user, String password) {
                answers.append("proceed ");
            }

            @Override
            public void cancel() {
                answers.append("cancel");
            }
        };
        shadowOf(page()).getWebViewClient().onReceivedHttpAuthRequest(page(), auth, "example.test", "r");
        shadowOf(page()).getWebViewClient().onReceivedHttpAuthRequest(page(), auth, "other.test", "r");
        // example.test, the host given to setWebViewLoginInfo, gets proceed, and other.test gets
        // cancel.
        assertEquals("proceed cancel", answers.toString());

        activity.callJavaScript("f()");
        assertEquals("javascript:f()", shadowOf(page()).getLastLoadedUrl());
        // Each visibility switch on the root view needs an idle before it shows.
        activity.goneWebView();
        ShadowLooper.idleMainLooper();
        assertEquals(View.GONE, activity.webView.getVisibility());
        activity.visibleWebView();
        ShadowLooper.idleMainLooper();
        assertEquals(View.VISIBLE, activity.webView.getVisibility());
        assertTrue(EngineLog.has("nativeStopAnimation()"));
    }

    @Test
    public void retryReloadAndLoadGoThroughTheRootView() {
        WebView view = start(PAGE, null, 1, 0);
        String first = loaded(view, null);
        // A custom scheme goes to nativeSetUrlScheme, while an http URL is loaded into the same
        // view.
        activity.retryWebView("seven://retry");
        assertTrue(EngineLog.has("nativeSetUrlScheme(null, \"seven://retry\")"));
        activity.retryWebView(PAGE + "/retry");
        assertEquals(PAGE + "/retry", loaded(view, first));
        activity.loadWebView(PAGE + "/load", "");
        assertEquals(PAGE + "/load", loaded(view, PAGE + "/retry"));
        activity.reloadWebView();
        // Reload returns to PAGE, the URL the view was started with, not to the last loaded /load.
        assertEquals(PAGE, loaded(view, PAGE + "/load"));
    }

    @Test
    public void theLegacyViewLoadsThroughTheCrosswalkStandIn() {
        EngineLog.answer("SEVEN_DEBUG", "1");
        // A new activity is started from a boot intent that carries json "{}" and the xwalk flag,
        // which turns on legacy mode.
        AppStart.stop(controller);
        Intent intent = AppStart.boot(AppStart.launcherIntent().putExtra("json", "{}"));
        intent.putExtra("xwalk", true);
        controller = AppStart.start(intent);
        activity = controller.get();
        assertTrue(SevenApplication.isLegacyMode());
        activity.setWebViewLoginInfo("https://example.test/", "example.test", "u2", "s2");

        activity.startWebView(PAGE, null, 1, 0);
        ShadowLooper.idleMainLooper();
        assertTrue(activity.webView.getWebView() instanceof CustomXWalkView);
        // The test makes no client call here, so the legacy view itself reports the URL and the
        // finished load.
        assertTrue(EngineLog.has("nativeSetNowUrl(\"" + PAGE + "\")"));
        assertTrue(EngineLog.has("nativeWebViewDidFinishLoad()"));
        assertTrue(CookieManager.getInstance().getCookie("https://example.test/").contains("next_uid=u2"));
    }
}
