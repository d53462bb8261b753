/*
 * Timer task for a page load that runs too long. Because it fires on a timer thread, it only posts
 * a StopLoadingTask to the view's handler, and does nothing when that handler is null.
 */
package net.pelvitec.sevenfw;

import android.webkit.WebView;

import java.util.TimerTask;

class LoadTimeoutTask extends TimerTask {
  final SevenPageWebViewClient owner;
  final WebView webView;

  LoadTimeoutTask(SevenPageWebViewClient owner, WebView webView) {
    this.owner = owner;
    this.webView = webView;
  }

  @Override
  public void run() {
    if (this.owner.viewRef.get().handler != null) {
      this.owner.viewRef.get().handler.post(new StopLoadingTask(this));
    }
  }
}
