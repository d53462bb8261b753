/*
 * Runs on the view's handler after a page finishes. The url is passed to the delegate's
 * evaluateScript when a delegate exists, and flagH is set to true either way.
 */
package net.pelvitec.sevenfw;

class PageFinishedTask implements Runnable {
  final SevenWebViewClient client;
  final String url;

  PageFinishedTask(SevenWebViewClient client, String url) {
    this.client = client;
    this.url = url;
  }

  @Override
  public void run() {
    if (this.client.webViewRef.get().getDelegate() != null) {
      this.client.webViewRef.get().getDelegate().evaluateScript(this.url);
    }

    this.client.webViewRef.get().flagH = true;
  }
}
