package net.pelvitec.sevenfw;

import android.view.View;
import android.webkit.WebResourceResponse;

import java.util.Timer;
import java.util.regex.Pattern;

import org.xwalk.core.XWalkResourceClient;
import org.xwalk.core.XWalkView;

class WebViewResourceClient extends XWalkResourceClient {
    final CustomRootWebView rootWebView;

    WebViewResourceClient(CustomRootWebView customRootWebView, XWalkView xWalkView) {
        super(xWalkView);
        this.rootWebView = customRootWebView;
    }

    @Override
    public WebResourceResponse shouldInterceptLoadRequest(XWalkView view, String url) {
        Logger.logDebug("snwWebView", "shouldInterceptLoadRequest:" + url);
        return super.shouldInterceptLoadRequest(view, url);
    }

    @Override
    public boolean shouldOverrideUrlLoading(XWalkView view, String url) {
        // Cleared at the start of every navigation, before any branch returns.
        this.rootWebView.flagH = false;
        boolean handled = false;
        boolean isGoBack = false;
        boolean isLoading = false;
        // isLoading is only queried when going back is possible.
        if (this.rootWebView.getDelegate() != null) {
            isGoBack = this.rootWebView.getDelegate().canGoBack();
            if (isGoBack) {
                isLoading = this.rootWebView.getDelegate().isLoading();
            }
            this.rootWebView.getDelegate().loadUrl(url);
        }
        Logger.logDebug("snwWebViewClient#shouldOverrideUrlLoading", "Url:" + url);
        // Custom pages are loaded with the normal parameters, and no timeout timer is started for
        // them.
        if (this.rootWebView.isCustomPageUrl(url)) {
            view.load(this.rootWebView.addNormalParam(url), "");
            return true;
        }
        if (url.startsWith("seven://")) {
            Logger.logDebug("NewSeven", "launch");
            if (this.rootWebView.getDelegate() != null) {
                this.rootWebView.getDelegate().handleUrl(url);
            }
            return true;
        }
        // Only the first matching branch applies, so a URL that gets simu=1 appended keeps any
        // offer or model_res_type placeholder unchanged in this load.
        if (!url.contains("?simu=1") && !url.contains("?") && isGoBack && !isLoading) {
            url = url + "?simu=1";
            view.load(url, "");
            handled = true;
        } else if (!url.contains("simu=1") && isGoBack && !isLoading) {
            url = url + "&simu=1";
            view.load(url, "");
            handled = true;
        } else if (url.contains("offer=flg")) {
            url = url.replace("offer=flg", sevenActivity.noahPassGetOfferFlag() ? "offer=1" : "offer=0");
            view.load(url, "");
            handled = true;
        } else if (url.contains("model_res_type=num")) {
            url = url.replace("model_res_type=num", "model_res_type=" + CustomRootWebView.nativeModelResTypeParam());
            view.load(url, "");
            handled = true;
        } else if (url.contains("?portal_app_ver=0")) {
            // Example: version "3.1_b" and portal version "2.0.1" give "3.1.201." followed by
            // nativeSnwSdkVersion().
            String versionStr = sevenActivity.getInstance().getVersion();
            int underscore = versionStr.indexOf('_');
            String appVersion = underscore != -1 ? versionStr.substring(0, underscore) : versionStr;
            String portalAppVer = appVersion + "." + Pattern.compile("\\.").matcher(sevenActivity.getInstance().getPortalVersion()).replaceAll("") + ".";
            url = url.replace("?portal_app_ver=0", "?portal_app_ver=" + portalAppVer + CustomRootWebView.nativeSnwSdkVersion());
            view.load(url, "");
            handled = true;
        } else if (url.startsWith("cacheclear://")) {
            // cacheclear returns without starting a timer and does nothing when webView is null.
            if (this.rootWebView.webView != null) {
                CustomXWalkView xwalkWebView = (CustomXWalkView) this.rootWebView.webView;
                xwalkWebView.clearCache(true);
                xwalkWebView.reload(1);
            }
            return true;
        } else if (url.startsWith("https://") && this.rootWebView.getDelegate() != null) {
            this.rootWebView.getDelegate().destroy();
            WebViewHolder.getInstance().setFinished(false);
        } else {
            handled = true;
        }
        // Restart the load timeout
        if (this.rootWebView.timer != null) {
            this.rootWebView.timer.cancel();
            this.rootWebView.timer = null;
        }
        // A daemon Timer, so it never keeps the process alive; XWalkLoadTimeoutTask runs after
        // 30000 ms unless a finish or an error cancels it first.
        this.rootWebView.timer = new Timer(true);
        this.rootWebView.timer.schedule(new XWalkLoadTimeoutTask(this, view), 30000L);
        return handled;
    }

    @Override
    public void onLoadStarted(XWalkView view, String url) {
        Logger.logDebug("snwWebView", "onLoadStarted:" + url);
        super.onLoadStarted(view, url);
    }

    @Override
    public void onLoadFinished(XWalkView view, String url) {
        Logger.logDebug("snwWebView", "onLoadFinished:" + url);
        // True only when the timeout was still pending, meaning the load finished in time and no
        // error cancelled the timer.
        this.rootWebView.flagH = this.rootWebView.timer != null;
        if (this.rootWebView.timer != null) {
            this.rootWebView.timer.cancel();
            this.rootWebView.timer = null;
        }
        if (url != null && url.length() > 0) {
            // With flagH true, a pending retry URL is cleared, and otherwise this URL becomes the
            // current one; with flagH false it is kept as the retry URL.
            if (this.rootWebView.flagH) {
                String retryUrl = WebViewHolder.getInstance().getRetryUrl();
                if (retryUrl == null || retryUrl.length() <= 0) {
                    WebViewHolder.getInstance().setUrl(url);
                } else {
                    WebViewHolder.getInstance().setRetryUrl("");
                }
            } else {
                WebViewHolder.getInstance().setRetryUrl(url);
            }
        }
        // Posted so evaluateScript runs on the handler's thread; skipped when handler is null.
        if (this.rootWebView.handler != null) {
            this.rootWebView.handler.post(new LoadFinishedTask(this, url));
        }
        super.onLoadFinished(view, url);
    }

    @Override
    public void onProgressChanged(XWalkView view, int progressInPercent) {
        super.onProgressChanged(view, progressInPercent);
        if (this.rootWebView.progressBar != null) {
            this.rootWebView.progressBar.setProgress(progressInPercent);
            // The bar disappears at 100 percent.
            this.rootWebView.progressBar.setVisibility(progressInPercent == 100 ? View.GONE : View.VISIBLE);
        }
    }

    @Override
    public void onReceivedLoadError(XWalkView view, int errorCode, String description, String failingUrl) {
        Logger.logWarning("WebView", "onReceivedLoadError[" + errorCode + "]" + failingUrl);
        Logger.logWarning("WebView", description);
        // If onLoadFinished follows an error, the timer is already null there, so flagH goes back
        // to false and the URL is stored as the retry URL.
        if (this.rootWebView.timer != null) {
            this.rootWebView.timer.cancel();
            this.rootWebView.timer = null;
        }
        if (this.rootWebView.getDelegate() != null) {
            this.rootWebView.getDelegate().clearHistory();
        }
        view.stopLoading();
        this.rootWebView.flagH = true;
    }
}
