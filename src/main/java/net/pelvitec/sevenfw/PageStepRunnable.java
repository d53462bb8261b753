/*
 * Wraps a call to finishView on the given web view so that step can be posted to a handler.
 */
package net.pelvitec.sevenfw;

class PageStepRunnable implements Runnable {
    final CustomRootWebView webView;

    PageStepRunnable(CustomRootWebView webView) {
        this.webView = webView;
    }

    @Override
    public void run() {
        webView.finishView();
    }
}
