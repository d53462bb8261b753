/*
 * Posted when a page finishes loading. It passes the URL to the delegate's evaluateScript when a
 * delegate exists, then sets flagH to mark the load as done.
 */
package net.pelvitec.sevenfw;

class LoadFinishedRunnable implements Runnable {
    final WebResourceClient owner;
    final String url;

    LoadFinishedRunnable(WebResourceClient owner, String url) {
        this.owner = owner;
        this.url = url;
    }

    @Override
    public void run() {
        if (null != owner.webView.getDelegate()) {
            owner.webView.getDelegate().evaluateScript(url);
        }
        this.owner.webView.flagH = true;
    }
}
