/*
 * Runs after a page finishes: passes its URL to the delegate's evaluateScript and, if a reload was
 * in progress, clears the reloading flag and hides the delegate's wait dialog with argument 0.
 */
package net.pelvitec.sevenfw;

class LoadFinishedTask implements Runnable {
    final WebViewResourceClient client;
    final String url;

    LoadFinishedTask(WebViewResourceClient client, String url) {
        this.client = client;
        this.url = url;
    }

    @Override
    public void run() {
        if (this.client.rootWebView.getDelegate() != null) {
            this.client.rootWebView.getDelegate().evaluateScript(this.url);
        }
        if (this.client.rootWebView.reloading) {
            this.client.rootWebView.reloading = false;
            if (this.client.rootWebView.getDelegate() != null) {
                this.client.rootWebView.getDelegate().hideWaitDialog(0);
            }
        }
    }
}
