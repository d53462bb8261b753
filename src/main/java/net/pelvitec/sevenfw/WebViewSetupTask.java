package net.pelvitec.sevenfw;

class WebViewSetupTask implements Runnable {
  final sevenActivity activity;
  WebViewSetupTask(sevenActivity activity) {
    this.activity = activity;
  }

  @Override
  public void run() {
    if(this.activity.customWebView == null) {
      this.activity.customWebView = new CustomRootWebView(this.activity, this.activity.pendingWebViewConfig.x, this.activity.pendingWebViewConfig.y, this.activity.pendingWebViewConfig.transparent, this.activity.pendingWebViewConfig.url, this.activity.pendingWebViewConfig.data, false);
      this.activity.customWebView.setDelegate(this.activity);
      this.activity.customWebView.setDisplaySize(this.activity.webContainer.getWidth(), this.activity.webContainer.getHeight(), this.activity.getResources().getDisplayMetrics().density);

      this.activity.customWebView.init2();
      this.activity.webContainer.addView(this.activity.customWebView);

      this.activity.customWebView.setUpViewOnce();
      this.activity.pendingWebViewConfig = null;
    } else {
      this.activity.customWebView.createWebView(this.activity.pendingWebViewConfig.x, this.activity.pendingWebViewConfig.y, this.activity.pendingWebViewConfig.transparent, this.activity.pendingWebViewConfig.url, this.activity.pendingWebViewConfig.data, false);
      this.activity.customWebView.setUpViewOnce();
    }
  }
}
