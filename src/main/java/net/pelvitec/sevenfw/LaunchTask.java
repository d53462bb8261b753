package net.pelvitec.sevenfw;

import android.webkit.WebView;

class LaunchTask implements Runnable {
    final CustomRootWebView rootWebView;
    final String url;

    LaunchTask(CustomRootWebView rootWebView, String url) {
        this.rootWebView = rootWebView;
        this.url = url;
    }

    @Override
    public void run() {
        Logger.logDebug("snwWebView", "snwWebView::launch#run" + this.rootWebView.launchThreadId);
        try {
            WebViewDelegate delegate = this.rootWebView.getDelegate();
            boolean isLoading = false;
            boolean isGoBack;
            if (delegate != null) {
                isGoBack = this.rootWebView.getDelegate().canGoBack();
                // isLoading is only queried when going back is possible; otherwise it stays false.
                isLoading = isGoBack ? this.rootWebView.getDelegate().isLoading() : false;
                if (this.url.startsWith("seven://")) {
                    Logger.logDebug("NewSeven", "launch");
                    if (this.rootWebView.getDelegate() != null) {
                        this.rootWebView.getDelegate().handleUrl(this.url);
                    }
                    this.rootWebView.resetPending = false;
                    return;
                }
                if (this.url.startsWith("cacheclear://")) {
                    WebView view = (WebView) this.rootWebView.webView;
                    view.clearCache(true);
                    view.reload();
                    return;
                }
            } else {
                isGoBack = false;
            }
            String newUrl = this.rootWebView.addNormalParam(this.url);
            // The checks look at the original url but append to newUrl; e.g. "a/b" gets "?simu=1",
            // while "a?x=1" gets "&simu=1".
            if (!this.url.contains("?simu=1") && !this.url.contains("?") && isGoBack && !isLoading) {
                newUrl = newUrl + "?simu=1";
            } else if (!this.url.contains("simu=1") && isGoBack && !isLoading) {
                newUrl = newUrl + "&simu=1";
            }
            if (this.url.contains("offer=flg")) {
                newUrl = newUrl.replace("offer=flg", sevenActivity.noahPassGetOfferFlag() ? "offer=1" : "offer=0");
            }
            if (this.url.contains("model_res_type=num")) {
                newUrl = newUrl.replace("model_res_type=num", "model_res_type=" + CustomRootWebView.nativeModelResTypeParam());
            }
            // The web view load is posted to the handler rather than done on this thread.
            this.rootWebView.handler.post(new LoadUrlRunnable(this, newUrl));
            if (this.rootWebView.getDelegate() != null) {
                this.rootWebView.getDelegate().loadUrl(newUrl);
            }
        } catch (Exception e) {
            e.printStackTrace();
            if (this.rootWebView.getDelegate() != null && this.rootWebView.launchThreadId == Thread.currentThread().getId()) {
                this.rootWebView.getDelegate().clearHistory();
            }
        }
    }
}
