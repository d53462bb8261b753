package net.pelvitec.sevenfw;

import android.webkit.WebView;

import java.util.TimerTask;

class LoadTimeoutTask extends TimerTask {
  final SevenWebViewClient2 owner;
  final WebView webView;

  LoadTimeoutTask(SevenWebViewClient2 owner, WebView webView) {
    this.owner = owner;
    this.webView = webView;
  }

  @Override
  public void run() {
    if (((CustomRootWebView) this.owner.viewRef.get()).handler != null) {
      ((CustomRootWebView) this.owner.viewRef.get()).handler.post(new StopLoadingTask(this));
    }
  }
}
