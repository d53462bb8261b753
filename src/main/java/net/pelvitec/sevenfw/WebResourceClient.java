/*
 * XWalk resource client for CustomRootWebView that tracks page loads through flagH and rewrites or
 * redirects navigations. shouldOverrideUrlLoading clears flagH. A finished load (posted to the
 * view's handler), a load error or StopLoadingRunnable sets it again. Each navigation is checked
 * against an ordered chain of URL rules, and a rule that loads a changed URL returns true to
 * cancel the original load.
 */
package net.pelvitec.sevenfw;

import org.xwalk.core.XWalkResourceClient;
import org.xwalk.core.XWalkView;

class WebResourceClient extends XWalkResourceClient
{
	final CustomRootWebView webView;

	WebResourceClient(CustomRootWebView webView, XWalkView view) {
		super(view);
		this.webView = webView;
	}

    @Override
     public void onLoadFinished(XWalkView view, String url) {
        Logger.logDebug("onLoadFinish","onLoadFInish");

        // Without a handler the finish step is skipped, so this path does not set flagH.
        if (null != this.webView.handler) {
            this.webView.handler.post(new LoadFinishedRunnable(this, url));
        }
        super.onLoadFinished(view, url);
     }

    @Override
    public void onReceivedLoadError(XWalkView view, int errorCode, String description, String failingUrl) {
        Logger.logDebug("","onReceivedError");

        // A load error also sets flagH, so the load counts as finished.
        if (null != this.webView.getDelegate()) {
            this.webView.getDelegate().showWaitDialog2(errorCode);
        }
        this.webView.flagH = true;
        super.onReceivedLoadError(view, errorCode, description, failingUrl);
   }

   @Override
    public boolean shouldOverrideUrlLoading(XWalkView view, String url) {
       // Both flags stay false without a delegate, and then neither simu rule can match.
       boolean canGoBackFlag = false;
       boolean processLoadingFlag = false;

        // Every navigation clears flagH until the finish, error or stop handling sets it
        // again.
        this.webView.flagH = false;

        if (null != this.webView.getDelegate()) {
            canGoBackFlag = this.webView.getDelegate().canGoBack();
            if (canGoBackFlag) {
                processLoadingFlag = this.webView.getDelegate().isLoading();
            }
        }

        Logger.logDebug("snwHtmlWebViewClient", "Url:" + url);
        // Earlier rules win. For example, a URL with no query that also has offer=flg first gets
        // ?simu=1 when history exists and nothing is loading.
        if (this.webView.isCustomPageUrl(url)) {
            view.load(this.webView.addNormalParam(url), "");
            return true;
        } else if (url.startsWith("seven://")) {
            Logger.logDebug("NewSeven", "launch");
            if (null != this.webView.getDelegate()) {
                this.webView.getDelegate().postMessage(url);

            }
            return true;
        } else if (!url.contains("?simu=1") && !url.contains("?") && canGoBackFlag && !processLoadingFlag) {
            view.load(url + "?simu=1", "");
            return true;
        } else if (!url.contains("simu=1") && canGoBackFlag && !processLoadingFlag) {
            view.load(url + "&simu=1", "");
            return true;
        } else if (url.contains("offer=flg")) {
            if (sevenActivity.noahPassGetOfferFlag()) {
                view.load(url.replace("offer=flg", "offer=1"), "");
            } else {
                view.load(url.replace("offer=flg", "offer=0"), "");
            }
            return true;
        } else if (url.contains("model_res_type=num")) {
            // The num placeholder is replaced with the value from native code.
            view.load(url.replace("model_res_type=num", "model_res_type=" + CustomRootWebView.nativeModelResTypeParam()), "");
            return true;
        } else if (url.startsWith("cacheclear://")) {
            // The cast requires the underlying view to be a CustomXWalkView.
            CustomXWalkView _view = (CustomXWalkView) this.webView.webView;

            _view.clearCache(true);
            // clearCache(true) also clears the disk cache, and the reload then bypasses the cache.
            _view.reload(XWalkView.RELOAD_IGNORE_CACHE);
            return true;
        } else if (url.startsWith("https://")) {
            if (null != webView.getDelegate()) {
                this.webView.getDelegate().loadUrl(url);
                this.webView.getDelegate().destroy();
            }
            // The delegate loads the URL and is destroyed. Returning false lets this view load it
            // as well.
            return false;
        }
        // Any other URL loads normally.
        return false;
    }
}
