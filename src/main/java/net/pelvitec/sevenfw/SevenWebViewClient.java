package net.pelvitec.sevenfw;

import android.annotation.TargetApi;
import android.os.Build;
import android.webkit.HttpAuthHandler;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.lang.ref.WeakReference;

public class SevenWebViewClient extends WebViewClient {
  /**
   * Weak reference, so this client does not keep the root view from being collected.
   */
  WeakReference<CustomRootWebView> webViewRef;

  public SevenWebViewClient(CustomRootWebView webView) {
    this.webViewRef = new WeakReference<CustomRootWebView>(webView);
  }

  public boolean handleUrl(WebView view, String url) {
    Logger.logDebug("snwHtmlWebViewClient", "Url:" + url);
    // Cleared before the scheme check, so every navigation resets flagH, including cacheclear and
    // delegate-handled ones.
    this.webViewRef.get().flagH = false;
    if(url.startsWith("seven://")) {
      Logger.logDebug("snwHtmlWebViewClient", "shouldOverrideUrlLoading");
      if(this.webViewRef.get().getDelegate() != null) {
        this.webViewRef.get().getDelegate().postMessage(url);
      } else {
        Logger.logDebug("snwHtmlWebViewClient", "delegate null");
      }
      return true;
    } else if (url.startsWith("cacheclear://")) {
      if (this.webViewRef.get().webView != null) {
        WebView webView = (WebView) this.webViewRef.get().webView;
        // clearCache(true) also removes disk files, so the reload fetches the page anew.
        webView.clearCache(true);
        webView.reload();
      }

      return true;
    } else {
      // Any other url goes to the delegate, and true is still returned, so the WebView does not
      // navigate even without a delegate.
      if(this.webViewRef.get().getDelegate() != null) {
        this.webViewRef.get().getDelegate().handleUrl(url);
      }
      return true;
    }
  }

  @Override
  public void onPageFinished(WebView view, String url) {
    // Posted to the view's handler instead of run here; with no handler the finish is dropped and
    // flagH stays unchanged.
    if(this.webViewRef.get().handler != null) {
      this.webViewRef.get().handler.post(new PageFinishedTask(this, url));
    }
  }

  @Override
  public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
    Logger.logDebug("", "onReceivedError:(" + errorCode + ") " + description + " [" + failingUrl + "]");
    // Both error callbacks pass the error code to showWaitDialog2 and set flagH; the request-based
    // overload below is the one used from API 23 on.
    if(this.webViewRef.get().getDelegate() != null) {
      this.webViewRef.get().getDelegate().showWaitDialog2(errorCode);
    }
    webViewRef.get().flagH = true;
    super.onReceivedError(view, errorCode, description, failingUrl);
  }

  @TargetApi(Build.VERSION_CODES.M)
  @Override
  public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
    Logger.logDebug("", "onReceivedError:(" + error.getErrorCode() + ") " + error.getDescription() + " [" + request.getUrl().toString() + "]");
    if(this.webViewRef.get().getDelegate() != null) {
      this.webViewRef.get().getDelegate().showWaitDialog2(error.getErrorCode());
    }
    webViewRef.get().flagH = true;
    super.onReceivedError(view, request, error);
  }

  @Override
  public void onReceivedHttpAuthRequest(WebView view, HttpAuthHandler handler, String host, String realm) {
    Logger.logDebug("", "onReceivedHttpAuthRequest");
    // Basic credentials are sent only to hosts that sevenActivity.isPortalHost accepts; a
    // challenge from any other host is cancelled.
    if (sevenActivity.isPortalHost(host)) {
      handler.proceed(HttpConnection.basicId, HttpConnection.basicPassword);
    } else {
      handler.cancel();
    }
  }

  /**
   * The request-based override for API 24 and later and the string override for older versions
   * both end in handleUrl, so url handling lives in one place.
   */
  @TargetApi(Build.VERSION_CODES.N)
  @Override
  public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
    String url = request.getUrl().toString();
    return handleUrl(view, url);
  }

  @SuppressWarnings("deprecation")
  @Override
  public boolean shouldOverrideUrlLoading(WebView view, String url) {
    return handleUrl(view, url);
  }
}
