/*
 * Runnable that shows the activity's pending webRequest in its root web view.
 */
package net.pelvitec.sevenfw;

class WebViewSetupTask implements Runnable {
  final sevenActivity activity;
  WebViewSetupTask(sevenActivity activity) {
    this.activity = activity;
  }

  @Override
  public void run() {
    // On first use it builds the root web view from the request, sizes it to the surface frame
    // with the display density, initializes it and adds it to the frame before setUpViewOnce. Only
    // this path clears webRequest. Later uses rebuild the inner web view inside the existing root
    // view and leave webRequest set.
    if(this.activity.webView == null) {
      this.activity.webView = new CustomRootWebView(this.activity, this.activity.webRequest.viewType, this.activity.webRequest.animeType, this.activity.webRequest.finished, this.activity.webRequest.html, this.activity.webRequest.url, false);
      this.activity.webView.setDelegate(this.activity);
      this.activity.webView.setDisplaySize(this.activity.surfaceFrame.getWidth(), this.activity.surfaceFrame.getHeight(), this.activity.getResources().getDisplayMetrics().density);

      this.activity.webView.init();
      this.activity.surfaceFrame.addView(this.activity.webView);

      this.activity.webView.setUpViewOnce();
      this.activity.webRequest = null;
    } else {
      this.activity.webView.createWebView(this.activity.webRequest.viewType, this.activity.webRequest.animeType, this.activity.webRequest.finished, this.activity.webRequest.html, this.activity.webRequest.url, false);
      this.activity.webView.setUpViewOnce();
    }
  }
}
