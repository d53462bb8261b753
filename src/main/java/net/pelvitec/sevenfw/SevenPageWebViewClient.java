package net.pelvitec.sevenfw;

import android.annotation.TargetApi;
import android.graphics.Bitmap;
import android.os.Build;
import android.webkit.HttpAuthHandler;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.ref.WeakReference;
import java.util.Timer;
import java.util.regex.Pattern;

// WebViewクライアント処理
public class SevenPageWebViewClient extends WebViewClient {

    /**
     * Weak, so the client does not keep the root view alive; every method calls get() afresh.
     */
    WeakReference<CustomRootWebView> viewRef;

    public SevenPageWebViewClient(CustomRootWebView view) {
        super();
        viewRef = new WeakReference<CustomRootWebView>(view);
    }

    /**
     * URL遷移処理
     * @param view 遷移元ビュー
     * @param url 遷移先URL
     * @return false:デフォルトWebViewクライアント処理以降動作(WebView通信) / true : 処理しゴールURLとして処理(WebView通信無し)
     */
    public boolean overrideUrlLoading(WebView view, String url) {
        Logger.logDebug("snwWebViewClient#shouldOverrideUrlLoading", "Url:" + url);

        // ロンチ実行中判定フラグ取得
        boolean launchPending = viewRef.get().resetPending;

        // 処理可能フラグ(H)OFF
        viewRef.get().flagH = false;

        boolean canGoBack = false;
        boolean isLoading = false;
        // canGoBack and isLoading are read before the delegate is sent the url and drive the simu
        // choice below; with no delegate both stay false and simu is never added.
        if(viewRef.get().getDelegate() != null) {
            canGoBack = viewRef.get().getDelegate().canGoBack();
            if (canGoBack) {
                isLoading = viewRef.get().getDelegate().isLoading();
            }
            viewRef.get().getDelegate().loadUrl(url);
        }

        // 遷移前URL取得
        String before = WebViewHolder.getInstance().getUrl();

        String newUrl = "";
        // The custom schemes return true, so the WebView never loads them and WebViewHolder stays
        // unchanged.
        if (url.startsWith("seven://")) {
            Logger.logDebug("NewSeven", "launch");

            if(viewRef.get().getDelegate() != null) viewRef.get().getDelegate().handleUrl(url);

            return true;

        } else if(url.startsWith("cacheclear://")){
            // キャッシュクリア・再読込
            WebView webview = (WebView)viewRef.get().webView;
            webview.clearCache(true);
            webview.reload();

            return true;
        }

        // 通常パラメータ追加処理
        newUrl = viewRef.get().addNormalParam(url);

        /* シミュレータ引数追加(「?」の有無で処理分岐) */
        if (!url.contains("?simu=1") && !url.contains("?") && canGoBack && !isLoading) {
            newUrl += "?simu=1";
        } else if (!url.contains("simu=1") && canGoBack && !isLoading) {
            newUrl += "&simu=1";
        }

        //　オファーフラグ置換
        if(url.contains("offer=flg")){
            Boolean offerResult = sevenActivity.noahPassGetOfferFlag();
            String offerFlag = "offer=0";
            if(offerResult){
                offerFlag ="offer=1";
            }
            newUrl = newUrl.replace("offer=flg", offerFlag);
        }

        //　モデル報酬タイプ置換
        if(url.contains("model_res_type=num")){
            newUrl = newUrl.replace("model_res_type=num", "model_res_type=" + CustomRootWebView.nativeModelResTypeParam());
        }

        // ポータルアプリバージョン置換処理
        if(url.contains("?portal_app_ver=0")){
            String portalAppVer = "";
            String portalVersion = sevenActivity.getInstance().getVersion();
            int iVersion = portalVersion.indexOf("_");
            if(iVersion != -1){
                portalVersion = portalVersion.substring(0, iVersion);
            }
            portalAppVer += portalVersion;
            portalAppVer += ".";
            portalAppVer += Pattern.compile("\\.").matcher(sevenActivity.getInstance().getPortalVersion()).replaceAll("");
            portalAppVer += "." + CustomRootWebView.nativeSnwSdkVersion();

            newUrl = newUrl.replace("?portal_app_ver=0", "?portal_app_ver=" + portalAppVer);
        }

        view.getUrl();

        // The delegate is destroyed after receiving the url above and before the main view loads.
        if(viewRef.get().getDelegate() != null) viewRef.get().getDelegate().destroy();

        // Set before loading; in this method only the load-failure path below resets it.
        viewRef.get().resetPending = true;
        BufferedReader sreader = null;
        // ロード処理
        try {
            try {
                Logger.logDebug("snwWebViewClient", "RunUrl:" + url);
                ((WebView)viewRef.get().webView).loadUrl(newUrl);
            } catch (Exception e) {
                e.printStackTrace();
                viewRef.get().resetPending = false;

                // Without a connection, only the delegate's history is cleared; with one, its
                // error stream is first logged line by line as UTF-8.
                if (viewRef.get().connection == null) {
                    if(viewRef.get().getDelegate() != null) viewRef.get().getDelegate().clearHistory();
                } else {
                    String line = "";
                    InputStream stream = null;
                    // エラーストリーム読込処理
                    try {
                        stream = viewRef.get().connection.getErrorStream();
                        sreader = new BufferedReader(new InputStreamReader(stream, "utf-8"));

                        while ((line = sreader.readLine()) != null) {
                            Logger.logError("WebView", line);
                        }
                    } catch (Exception e1) {
                        e1.printStackTrace();
                    } finally {
                        try {
                            if (stream != null) {
                                stream.close();
                            }
                        } catch (IOException e1) {
                            e1.printStackTrace();
                        }

                        if(viewRef.get().getDelegate() != null) viewRef.get().getDelegate().clearHistory();
                    }
                }
            }
        } finally {
            // Runs on success and failure alike: the reader is closed and any connection on the
            // root view is disconnected after every ordinary navigation.
            if (sreader != null) {
                try {
                    sreader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (viewRef.get().connection != null) {
                viewRef.get().connection.disconnect();
            }
        }

        // onPageFinished later blanks this retry URL and replaces the current one with the view's
        // actual URL.
        WebViewHolder.getInstance().setRetryUrl(before);
        WebViewHolder.getInstance().setUrl(newUrl);

        return false;
    }

    @TargetApi(Build.VERSION_CODES.N)
    @Override
    public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
        // Both overloads, the API 24+ request form and the older string form, go through
        // overrideUrlLoading.
        return overrideUrlLoading(view, request.getUrl().toString());
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        return overrideUrlLoading(view, url);
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        Logger.logDebug("onPageFinished", "Url:" + url);
        String nowUrl = view.getUrl();

        /* 現在のページURLを反映 */
        if(WebViewHolder.getInstance().getUrl() != null && !WebViewHolder.getInstance().getUrl().isEmpty()) {
            Logger.logDebug("onPageFinished#update", WebViewHolder.getInstance().getUrl() + " -> " + nowUrl);
            WebViewHolder.getInstance().setRetryUrl("");
            WebViewHolder.getInstance().setUrl(nowUrl);
        }

        // Cancelled so the load timeout cannot fire for a page that has finished.
        if(viewRef.get().timer != null) {
            viewRef.get().timer.cancel();
            viewRef.get().timer = null;
        }

        // ページ読込完了処理をポスト
        if(viewRef.get().handler != null) viewRef.get().handler.post(new PageFinishedRunnable(this, nowUrl));
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap bitmap) {
        Logger.logDebug("onPageStarted:" + url);
        // The earlier timer is cancelled first, so each page start leaves at most one pending
        // timeout.
        if(viewRef.get().timer != null) {
            viewRef.get().timer.cancel();
            viewRef.get().timer = null;
        }

        viewRef.get().timer = new Timer(true);
        // 30000 ms is 30 s; Timer(true) uses a daemon thread, which does not keep the process
        // alive.
        viewRef.get().timer.schedule(new LoadTimeoutTask(this, view), 30000L);
    }

    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        // 処理可能フラグ(H)ON
        Logger.logDebug("", "onReceivedError");
        if(viewRef.get().timer != null) {
            viewRef.get().timer.cancel();
            viewRef.get().timer = null;
        }
        if(viewRef.get().getDelegate() != null) viewRef.get().getDelegate().clearHistory();

        // Set after the delegate's history is cleared; the next overrideUrlLoading call resets it.
        viewRef.get().flagH = true;
        super.onReceivedError(view, errorCode, description, failingUrl);
    }

    @TargetApi(Build.VERSION_CODES.M)
    @Override
    public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
        // 処理可能フラグ(H)ON
        Logger.logDebug("", "onReceivedError");
        if(viewRef.get().timer != null) {
            viewRef.get().timer.cancel();
            viewRef.get().timer = null;
        }
        if(viewRef.get().getDelegate() != null) viewRef.get().getDelegate().clearHistory();

        viewRef.get().flagH = true;
        super.onReceivedError(view, request, error);
    }

    @Override
    public void onReceivedHttpAuthRequest(WebView view, HttpAuthHandler handler, String host, String realm) {
        Logger.logDebug("", "onReceivedHttpAuthRequest");
        // The HttpConnection basic credentials go only to hosts that isPortalHost accepts; any
        // other host's challenge is cancelled.
        if (sevenActivity.isPortalHost(host)) {
            handler.proceed(HttpConnection.basicId, HttpConnection.basicPassword);
        } else {
            handler.cancel();
        }
    }
}
