/*
 * Loads the given URL into the root web view of the LaunchTask that posted it, treating that view
 * as a platform WebView.
 */
package net.pelvitec.sevenfw;

import android.webkit.WebView;

class LoadUrlRunnable implements Runnable {
    final LaunchTask task;
    final String url;

    LoadUrlRunnable(LaunchTask task, String url) {
        this.task = task;
        this.url = url;
    }

    @Override
    public void run() {
        ((WebView) this.task.rootWebView.webView).loadUrl(this.url);
    }
}
