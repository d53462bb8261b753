/*
 * Hosts a web page layer as a RelativeLayout: it inflates a root layout holding either a
 * CustomXWalkView (legacy mode) or a platform WebView, sizes and places it by a view type, plays
 * open and close animations, and loads URLs or inline HTML into it. createWebView and init build
 * and configure the view, setUpViewOnce applies the frame and opening animation, and launch,
 * retryWebView and reloadWebView drive loading. The WebViewHolder singleton keeps the current URL,
 * retry URL, view type and anime type, so onResume can rebuild a view that was torn down. The
 * WebViewDelegate set from outside answers history and loading questions, and it is paused and
 * dropped on finish. When SevenApplication.sharedWebView is on, the root view is kept and reused
 * instead of destroyed.
 */
package net.pelvitec.sevenfw;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Handler;
import android.util.Base64;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.Timer;

import javax.net.ssl.HttpsURLConnection;

import jp.sammynet.next.asn0003.R;

import org.chromium.net.X509Util;
import org.xwalk.core.XWalkPreferences;

/**
 * Implements AnimationListener so the AnimationObject animations started here report back to
 * onAnimationEnd, which hides the view and drives the next page step.
 */
public class CustomRootWebView extends RelativeLayout implements Animation.AnimationListener {

    static {
        // Both libraries load when the class is first initialised; if either is missing, class
        // initialisation fails with UnsatisfiedLinkError and no instance can be made. The native
        // methods declared below are resolved against the libraries loaded here.
        System.loadLibrary("SevenPortal");
        System.loadLibrary("xwalkcore");
    }

    /**
     * Process-wide guard so initWebView registers testCert with X509Util at most once, however
     * many views are created.
     */
    static private boolean certAdded = false;
    /**
     * Filled only in legacy mode and stays null otherwise; that matches initWebView, which passes
     * it on only in its legacy branch.
     */
    static private byte[] testCert = null;
    static {
        // Runs once, when the class is initialised, so a later change to legacy mode does not
        // affect it; Base64 flag 0 is the default decoding mode.
        if (SevenApplication.isLegacyMode())
        testCert = Base64.decode("MIIDWDCCAkACCQDW91tb/EsiMDANBgkqhkiG9w0BAQUFADBuMQswCQYDVQQGEwJKUDEOMAwGA1UECAwFS3lvdG8xDjAMBgNVBAcMBUt5b3RvMRIwEAYDVQQKDAlUT1NFIElOQy4xCjAIBgNVBAsMAS0xHzAdBgNVBAMMFnNud3NldmVuLm5hcnVjaG9tZS5uZXQwHhcNMTQwNjE3MDA0MzA3WhcNMTUwNjE3MDA0MzA3WjBuMQswCQYDVQQGEwJKUDEOMAwGA1UECAwFS3lvdG8xDjAMBgNVBAcMBUt5b3RvMRIwEAYDVQQKDAlUT1NFIElOQy4xCjAIBgNVBAsMAS0xHzAdBgNVBAMMFnNud3NldmVuLm5hcnVjaG9tZS5uZXQwggEiMA0GCSqGSIb3DQEBAQUAA4IBDwAwggEKAoIBAQCqdQWptBcrI98y6XF48UNoqS0FEGWXt3UKlFvrBT5CA7jmBsxd6jGeVxFZmHZIzmRODqEQ0ocKBR7Zttq/JySJoTlDM3kUFxNJn38XeilgB5+NGXtq61RdFAZeM50fXQyG9qk2UpMb4aaJBGou0eqaxVzXvRqdR6DL0TfdX9Mfrvypwug94usuyRUbvtCH5f3u0mgzszLit0EVCRYhn1Cr2h9mZmTBw9CByVcXAxnSXm099z5noxtJREs7D8k+D+jeikxoRkYFMn1AQceFEeD1JLmGXK15j6dMDEObwV34n1ULmSUjKeYmeZ3QtvQAIEJDTnmxGY9TQafiopX0kMI1AgMBAAEwDQYJKoZIhvcNAQEFBQADggEBAECneriaiKx7iuwj2aJTpOLZz9kVrzGNID/SCcshDFmp3UWVdkAkIECXGjSlnUdwyUrOetMgMA5kMpC5a27CHEGYDDl5G6vQXYqczFYS9nKEg/gm0FajuOAPOVW1sRn1t+sIoCNqJToO1tsZYnrGqZqXArDmwla7ag+qzSMeVnWyABjn44KqMOdoae+IE9S1KbkCwgyLU2cH9dwaSFB0qet5uWzbReYQ9JchLF22ZNniQYMC3kNIAgn0dOGpngFXGrPBFd5A18a3+mKHvNj8b91wp3xj5n3s+s56ULv35hrYT7oFfOCwD0vAGyxE33t0uB9SN3+T1ELGj/0muC7XbN8=", 0);
        else
        testCert = null;
    }

    /**
     * Horizontal offset applied to this whole layout only by the WEB_TYPE_PACHI_GAB_BANNER frame;
     * every other call of initWebViewFrame resets X to 0.
     */
    static public int offsetX;
    /**
     * One-shot task run at the end of the next initWebView call, after the view's settings and
     * clients are in place, then cleared; being static, it is shared by all instances.
     */
    static public Runnable pendingTask;

    /**
     * Ordinal of a WebType; picks the frame in initWebViewFrame and is stored in WebViewHolder so
     * onResume can rebuild with the same type.
     */
    private int viewType;
    /**
     * Reset to 0 whenever the type changes through setViewType or createWebView.
     */
    private int viewPage;
    /**
     * Ordinal of a WebAnimeType used for the opening animation in setUpViewOnce.
     */
    int animeType;
    /**
     * Set when init starts a load; cleared by closeWebView and by onAnimationEnd when a hide ends
     * over an open sub web view.
     */
    private boolean pageLoading;
    private int displayWidth;
    private int displayHeight;
    private float density;
    /**
     * Raised by finishWebView and cleared by init.
     */
    private boolean finishFlg;
    /**
     * Set by reloadWebView on the platform path and cleared by init.
     */
    boolean reloading;

    /**
     * Set by setFinishAnimationWebView. While it is set, init leaves the stored anime type
     * unchanged, and if it is still set at the end of init the freshly built view is finished at
     * once.
     */
    private boolean finishRequested = false; //View切り替え終了時にfinish()要求が来てるかどうか。
    /**
     * When true, init asks the delegate to go back instead of loading, and setMyPlayDataHtml loads
     * HTML straight into the main view.
     */
    private boolean myPlayData;

    private boolean closeOnInit;
    String tmpHtml;
    boolean hasHtmlData;
    boolean htmlDialogShown;
    private String url;
    /**
     * -1 until init sets hardware layering.
     */
    int layerType = -1;
    /**
     * Guards setUpViewOnce; reset by createWebView and release.
     */
    private boolean initialized = false;
    boolean resetPending = false;

    /**
     * The CustomXWalkView or platform WebView found in rootView; null after the view is destroyed,
     * which onResume takes as the cue to rebuild it.
     */
    ViewGroup webView = null;
    /**
     * Second web view; when it is non-null, closeHtmlDialogView removes the wait layout instead of
     * reloading the page.
     */
    ViewGroup subWebView = null;
    ProgressBar progressBar = null;
    private boolean visible;
    /**
     * The running animation or null; a non-null value blocks starting another one, and
     * onAnimationEnd clears it.
     */
    private AnimationObject animation;

    /**
     * Created by init on the calling thread; some posting methods check it for null, others assume
     * init has already run.
     */
    Handler handler;
    /**
     * Disconnected by finishWebView when set, so an open HTTPS request ends when the view is
     * finished.
     */
    HttpsURLConnection connection = null;
    private WebViewDelegate delegate;
    View rootView;
    /**
     * Set by setResumedLoadUrl; the next onResume rebuild prefers it over the stored URLs once and
     * clears it, and createWebView also clears it.
     */
    private String resumedUrl;
    /**
     * Id of the thread most recently started by launch on the platform path.
     */
    long launchThreadId = 0L;

    /**
     * Only records the requested setup; nothing is inflated or loaded until createWebView or init
     * is called.
     */
    public CustomRootWebView(Activity activity, int type, int animeType, boolean myPlayData, String html, String url, boolean closeOnInit) {
        super(activity);
        viewType = type;
        viewPage = 0;
        this.animeType = animeType;
        this.myPlayData = myPlayData;
        this.closeOnInit = false;
        this.closeOnInit = closeOnInit;
        tmpHtml = html;
        this.url = url;
        progressBar = null;
        flagH = false;
        visible = true;
        Logger.logDebug("CustomRootWebView", "CustomRootWebView url:"+url+" | tmphtml:"+html);
    }

    /**
     * Recursively tears down a view tree: it drops tags, animations, backgrounds, drawables,
     * listeners, adapters and children, recycles any bitmaps it pulls out, and destroys web views.
     * A null view is ignored. The instanceof chain stops at the first match, so the web view and
     * list types are tested before the general FrameLayout and ViewGroup branches.
     */
    @SuppressLint("NewApi")
    public static void clearView(View v)
    {
        if (v == null) {
            return;
        }
        v.setTag(null);
        v.clearAnimation();
        v.setAnimation(null);
        // The bitmap is read before the background is removed, so it can still be recycled once
        // the view no longer holds it.
        Drawable d = v.getBackground();
        Bitmap bitmap = null;
        if (d != null && d instanceof BitmapDrawable)
        {
            bitmap = ((BitmapDrawable)d).getBitmap();
        }
        if (v.getBackground() != null)
            v.getBackground().setCallback(null);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            v.setBackground(null);
        } else {
            v.setBackgroundDrawable(null);
        }
        // Recycling only after the background is set to null keeps the view from drawing a
        // recycled bitmap.
        if (bitmap != null)
            bitmap.recycle();

        if (v instanceof ImageView) {

            ImageView imageView = (ImageView) v;
            Bitmap bitmap1 = null;
            if (imageView.getDrawable() != null)
            {
                Drawable drawable = imageView.getDrawable();
                if (drawable instanceof BitmapDrawable)
                {
                    bitmap1 = ((BitmapDrawable)drawable).getBitmap();
                }
                // Clearing the drawable callback drops the drawable's reference back to the view.
                imageView.getDrawable().setCallback(null);
            }
            imageView.setImageDrawable(null);
            imageView.setOnClickListener(null);

            if (bitmap1 != null)
                bitmap1.recycle();
        } else if (v instanceof ImageButton) {

            ImageButton imageButton = (ImageButton) v;
            Bitmap bitmap1 = null;
            if (imageButton.getDrawable() != null)
            {
                Drawable drawable = imageButton.getDrawable();
                if (drawable instanceof BitmapDrawable)
                {
                    bitmap1 = ((BitmapDrawable)drawable).getBitmap();
                }
                imageButton.getDrawable().setCallback(null);
            }
            imageButton.setImageDrawable(null);
            imageButton.setOnClickListener(null);

            if (bitmap1 != null)
                bitmap1.recycle();
        } else if (v instanceof TextView) {

            TextView textView = (TextView) v;
            textView.setText(null);
            textView.setOnClickListener(null);

        } else if (v instanceof Button) {

            Button button = (Button) v;
            button.setText(null);
            button.setOnClickListener(null);

        } else if (v instanceof WebView) {

            WebView web = (WebView) v;
            int num = web.getChildCount();
            // Children are cleared first, while getChildAt can still reach them;
            // removeAllViewsInLayout then detaches them without requesting a layout pass.
            for (int i = 0; i < num; i++) {
                clearView(web.getChildAt(i));
            }
            web.removeAllViewsInLayout();
            web.setOnTouchListener(null);
            web.setWebChromeClient(null);
            web.setWebViewClient(null);
            web.destroy();
            web.destroyDrawingCache();
        } else if (v instanceof ViewFlipper) {

            ViewFlipper flipper = (ViewFlipper) v;
            int num = flipper.getChildCount();
            for (int i = 0; i < num; i++) {
                clearView(flipper.getChildAt(i));
            }
            flipper.setInAnimation(null);
            flipper.setOutAnimation(null);
            flipper.removeAllViewsInLayout();
            flipper.setOnClickListener(null);
            flipper.setOnTouchListener(null);
        } else if (v instanceof CustomXWalkView) {

            // The XWalk view is stopped, paused and hidden before destroyView and onDestroy, and
            // its children are cleared between those steps.
            CustomXWalkView wv = (CustomXWalkView)v;
            wv.stopLoading();
            wv.pauseTimers();
            wv.onHide();
            wv.destroyView();
            wv.clearCache(true);
            wv.setOnKeyListener(null);
            int num = wv.getChildCount();
            for (int i = 0; i < num; i++) {
                clearView(wv.getChildAt(i));
            }
            wv.removeAllViewsInLayout();
            wv.onDestroy();
        } else if (v instanceof FrameLayout) {

            FrameLayout flayout = (FrameLayout) v;
            flayout.setForeground(null);
            int num = flayout.getChildCount();
            for (int i = 0; i < num; i++) {
                clearView(flayout.getChildAt(i));
            }
            flayout.removeAllViewsInLayout();
            flayout.setOnClickListener(null);
            flayout.setOnTouchListener(null);
        } else if (v instanceof GridView) {

            GridView grid = (GridView) v;
            int num = grid.getChildCount();
            for (int i = 0; i < num; i++) {
                clearView(grid.getChildAt(i));
            }
            grid.removeAllViewsInLayout();
            // The adapter and item listener are dropped so the list stops holding them and
            // anything they reference.
            if( grid.getAdapter() != null ) {
                grid.setAdapter(null);
            }
            if( grid.getOnItemClickListener() != null ) {
                grid.setOnItemClickListener(null);
            }
            grid.setOnTouchListener(null);
        } else if (v instanceof ListView) {

            ListView list = (ListView) v;
            int num = list.getChildCount();
            for (int i = 0; i < num; i++) {
                clearView(list.getChildAt(i));
            }
            list.removeAllViewsInLayout();
            if( list.getAdapter() != null ) {
                list.setAdapter(null);
            }
            if( list.getOnItemClickListener() != null ) {
                list.setOnItemClickListener(null);
            }
            list.setOnTouchListener(null);
        } else if (v instanceof ViewGroup) {

            ViewGroup group = (ViewGroup) v;
            int num = group.getChildCount();
            for (int i = 0; i < num; i++) {

                View child = group.getChildAt(i);
                clearView(child);
            }
            group.removeAllViewsInLayout();
            group.setOnTouchListener(null);
        }
    }

    /**
     * Detaches the given web view from its parent and destroys it; null is ignored. The cast
     * follows the legacy flag, so the view must be a CustomXWalkView in legacy mode and a platform
     * WebView otherwise, or a ClassCastException is thrown. Unlike destroyView, it does not walk
     * the children with clearView.
     */
    void destroyWebView(ViewGroup view) {
        if (view != null) {

            // Removing the view from its parent first takes it out of the live layout before it is
            // destroyed.
            if (view.getParent() != null) {
                ((ViewGroup) view.getParent()).removeView(view);
            }
            view.removeAllViews();

            if (SevenApplication.isLegacyMode())
            {
                CustomXWalkView wv = null;
                wv = (CustomXWalkView)view;
                wv.stopLoading();
                wv.clearCache(true);
                wv.destroyView();
                wv.onHide();
                wv.onDestroy();
            } else {
                WebView wv = null;
                wv = (WebView)view;
                wv.stopLoading();
                wv.setWebChromeClient(null);
                wv.setWebViewClient(null);
                wv.clearCache(true);
                wv.destroy();
            }
        }
    }

    final void loadUrl(ViewGroup v, String url, String html, String baseUrl, boolean npg)
    {
        if (getDelegate() == null)
        {
            Logger.logDebug("WebViewResponseHeader#load", "delegate: null");
            return;
        }

        if (getDelegate().canGoBack() && html == null && !url.contains("simu=1") && !getDelegate().isLoading())
        {
            if (!url.contains("?")) {
                url = url + "?" + "simu=1";
            } else {
                url = url + "&" + "simu=1";
            }
        }

        if (SevenApplication.isLegacyMode())
        {
            CustomXWalkView wv = (CustomXWalkView)v;
            // In legacy mode every load through here first sets the holder's finished flag to
            // true.
            WebViewHolder.getInstance().setFinished(true);

            if (url != null && url.equals("file:///"))
            {
                File file = null;
                BufferedWriter writer = null;
                try {
                    // createTempFile gives each call a new unique name beginning with errordialog
                    // and ending in .html, so earlier files are not overwritten.
                    file = File.createTempFile("errordialog", ".html", getContext().getCacheDir());
                    writer = new BufferedWriter(new FileWriter(file));
                    writer.write(html);
                    url = "file://" + file.getAbsolutePath();
                    Logger.logDebug("WebView", "writed temp file:" + url);
                    wv.load(url, null);
                }
                catch(IOException e)
                {
                    e.printStackTrace();
                }
                finally
                {
                    try {
                        if (writer != null) {
                            writer.close();
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
            else
            {
                wv.load(url, html);
            }
        }
        else
        {
        // loadDataWithBaseURL takes the base URL first and the history URL last, so useUrl becomes
        // the base for relative links in html and the baseUrl argument becomes the history entry.
        String useUrl = addNormalParam(url);
        WebView wv = (WebView)v;
        wv.loadDataWithBaseURL(useUrl, html, "text/html", "utf-8", baseUrl);
        }
    }

    /**
     * Configures a freshly found web view: turns on JavaScript, clears its cache and installs
     * clients that report back to this class. ishtml picks the client pair: HTML clients when
     * inline HTML will be shown, page clients otherwise. It ends by running and clearing any
     * static pendingTask.
     */
    void initWebView(ViewGroup v, boolean ishtml)
    {
        Logger.logDebug("CustomRootWebView#initWebView : ishtml = " + ishtml);
        if (SevenApplication.isLegacyMode())
        {
            // register the test root certificate once, in a debug build only
            if (!certAdded && Debug.DEBUG) {
                // The flag is set before the attempt, so a failing registration is not retried;
                // the failure is rethrown as a RuntimeException and aborts init.
                certAdded = true;
                try {
                    X509Util.addTestRootCertificate(testCert);
                } catch (Exception e) {
                    e.printStackTrace();
                    throw new RuntimeException(e);
                }
            }
            CustomXWalkView wv = (CustomXWalkView)v;
            wv.getSettings().setJavaScriptEnabled(true);
            wv.clearCache(true);
            wv.getSettings().setDomStorageEnabled(true);
            wv.getSettings().setAppCacheEnabled(true);
            // LOAD_CACHE_ELSE_NETWORK serves cached resources even when stale and goes to the
            // network only on a miss; the cache was cleared just above, so the first load still
            // fetches everything.
            wv.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);

            // Remote debugging is switched on only in debug builds.
            if (Debug.DEBUG)
                XWalkPreferences.setValue("remote-debugging", true);
            // Timers are resumed here because onPause and closeWebView pause them, and a reused
            // view would otherwise stay paused.
            wv.resumeTimers();
            wv.setOnKeyListener(new LogKeyListener(this));
            wv.setResourceClient(ishtml ? new WebResourceClient(this, wv) : new WebViewResourceClient(this, wv));
            wv.getSettings().setUseWideViewPort(false);

        }
        else
        {
        WebView wv = (WebView)v;

        wv.getSettings().setJavaScriptEnabled(true);
        if (Debug.DEBUG) {
            // setWebContentsDebuggingEnabled exists from KitKat on and applies to every WebView in
            // the process.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                WebView.setWebContentsDebuggingEnabled(true);
            }
        }
        // MIXED_CONTENT_ALWAYS_ALLOW lets HTTPS pages load HTTP subresources; the setting exists
        // from Lollipop on.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
        wv.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
        }
        wv.clearCache(true);
        // Note the negation: SevenPageWebViewClient is used when ishtml is false and
        // SevenWebViewClient when it is true.
        wv.setWebViewClient(!ishtml ? new SevenPageWebViewClient(this) : new SevenWebViewClient(this));
        wv.setWebChromeClient(new WebChromeClientImpl());

        wv.getSettings().setUseWideViewPort(false);
        wv.getSettings().setLoadWithOverviewMode(true);
        }

        // Runs after the clients are installed, so the task sees a configured view, and clearing
        // it afterwards makes it one-shot; if the task throws, it stays set and runs again on the
        // next initWebView.
        if (pendingTask != null) {
            pendingTask.run();
            pendingTask = null;
        }
    }

    /**
     * Detaches a view from its parent, tears it down with clearView, then removes any children
     * clearView left behind. Null is ignored, and callers null their own reference afterwards.
     */
    private void destroyView(ViewGroup v) {
        Logger.logDebug("CustomRootView#destroyView");
        if (v != null) {
            if (v.getParent() != null) {
                ((ViewGroup) v.getParent()).removeView(v);
            }
            clearView(v);
            v.removeAllViews();
        }
    }

    final String addNormalParam(String url) {
        String result = url;
        if (!SevenApplication.isLegacyMode() && isCustomPageUrl(result)) {
            try {
                // isCustomPageUrl returns false for a null URL, so result is non-null and not
                // empty here.
                if ( result.length() > 1 && result.substring(result.length()-1).compareTo("/") != 0) {
                    result = result + "/";
                }
            } catch (Exception e) {

            }
            // A URL that already has a query gets &is_normal=1 instead.
            if (!result.contains("?")) {
                result = result + "?" + "is_normal=1";
            } else {
                result = result + "&" + "is_normal=1";
            }
        }
        return result;
    }

    /**
     * Decides whether url, with the portal base URL cut off, is /top/ or
     * /nextavatarskill/strengthcomposition/. A trailing slash is added before comparing, so /top
     * and /top/ both match, but anything with a query or extra path does not. Always false in
     * legacy mode, and false on any exception, such as a null url.
     */
    final boolean isCustomPageUrl(final String url) {

        boolean isCustom = false;
        try {
            // The do-while(false) is a block that break can leave early.
            do {
                if (SevenApplication.isLegacyMode()) break;

                String str1 = sevenActivity.getPortalBaseUrl();
                String str2 = url;
                // The prefix is cut by length only, without checking that its text matches; a URL
                // no longer than the base is compared whole.
                if (str1 != null && url.length() > str1.length()) {
                    str2 = url.substring(str1.length());
                }

                if (str2.length() > 1 && str2.substring(str2.length()-1).compareTo("/") != 0) {
                    str2 = str2 + "/";
                }
                if (str2.compareTo("/top/") == 0) {
                    isCustom = true;
                    break;
                } else if (str2.compareTo("/nextavatarskill/strengthcomposition/") == 0) {
                    isCustom = true;
                    break;
                }

            } while(false);
        } catch (Exception e) {
            Logger.logDebug("!!! Error isCustomPageUrl:" + url);
            e.printStackTrace();
        }
        return isCustom;
    }

    /**
     * Its result replaces the model_res_type=num placeholder in retryWebView.
     */
    public static native String nativeModelResTypeParam();
    public static native String nativeSnwSdkVersion();

    /**
     * Ends the current page: empties the stored URL and retry URL so onResume does not relaunch
     * the last URL, clears the HTML flag, and pauses and releases the delegate. The views
     * themselves are left in place.
     */
    final void finishView() {
        Logger.logDebug("CustomRootWebView", "finishView");
        WebViewHolder.getInstance().setUrl("");
        WebViewHolder.getInstance().setRetryUrl("");
        Logger.logDebug("CustomRootWebView", "finishView　url:" + WebViewHolder.getInstance().getUrl() + " retryUrl:" + WebViewHolder.getInstance().getRetryUrl());//URL変更のタイミングチェック用ログ
        hasHtmlData = false;
        if (getDelegate() != null)
        {
            getDelegate().pause();
            setDelegate(null);
        }
        Logger.logDebug("snwWebView","finishWebView_4");
    }

    // アニメーション処理開始
    private void setAnimationWebView(int animeType){
        Logger.logDebug("snwWebView","[animeType:"+animeType+"]");
        if (webView == null){
            return;
        }
        // アニメーション処理をしようとする時にViewが表示されていない場合、アニメーションが機能しないので表示状態にする。
        webView.setVisibility( VISIBLE );

        // すでにアニメーションが動いている場合、アニメーション処理は実行しない。
        if( animation != null ) {
            return;
        }

        switch (WebAnimeType.fromOrdinal(animeType)){
            case WEB_ANIME_TYPE_NODE:
                break;
            case WEB_ANIME_TYPE_DOWN:
                animation = new AnimationObject();
                animation.startAnimation(getContext(), R.anim.view_up_animation, AnimState.SHOW_START, this);
                webView.startAnimation(animation.getAnimation());
                break;
            case WEB_ANIME_TYPE_RIGHT:
                animation = new AnimationObject();
                animation.startAnimation(getContext(), R.anim.view_right_animation, AnimState.SHOW_START, this);
                webView.startAnimation(animation.getAnimation());
                webView.invalidate();
                Logger.logDebug("snwWebView","anim open");
                break;
            case WEB_ANIME_TYPE_STOP:
                animation = new AnimationObject();
                animation.startAnimation(getContext(), R.anim.view_stop_animation, AnimState.STOP, this);
                webView.startAnimation(animation.getAnimation());
                webView.invalidate();
                Logger.logDebug("snwWebView", "anim stop");
                break;
            case WEB_ANIME_TYPE_IN_OUT:
                animation = new AnimationObject();
                animation.startAnimation(getContext(), R.anim.view_in_out_animation, AnimState.DIS_START, this);
                webView.startAnimation(animation.getAnimation());
                Logger.logDebug("snwWebView","anim in out");
                break;
            default:
                break;
        }
    }

    /**
     * Starts closing the view. finishRequested is raised first, so a later init finishes the
     * rebuilt view too. Without webView, or while another animation runs, nothing starts. NODE
     * calls finishView at once; DOWN and RIGHT play an out animation tagged DIS_START; STOP uses
     * the STOP state. IN_OUT and unknown types start nothing and do not call finishView.
     */
    final void setFinishAnimationWebView(int animeType){
        Logger.logDebug("snwWebView","[animeType:"+animeType+"]");
        finishRequested = true;

        if (webView != null) {
            // アニメーション処理をしようとする時にViewが表示されていない場合、アニメーションが機能しないので表示状態にする。
            webView.setVisibility( VISIBLE );
        }

        // すでにアニメーションが動いている場合、アニメーション処理は実行しない。
        if( animation != null || webView == null) {
            Logger.logDebug("snwWebView","cancel:"+animation+"/"+webView);
            return;
        }

        switch (WebAnimeType.fromOrdinal(animeType)){
            case WEB_ANIME_TYPE_NODE:
                finishView();
                break;
            case WEB_ANIME_TYPE_DOWN:
                animation = new AnimationObject();
                animation.startAnimation(getContext(), R.anim.view_up_out_animation, AnimState.DIS_START, this);
                webView.startAnimation(animation.getAnimation());
                break;
            case WEB_ANIME_TYPE_RIGHT:
                animation = new AnimationObject();
                animation.startAnimation(getContext(), R.anim.view_right_out_animation, AnimState.DIS_START, this);
                webView.startAnimation(animation.getAnimation());
                Logger.logDebug("snwWebView","anim close");
                break;
            case WEB_ANIME_TYPE_STOP:
                animation = new AnimationObject();
                animation.startAnimation(getContext(), R.anim.view_stop_animation, AnimState.STOP, this);
                webView.startAnimation(animation.getAnimation());
                Logger.logDebug("snwWebView", "anim stop");
                break;
            default:
                break;
        }
    }

    /**
     * Closes the inline HTML dialog. With a sub web view, its removal is posted to handler, which
     * must already exist; otherwise the delegate, if any, reloads the page. tmpHtml is emptied, so
     * a later init treats the view as URL-based.
     */
    public void closeHtmlDialogView(){
        Logger.logDebug("snwWebView","closeHtmlDialogView");
        htmlDialogShown = false;
        tmpHtml = "";
        if (subWebView != null)
            handler.post(new RemoveWaitLayoutRunnable(this));
        else if (getDelegate() != null)
        getDelegate().reload();
    }

    /**
     * Sizes and places rootView and webView for the WebType ordinal type, using the size from
     * setDisplaySize; before that call the size is zero and every frame collapses to zero. The
     * frame types that end with return skip setting visible; the others fall through to it.
     */
    public void initWebViewFrame(int type ) {
        Logger.logDebug("snwWebView","initWebViewFrame:"+type);
        if (this.rootView != null)
        {
            // When rootView is not larger than the display in at least one dimension, it is
            // stretched to its parent and given a black background; before the first layout its
            // size is 0, so this always applies then.
            if (rootView.getHeight() <= getDisplayHeight() || rootView.getWidth() <= getDisplayWidth())
            {
                RelativeLayout.LayoutParams lParam = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
                rootView.setBackgroundColor(Color.BLACK);
                rootView.setLayoutParams(lParam);
            }
            // Any earlier offset of rootView is cleared.
            if (rootView.getX() != 0.0 || rootView.getY() != 0.0)
            {
                this.rootView.setX(0);
                this.rootView.setY(0);
            }
        }
        // Only the banner frame moves this layout itself, to offsetX.
        this.setX(0);
        if (webView != null) {

            switch (WebType.fromOrdinal(type)) {
                case WEB_TYPE_POPUP:
                {
                    // Adding 0.5 before the int cast rounds to the nearest pixel: with a 1001 px
                    // display, 0.8 × 1001 + 0.5 = 801.3 gives 801, centred vertically.
                    int hf = (int)(0.8f*getDisplayHeight() + 0.5f);

                    RelativeLayout.LayoutParams lParam = new LayoutParams(LayoutParams.MATCH_PARENT, hf);
                    lParam.addRule(CENTER_IN_PARENT);
                    webView.setLayoutParams(lParam);
                    return;
                }
                case WEB_TYPE_POPUP_SMALL:
                {
                    int hf = (int)(0.6f*getDisplayHeight() + 0.5f);
                    RelativeLayout.LayoutParams lParam = new LayoutParams(LayoutParams.MATCH_PARENT, hf);
                    lParam.addRule(CENTER_IN_PARENT);
                    webView.setLayoutParams(lParam);
                    // Y is set to the space left below, so with a 1000 px display the 600 px view
                    // ends at Y 400, flush with the bottom, even though CENTER_IN_PARENT is also
                    // set.
                    webView.setY( getDisplayHeight() - hf );
                    return;
                }
                case WEB_TYPE_ALIGN_UNDER: {
                    int hf = (int)(0.55f * getDisplayHeight() + 0.5f);  //縦幅総画面サイズ
                    int wi = (int)(1.000f * getDisplayWidth()); //横幅総画面サイズ
                    RelativeLayout.LayoutParams lParam = new LayoutParams(wi, hf);

                    webView.setLayoutParams(lParam);
                    // wi equals the display width, so the X offset is always 0; the view is
                    // anchored to the bottom edge.
                    webView.setX( (getDisplayWidth() - wi)/2 );
                    webView.setY( getDisplayHeight() - hf );
                }break;
                case WEB_TYPE_ALIGN_UNDER_SMALL: {
                    // With a 1920 px display: 0.6302816901 × 1920 + 0.5 ≈ 1210.64, so the view is
                    // 1210 px tall at Y 710.
                    int hf = (int)(0.6302816901f * getDisplayHeight() + 0.5f);  //縦幅総画面サイズ 0.63
                    int wi = (int)(1.000f * getDisplayWidth()); //横幅総画面サイズ 1.0
                    RelativeLayout.LayoutParams lParam = new LayoutParams(wi, hf);

                    webView.setLayoutParams(lParam);
                    webView.setX((getDisplayWidth() - wi)/2);
                    webView.setY( getDisplayHeight() - hf);
                }break;
                case WEB_TYPE_ALIGN_RIGHT_HALF: { //右寄せ
                    // With a 1080 px wide display the view is 540 wide at X 540, filling the right
                    // half at full height; an odd width leaves the extra pixel on the left.
                    int wi = getDisplayWidth() / 2;  //横幅サイズ
                    RelativeLayout.LayoutParams lParam = new LayoutParams(wi, LayoutParams.MATCH_PARENT);
                    webView.setLayoutParams(lParam);
                    int posX = getDisplayWidth() - (wi);
                    webView.setX( posX );
                    webView.setY( 0 );
                }break;
                case  WEB_TYPE_FRONT_SMALL:{
                    // Truncating casts: with 1080 × 1920, width 0.88 × 1080 = 950.4 gives 950 and
                    // height 0.22 × 1920 = 422.4 gives 422, centred at X 65 and Y 749.
                    int wi = (int)(0.88f*getDisplayWidth());
                    int he = (int)(0.22f*getDisplayHeight());
                    Logger.logInfo("snwWebView",":wi:"+wi);
                    Logger.logInfo("snwWebView",":he:"+he);
                    Logger.logInfo("snwWebView",":(getDisplayWidth() - wi) / 2:"+(getDisplayWidth() - wi) / 2);
                    webView.setX((getDisplayWidth() - wi) / 2);
                    webView.setY((getDisplayHeight() - he) / 2);
                    RelativeLayout.LayoutParams lParam = new LayoutParams(wi, he);
                    webView.setLayoutParams(lParam);
                    return;
                }
                case  WEB_TYPE_FRONT_LARGE:{
                    // With 1080 × 1920 this gives 864 × 1440, centred at X 108 and Y 240.
                    int wi = (int)(0.80f*getDisplayWidth());
                    int he = (int)(0.75f*getDisplayHeight());
                    Logger.logInfo("snwWebView",":wi:"+wi);
                    Logger.logInfo("snwWebView",":he:"+he);
                    Logger.logInfo("snwWebView",":(getDisplayWidth() - wi) / 2:"+(getDisplayWidth() - wi) / 2);
                    webView.setX((getDisplayWidth() - wi) / 2);
                    webView.setY((getDisplayHeight() - he) / 2);
                    RelativeLayout.LayoutParams lParam = new LayoutParams(wi, he);
                    webView.setLayoutParams(lParam);
                    return;
                }
                case  WEB_TYPE_FRONT_MODEL:{
                    // Same centring as the other FRONT frames, at 90 % of the width and 45 % of
                    // the height.
                    int wi = (int)(0.90f*getDisplayWidth());
                    int he = (int)(0.45f*getDisplayHeight());
                    Logger.logInfo("snwWebView",":wi:"+wi);
                    Logger.logInfo("snwWebView",":he:"+he);
                    Logger.logInfo("snwWebView",":(getDisplayWidth() - wi) / 2:"+(getDisplayWidth() - wi) / 2);
                    webView.setX((getDisplayWidth() - wi) / 2);
                    webView.setY((getDisplayHeight() - he) / 2);
                    RelativeLayout.LayoutParams lParam = new LayoutParams(wi, he);
                    webView.setLayoutParams(lParam);
                    return;
                }
                case WEB_TYPE_ALIGN_HALF_HEIGHT: {
                    // Half the display height, rounded, anchored to the bottom at full width.
                    int hf = (int) (0.5f * getDisplayHeight() + 0.5f);  //縦幅総画面サイズ
                    int wi = (int) (1.0 * getDisplayWidth()); //横幅総画面サイズ
                    RelativeLayout.LayoutParams lParam = new LayoutParams(wi, hf);

                    webView.setLayoutParams(lParam);
                    webView.setX((getDisplayWidth() - wi) / 2);
                    webView.setY( getDisplayHeight() - hf );
                } break;
                case WEB_TYPE_ALIGN_EXCHANGE: {
                    // With a 1920 px display: 0.4273647589 × 1920 + 0.5 ≈ 821.04, so the view is
                    // 821 px tall at Y 1099.
                    int hf = (int) (0.4273647589f * getDisplayHeight() + 0.5f);  //縦幅総画面サイズ
                    int wi = (int) (1.0 * getDisplayWidth()); //横幅総画面サイズ
                    RelativeLayout.LayoutParams lParam = new LayoutParams(wi, hf);

                    webView.setLayoutParams(lParam);
                    webView.setX((getDisplayWidth() - wi) / 2);
                    webView.setY( getDisplayHeight() - hf );
                }break;
                case WEB_TYPE_PACHI_GAB_BANNER: {
                    getDisplayHeight();
                    int wi = (int) (1.0 * getDisplayWidth()); //横幅総画面サイズ

                    // バナーの縦横比(320:50)を維持しながら、横サイズに合わせて縦サイズを決める
                    int hf = (int) (wi / 320.0f * 50.0f);

                    Logger.logInfo("snwWebView",":wi:"+wi);
                    Logger.logInfo("snwWebView",":he:"+hf);
                    // With a 1080 px wide display the banner is 1080 / 320 × 50 = 168.75,
                    // truncated to 168 px tall; rootView takes the same size with a transparent
                    // background, so only the banner strip is covered.
                    RelativeLayout.LayoutParams lParam = new LayoutParams(wi, hf);

                    webView.setLayoutParams(lParam);
                    // Adjust position to top left
                    webView.setX(0);
                    webView.setY(0);
                    rootView.setBackgroundColor(Color.argb(0, 0, 0, 0));
                    rootView.setLayoutParams(lParam);
                    rootView.setY( 0 );
                    // The whole layout is shifted by the static offsetX; every other frame keeps X
                    // at 0.
                    this.setX(offsetX);
                    return;
                }
                case WEB_TYPE_HIDDEN_VIEW: {
                    // A 0 × 0 frame gives both webView and rootView no size on screen.
                    RelativeLayout.LayoutParams lParam = new LayoutParams(0, 0);

                    webView.setLayoutParams(lParam);
                    // Adjust position to top left
                    webView.setX(0);
                    webView.setY(0);
                    rootView.setLayoutParams(lParam);
                    rootView.setY( 0 );
                    return;
                }
                case WEB_TYPE_HOME_FROM_DAKYU: {
                    // Adding 0.9 before truncating: with a 1000 × 2000 display, 0.52 × 2000 + 0.9
                    // = 1040.9 gives 1040 and 0.72 × 1000 + 0.9 = 720.9 gives 720, centred at X
                    // 140 and Y 480.
                    int hf = (int) (0.52f * getDisplayHeight() + 0.9f);  //縦幅総画面サイズ
                    int wi = (int) (0.72f * getDisplayWidth() + 0.9f); //横幅総画面サイズ
                    Logger.logInfo("snwWebView",":wi:"+wi);
                    Logger.logInfo("snwWebView",":he:"+hf);
                    RelativeLayout.LayoutParams lParam = new LayoutParams(wi, hf);

                    webView.setLayoutParams(lParam);
                    // center in the display
                    webView.setX((int) ((getDisplayWidth() - wi) / 2));
                    webView.setY((int) ((getDisplayHeight() - hf) / 2));

                    // #80000000 is black at about half alpha, dimming what lies behind the centred
                    // view.
                    rootView.setBackgroundColor(Color.parseColor("#80000000"));
                } break;
                default: {
                    // Any other type fills the whole display from the origin.
                    int wi = (int)(1.0f * getDisplayWidth()); //横幅総画面サイズ
                    int he = (int)(1.0f*getDisplayHeight());  //縦幅総画面サイズ
                    Logger.logInfo("snwWebView", "wv.getWidth():" + getDisplayWidth());
                    Logger.logInfo("snwWebView", "wv.getHeight():" + getDisplayHeight());
                    Logger.logInfo("snwWebView", "wv.getWidth()*0.5f:" + wi);
                    Logger.logInfo("snwWebView", "wv.getHeight()*0.5f:" + he);
                    webView.setX(0);
                    webView.setY(0);
                    RelativeLayout.LayoutParams lParam = new LayoutParams(wi, he);
                    webView.setLayoutParams(lParam);
                    return;
                }
            }
            // Reached only by the frame types that break out of the switch; the rest return before
            // it.
            visible = true;
        }

    }

    /**
     * Must be called before initWebViewFrame, whose sizes all derive from these values; density is
     * only stored and returned.
     */
    public void setDisplaySize(int width, int height, float density) {
        Logger.logDebug("CustomRootWebView", "DisplaySize displayWidth:["+ width +"]displayHeight:[" + height + "]");
        this.displayWidth = width;
        this.displayHeight = height;
        this.density = density;
    }

    public int getDisplayWidth() {
        return displayWidth;
    }

    public int getDisplayHeight() {
        return displayHeight;
    }

    public float getDensity() { return density; }

    /**
     * Points this instance at a new page and rebuilds it through init. resumedUrl and initialized
     * are reset, so a following setUpViewOnce applies the frame and the opening animation again.
     */
    public void createWebView(int type, int animeType, boolean myPlayData, String html, String url, boolean closeOnInit) {
        viewType = type;
        viewPage = 0;
        this.animeType = animeType;
        this.myPlayData = myPlayData;
        this.closeOnInit = false;
        this.closeOnInit = closeOnInit;
        tmpHtml = html;
        this.url = url;
        resumedUrl = null;
        initialized = false;
        init();
        Logger.logDebug("CustomRootWebView", "createWebView url:"+url+" | tmphtml:"+html);
    }

    public void init() {
        Logger.logDebug("CustomRootWebView", "init()");
        hasHtmlData = false;
        resetPending = false;
        reloading = false;
        finishFlg = false;
        Logger.logInfo("CustomRootWebView", "webView type:[" + viewType + "]");
        Logger.logInfo("CustomRootWebView", "webView animeType:[" + animeType + "]");
        timer = null;
        int acceleration;
        // The delegate's state decides whether rootView gets a hardware layer in legacy mode; with
        // no delegate it counts as 0.
        if (getDelegate() != null) {
            acceleration = getDelegate().getState();
        } else {
            acceleration = 0;
        }
        Logger.logInfo("CustomRootWebView", "activityAcceleration:[" + acceleration + "]");
        // a shared root view is only attached the first time it is inflated
        boolean attachRoot = SevenApplication.sharedWebView && rootView == null;
        int layoutId;
        if (SevenApplication.isLegacyMode()) {
            Logger.logDebug("CustomRootWebView", "XWalkView");
            layoutId = R.layout.activity_xwalk;
        } else {
            Logger.logDebug("CustomRootWebView", "noXWalkView");
            layoutId = R.layout.activity_web;
        }
        // Without sharing, a new root is inflated on every init; with sharing, the first inflated
        // root is kept and attached only that first time.
        if (!SevenApplication.sharedWebView || rootView == null) {
            rootView = ((Activity) getContext()).getLayoutInflater().inflate(layoutId, null);
        }
        // Reusing a shared root clears any pending finish request, so the rebuilt page is not
        // closed at the end of init.
        if (SevenApplication.sharedWebView && !attachRoot) {
            finishRequested = false;
        } else {
            addView(rootView);
        }
        // The touch listener is set again on every init, including on a reused root.
        rootView.setOnTouchListener(new TouchListener(this));
        webView = (ViewGroup) rootView.findViewById(R.id.webView);
        webView.setBackgroundColor(Color.TRANSPARENT);
        // webView always gets a hardware layer; rootView gets one on the platform path, or in
        // legacy mode when the delegate state is 1.
        if (acceleration == 1 && SevenApplication.isLegacyMode()) {
            rootView.setLayerType(LAYER_TYPE_HARDWARE, null);
        }
        Logger.logDebug("WebView", "GPU Acceleration on");
        layerType = LAYER_TYPE_HARDWARE;
        webView.setLayerType(layerType, null);
        // The platform WebView's timers are resumed here as well, since onPause pauses them.
        if (!SevenApplication.isLegacyMode()) {
            rootView.setLayerType(LAYER_TYPE_HARDWARE, null);
            ((WebView) webView).resumeTimers();
        }
        // The same emptiness test picks the client type here and the load branch below, so HTML
        // clients are installed whenever the HTML branch runs.
        if (tmpHtml != null && !tmpHtml.equals("")) {
            initWebView(webView, true);
        } else {
            initWebView(webView, false);
        }
        if (visible) {
            rootView.setVisibility(VISIBLE);
        } else {
            rootView.setVisibility(GONE);
        }
        // A new Handler bound to the calling thread replaces any earlier one, and animation is
        // reset so a new animation can start.
        handler = new Handler();
        animation = null;
        // myPlayData takes priority over HTML and URL: nothing is loaded here, the delegate is
        // only asked to go back.
        if (myPlayData) {
            if (getDelegate() != null) {
                getDelegate().goBack();
            }
            Logger.logDebug("WebView", "isMyPlayData");
        } else if (tmpHtml != null && !tmpHtml.equals("")) {
            webView.setBackgroundColor(Color.TRANSPARENT);
            loadUrl(webView, "file:///", tmpHtml, null, false);
            hasHtmlData = true;
            pageLoading = true;
            WebViewHolder.getInstance().setViewType(WebType.fromOrdinal(viewType));
            // While a finish is pending, the anime type stored in the holder is left unchanged.
            if (!finishRequested) {
                WebViewHolder.getInstance().setAnimeType(WebAnimeType.fromOrdinal(animeType));
            }
        } else {
            WebViewHolder.getInstance().setUrl(url);
            WebViewHolder.getInstance().setViewType(WebType.fromOrdinal(viewType));
            if (!finishRequested) {
                WebViewHolder.getInstance().setAnimeType(WebAnimeType.fromOrdinal(animeType));
            }
            // In shared mode with no animation type, a STOP-state animation is still started, so
            // onAnimationEnd later clears it without hiding the view; while it runs,
            // setAnimationWebView starts nothing.
            if (SevenApplication.sharedWebView && WebAnimeType.fromOrdinal(animeType) == WebAnimeType.WEB_ANIME_TYPE_NODE) {
                animation = new AnimationObject();
                animation.startAnimation(getContext(), R.anim.view_up_animation, AnimState.STOP, this);
                webView.startAnimation(animation.getAnimation());
                webView.invalidate();
            }
            // launch loads synchronously in legacy mode and on a background thread otherwise;
            // pageLoading is set either way.
            launch(url);
            pageLoading = true;
        }
        // closeOnInit closes the dialog straight after the load was started.
        if (closeOnInit) {
            closeHtmlDialogView();
        }
        // A finish requested before or during this init ends the page as soon as it is built.
        if (finishRequested) {
            Logger.logDebug("WebView", "renew cancel");
            finishView();
        }
    }

    /**
     * Runs js in the main view as a javascript: URL. The branch follows the view's runtime class,
     * not the legacy flag; with no view nothing happens.
     */
    public void runJavascript(final String js) {
        if (webView != null) {
                if(webView instanceof CustomXWalkView) {
                    CustomXWalkView wv = (CustomXWalkView)webView;
                    if  (wv != null) {
                        wv.load("javascript:" + js, null);
                    }
                }
                else {
                WebView wv = (WebView)webView;
                if  (wv != null) {
                    wv.loadUrl("javascript:" + js);
                }
            }
         }
    }

    /**
     * Defers loading html to the handler's thread through LoadHtmlWithTypeTask; before init has
     * created the handler the call is dropped.
     */
    public void postLoadWithType(String html, int hasSubWindow){
        if (handler != null)
        {
            handler.post(new LoadHtmlWithTypeTask(this, hasSubWindow, html));
        }
    }

    /**
     * Legacy mode passes url and data to CustomXWalkView.load. The platform path ignores data and
     * launches url with the is_normal marker on a background thread. Nothing happens without a
     * view.
     */
    public void loadUrlWithData(String url, String data)
    {
        if (webView != null) {
                if(webView instanceof CustomXWalkView) {
                    CustomXWalkView wv = (CustomXWalkView)webView;
                    if  (wv != null) {
                        wv.load(url, data);
                    }
                }
                else {
                WebView wv = (WebView)webView;
                if  (wv != null) {
                    launch(addNormalParam(url));
                }
            }
        }
    }

    /**
     * Stops the current page: clears pageLoading, cancels the timer and stops the view. Without a
     * shared web view, webView and rootView are also torn down and nulled, which lets onResume
     * rebuild them later; with sharing they are kept for reuse. The platform path always detaches
     * its clients, even when the view is kept.
     */
    public void closeWebView(){
        Logger.logDebug("CustomRootWebView#closeWebView");
        pageLoading = false;
        Logger.logDebug("CustomRootWebView#closeWebView setUrl:"+ WebViewHolder.getInstance().getUrl()+ " setRetryUrl:"+WebViewHolder.getInstance().getRetryUrl());//URL変更のタイミングチェック用ログ
        if (timer != null){
            timer.cancel();
            timer = null;
        }
        if (SevenApplication.isLegacyMode())
        {
            CustomXWalkView wv = (CustomXWalkView)webView;
            if (wv != null)
            {
                wv.stopLoading();
                wv.clearCache(true);
                wv.pauseTimers();
                wv.onHide();

            }
            if (!SevenApplication.sharedWebView){
                destroyView(webView);
                webView = null;
                destroyView((ViewGroup)rootView);
                rootView = null;
            }

        }
        else
        {
        WebView wv = (WebView)webView;
        if (wv != null){
            wv.stopLoading();
            wv.setWebChromeClient(null);
            wv.setWebViewClient(null);
            wv.clearCache(true);
            if (!SevenApplication.sharedWebView){
                destroyView(webView);
                webView = null;
                destroyView((ViewGroup)rootView);
                rootView = null;
                wv.destroy();
            }
        }
        }

        Logger.logDebug("CustomRootWebView#closeWebView_");
    }

    public int getViewType(){ return viewType; }

    public int getViewPage(){ return viewPage; }

    public int getAnimeType(){ return animeType; }

    public boolean isPageLoading() {
        return pageLoading;
    }

    boolean flagH;

    /**
     * Starts loading url. In legacy mode it goes straight to loadUrl, which needs a delegate; with
     * no view it only clears the delegate's history. On the platform path a LaunchTask runs on a
     * new thread whose id is stored in launchThreadId, and each call starts another thread.
     */
    public void launch(String url) {
        Logger.logDebug("snwWebView","snwWebView::launch" + layerType + "  "+ url);

        if (SevenApplication.isLegacyMode())
        {
            if (webView != null)
            {
                loadUrl(webView, url, null, null, true);
            } else if (getDelegate() != null) {
                getDelegate().clearHistory();
            }
        }
        else
        {
            Thread thread = new Thread(new LaunchTask(this, url));
            launchThreadId = thread.getId();
            thread.start();
        }
    }

    /**
     * Begins finishing the view: sets finishFlg, disconnects any open HTTPS connection and posts
     * FinishAnimationTask to the handler. Before init has created the handler, only the flag is
     * set.
     */
    public void finishWebView() {
        Logger.logDebug("snwWebView", "finishWebView");
        setFinishFlg(true);

        if (handler != null) {

                if (connection != null)
                connection.disconnect();
            handler.post(new FinishAnimationTask(this));
        }
        Logger.logDebug("snwWebView", "finishWebView_");
    }

    // applies the frame layout and the opening animation only once
    public void setUpViewOnce() {
        // Both steps read viewType, animeType and the display size, so createWebView or the
        // setters and setDisplaySize should have run before.
        if (initialized == false) {
            initWebViewFrame(viewType);
            setAnimationWebView(animeType);
            initialized = true;
        }
    }

    public void retryWebView(String url){
        Logger.logDebug("retryWebView");
        if (webView == null){ return; }
        if (webView instanceof CustomXWalkView) {
            if (url.startsWith("seven://")) {
                Logger.logDebug("NewSeven", "launch : " + url);
                if (getDelegate() != null) {
                    getDelegate().handleUrl(url);
                }
                return;
            }
            if (url.startsWith("cacheclear://")) {
                CustomXWalkView wv = (CustomXWalkView)webView;
                wv.clearCache(true);
                wv.reload(1);
                return;
            }
            // finished is set to false here, but loadUrl sets it back to true before it loads.
            WebViewHolder.getInstance().setFinished(false);
            WebViewHolder.getInstance().setUrl(url);
            loadUrl(webView, url, null, null, true);

        }
        else{
        if (url.startsWith("seven://")) {
            Logger.logDebug("NewSeven", "launch : " + url);
            if (getDelegate() != null) {
                getDelegate().handleUrl(url);
            }
            return;
        }
        if (url.startsWith("cacheclear://")) {
            WebView wv = (WebView)webView;
            wv.clearCache(true);
            wv.reload();
            return;
        }
        boolean gb = getDelegate() != null ? getDelegate().canGoBack() : false;
        boolean il = gb ? getDelegate().isLoading() : false;
        if (!url.contains("?simu=1") && !url.contains("?") && gb && !il ) {
            url = url + "?" + "simu=1";
        } else if (!url.contains("simu=1") && gb && !il) {
            url = url + "&" + "simu=1";
        }
        // The offer=flg placeholder becomes offer=1 or offer=0 according to
        // sevenActivity.noahPassGetOfferFlag().
        if (url.contains("offer=flg")) {
            String param = sevenActivity.noahPassGetOfferFlag() ? "offer=1" : "offer=0";
            url = url.replace("offer=flg", param);
        }
        // The model_res_type=num placeholder is replaced with the value from the native
        // nativeModelResTypeParam.
        if (url.contains("model_res_type=num")) {
            String param = "model_res_type=" + nativeModelResTypeParam();
            url = url.replace("model_res_type=num", param);
        }
        // Unlike the legacy branch, WebViewHolder's URL is not updated in this method.
        new Thread(new LoadUrlTask(this, url)).start();

        }

    }

    /**
     * Changing the type resets the page number to 0.
     */
    public void setViewType(int viewType) {
        this.viewType = viewType;
        this.viewPage = 0;
    }

    public void setViewPage(int viewPage) {
        this.viewPage = viewPage;
    }

    public void setAnimeType(int animeType) {
        this.animeType = animeType;
    }

    /**
     * Cancelled and cleared by closeWebView, reloadWebView and release; init drops the reference.
     */
    Timer timer;

    public View getWebView() {
        return this.webView;
    }

    /**
     * Reloads the current page. In legacy mode the view is stopped, its cache cleared, and it is
     * paused and hidden, then ReloadTask is posted to run 500 ms later, so handler must exist. On
     * the platform path the stored URL is relaunched, or the view reloads itself when none is
     * stored, and reloading is set.
     */
    public void reloadWebView() {
        String url;
        // The retry URL is preferred when set, and the chosen URL is logged.
        if (WebViewHolder.getInstance().getRetryUrl() == null || WebViewHolder.getInstance().getRetryUrl().isEmpty()){
            url = WebViewHolder.getInstance().getUrl();
            Logger.logDebug("reloadWebView : " + url);
        }
        else {
            url = WebViewHolder.getInstance().getRetryUrl();
            Logger.logDebug("reloadWebView : " + url);
        }

        if (webView == null)
            return;

        if (webView instanceof CustomXWalkView) {
            if (timer != null){
                timer.cancel();
                timer = null;
            }
            CustomXWalkView wv = (CustomXWalkView)webView;
            if (wv != null)
            {
            wv.stopLoading();
            Logger.logDebug("reloadWebView#clearCache");
            wv.clearCache(true);
            wv.pauseTimers();
            wv.onHide();
            }
            handler.postDelayed(new ReloadTask(this, wv), 500);

            return;
        }

        WebView wv = (WebView) webView;
        Logger.logDebug("reloadWebView#2");
        if (wv != null) {
            // This branch relaunches the plain stored URL, not the retry URL chosen above.
            if (WebViewHolder.getInstance().getUrl() != null && !WebViewHolder.getInstance().getUrl().isEmpty())
            launch(WebViewHolder.getInstance().getUrl());
            else
            wv.reload();
            reloading = true;
        }

    }

    public void setFinishFlg(boolean finishFlg) {
        this.finishFlg = finishFlg;
    }

    public boolean isFinishFlg() {
        return finishFlg;
    }

    /**
     * Passing null detaches the delegate, after which loadUrl loads nothing.
     */
    public void setDelegate(WebViewDelegate delegate) {
        Logger.logDebug("webView SetDelegate : " + delegate);
        this.delegate = delegate;
    }

    /**
     * Returns the delegate or null, logging every null result.
     */
    public WebViewDelegate getDelegate() {
        if (this.delegate == null)
        {
            Logger.logDebug("CustomRootWebViewDelegate getDelegate : null");
        }
        return this.delegate;
    }

    /**
     * Tears down this instance: clears the stored URL, cancels the timer, forgets the animation
     * and the once-only setup, destroys the root, main and sub views unless the web view is
     * shared, and stops and drops the delegate. After this, onResume finds no URL to rebuild from
     * unless one is stored again.
     */
    public void release()
    {
        Logger.logDebug("CustomRootWebview#onDestroy");
        Logger.logDebug(" close : " + WebViewHolder.getInstance().getUrl());
        WebViewHolder.getInstance().setUrl("");
        if (timer != null)
        {
            timer.cancel();
            timer = null;
        }
        // Dropping the animation makes any later onAnimationEnd return early.
        if (animation != null)
            animation = null;
        initialized = false;
        if (!SevenApplication.sharedWebView)
        {
            destroyView((ViewGroup)rootView);
            rootView = null;

            destroyView(webView);
            webView = null;
            destroyWebView(subWebView);
            subWebView = null;
        }
        if (getDelegate() != null)
        {
            getDelegate().stopLoading();
        }
        setDelegate(null);
        Logger.logDebug("CustomRootWebview#onDestroy__");

    }

    /**
     * Pauses the main and sub web views. Platform timers are paused only while the native side
     * reports no platform web view showing. In legacy mode without sharing, rootView is also
     * destroyed here, and webView itself is destroyed later in onStop.
     */
    public void onPause()
    {
        Logger.logDebug("CustomRootWebView#onPause");
        if (webView != null) {
            if (SevenApplication.isLegacyMode())
            {
                CustomXWalkView wv = (CustomXWalkView)webView;
                wv.stopLoading();
                wv.pauseTimers();
                wv.onHide();

            }
            else if (!sevenActivity.nativeIsShowingPlatformWebView())
            {
                WebView wv = (WebView)webView;
                // WebView.pauseTimers pauses layout, parsing and JavaScript timers for every
                // WebView in the process, not just this one.
                wv.pauseTimers();
            }
        }
        if (subWebView != null){
            if (SevenApplication.isLegacyMode())
            {
                CustomXWalkView wv = (CustomXWalkView)subWebView;
                wv.stopLoading();
                wv.pauseTimers();
                wv.onHide();

            }
            else if (!sevenActivity.nativeIsShowingPlatformWebView())
            {
            WebView wv = (WebView)subWebView;
            wv.pauseTimers();
            }
        }

        if (SevenApplication.isLegacyMode() && !SevenApplication.sharedWebView)
        {
            destroyView((ViewGroup)rootView);
            rootView = null;
        }
        Logger.logDebug("CustomRootWebView#onPause_");

    }

    /**
     * Resumes the views, relaunches or reloads the page, then rebuilds the view if it was
     * destroyed or is shared. Which rebuild runs depends on whether webView is null, a URL is
     * stored and HTML is kept in tmpHtml.
     */
    public void onResume()
    {
        Logger.logDebug("CustomRootWebView#onResume");
        if (webView != null) {
            if (SevenApplication.isLegacyMode())
            {
                CustomXWalkView wv = (CustomXWalkView)webView;
                wv.resumeTimers();
                wv.onShow();

            }
            else
            {
            WebView wv = (WebView)webView;
            wv.resumeTimers();
            // On the platform path the retry URL is relaunched in preference to the stored URL;
            // without a stored URL, a URL-based page reloads in place and an HTML page is left as
            // it is.
            if (WebViewHolder.getInstance().getUrl() != null && WebViewHolder.getInstance().getUrl() != ""){
                String url = WebViewHolder.getInstance().getRetryUrl();
                if (url == null || url.length() <= 0)
                    url = WebViewHolder.getInstance().getUrl();
                launch(url);
            }
            else if (tmpHtml == null || tmpHtml.equals(""))
            wv.reload();
            }
        }
        if (subWebView != null){
            if (SevenApplication.isLegacyMode())
            {
                CustomXWalkView wv = (CustomXWalkView)subWebView;
                wv.resumeTimers();
                wv.onShow();

            }
            else
            {
            WebView wv = (WebView)subWebView;
            wv.resumeTimers();
            }
        }

        Logger.logDebug("CustomRootWebView#onResume : "+ WebViewHolder.getInstance().getUrl());
        Logger.logDebug("CustomRootWebView#onResume : "+ tmpHtml);
        // A destroyed view with a stored URL is rebuilt at resumedUrl, else the retry URL, else
        // the URL, and resumedUrl is consumed. The HTML is passed as empty so createWebView
        // launches the URL; it is then restored and loaded afterwards through postLoadWithType.
        if (webView == null && WebViewHolder.getInstance().getUrl() != null && !WebViewHolder.getInstance().getUrl().equals("")) {

            Logger.logDebug("CustomRootWebView", "createWebView_xwalk");

            String html = tmpHtml;
            String url = WebViewHolder.getInstance().getUrl();

            String utmp = (WebViewHolder.getInstance().getRetryUrl() != null
                    && WebViewHolder.getInstance().getRetryUrl().length() != 0)
                    ? WebViewHolder.getInstance().getRetryUrl() : url;
            String rurl = (resumedUrl != null && resumedUrl.length() != 0)
                    ? resumedUrl : utmp;
            resumedUrl = null;

            createWebView(WebViewHolder.getInstance().getViewType().ordinal(),
            WebViewHolder.getInstance().getAnimeType().ordinal(), false, "",
            rurl
                    ,false);
            setUpViewOnce();
            tmpHtml = html;
            if (tmpHtml != null && !tmpHtml.equals("")) {
                postLoadWithType(tmpHtml, 0);
            }

        } else if (webView == null && tmpHtml != null && !tmpHtml.equals(""))
        {
            Logger.logDebug("CustomRootWebView", "createWebView_native");
            // With no stored URL but HTML kept in tmpHtml, the view is rebuilt to show that HTML.
            createWebView((WebViewHolder.getInstance().getViewType().ordinal()),
                    (WebViewHolder.getInstance().getAnimeType().ordinal()),
                    false, tmpHtml, "", false);

            setUpViewOnce();
        } else if (SevenApplication.sharedWebView && webView != null) {
            // A shared web view is rebuilt in place on every resume, reusing its root; resumedUrl,
            // if set, wins over the stored URL.
            String rurl = (resumedUrl != null && resumedUrl.length() != 0)
                    ? resumedUrl : WebViewHolder.getInstance().getUrl();
            createWebView((WebViewHolder.getInstance().getViewType().ordinal()),
                    (WebViewHolder.getInstance().getAnimeType().ordinal()),
                    false, "", rurl, false);
            setUpViewOnce();
        }
        Logger.logDebug("CustomRootWebView#onResume_");

    }

    /**
     * In legacy mode without sharing, the main and sub web views are destroyed and nulled, so the
     * next onResume rebuilds them from WebViewHolder.
     */
    public void onStop() {
        Logger.logDebug("CustomRootWebView#onStop");
        if (SevenApplication.isLegacyMode() && !SevenApplication.sharedWebView)
        {
            if (webView != null) {
                destroyView(webView);
                webView = null;
            }
            if (subWebView != null){
                destroyView(subWebView);
                subWebView = null;
            }
        }
        Logger.logDebug("CustomRootWebView#onStop_");
    }

        /**
         * Variant of onResume that relaunches the stored URL rather than the retry URL and
         * rebuilds only when the web view is shared; a destroyed view is not recreated here.
         */
        public void onResumeAlt()
    {
        Logger.logDebug("CustomRootWebView#onResume");
        if (webView != null) {
             if (SevenApplication.isLegacyMode())
             {
                 CustomXWalkView wv = (CustomXWalkView)webView;
                 wv.resumeTimers();
                 wv.onShow();

             }
             else
             {
            WebView wv = (WebView)webView;
            wv.resumeTimers();
            if (WebViewHolder.getInstance().getUrl() != null && WebViewHolder.getInstance().getUrl() != ""){
                launch(WebViewHolder.getInstance().getUrl());
            }
            else if (tmpHtml == null || tmpHtml.equals(""))
            wv.reload();
             }
        }
        if (subWebView != null){
            if (SevenApplication.isLegacyMode())
            {
                CustomXWalkView wv = (CustomXWalkView)subWebView;
                wv.resumeTimers();
                wv.onShow();

            }
            else
            {
            WebView wv = (WebView)subWebView;
            wv.resumeTimers();
            }
        }

        if (SevenApplication.sharedWebView && webView != null) {
            String rurl = (resumedUrl != null && resumedUrl.length() != 0)
                    ? resumedUrl : WebViewHolder.getInstance().getUrl();
            createWebView((WebViewHolder.getInstance().getViewType().ordinal()),
                    (WebViewHolder.getInstance().getAnimeType().ordinal()),
                    false, "", rurl, false);
            setUpViewOnce();
        }

    }

        /**
         * With myPlayData, html is loaded directly into the main view, which must exist; otherwise
         * SetHtmlDialogViewTask is posted to show it, which needs the handler.
         */
        public void setMyPlayDataHtml(String html){
            if (myPlayData){
                webView.setBackgroundColor(Color.TRANSPARENT);
                loadUrl(webView, "file:///", html, null, false);
                hasHtmlData = true;
            } else {
                handler.post(new SetHtmlDialogViewTask(this, html));
            }
        }

        public boolean hasSubWebView()
        {
            return subWebView != null;
        }

        /**
         * True while pageLoading or htmlDialogShown is set.
         */
        public boolean isLoadingOrDialog() {
            return pageLoading || htmlDialogShown;
        }

        /**
         * The URL is used once by the next onResume rebuild and is cleared by it and by
         * createWebView.
         */
        public void setResumedLoadUrl(String url) {
            resumedUrl = url;
            Logger.logDebug("NewSeven", "setResumedLoadUrl : " + resumedUrl);
        }

    @Override
    public void onAnimationStart(Animation animation) {
        return;
    }

    //アニメーション完了時の処理
    @Override
    public void onAnimationEnd(Animation animation) {
        Logger.logDebug("CustomRootWebView", "onAnimationEnd");
        if( this.animation == null ) {
            return;
        }
        AnimState state = this.animation.getState();
        // Cleared before the state is acted on, so the posted step may start a new animation.
        this.animation = null;
        if (webView != null){
            webView.setAnimation(null);
            webView.invalidate();
            if (state == AnimState.DIS_START){
                webView.setVisibility(INVISIBLE);
                if (hasSubWebView() && isLoadingOrDialog()) {
                    pageLoading = false;
                    return;
                }
                if (handler != null)
                    handler.post(new PageStepRunnable(this));
            }
        }
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
        return;
    }
}
