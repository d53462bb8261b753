package net.pelvitec.sevenfw;

import java.util.TimerTask;

import org.xwalk.core.XWalkView;

/**
 * Runs on the Timer's own thread once the 30-second load timeout expires. Stopping the load is
 * posted to rootWebView's handler.
 */
class LoadTimeoutTask2 extends TimerTask {
    final WebViewResourceClient client;
    final XWalkView view;

    LoadTimeoutTask2(WebViewResourceClient webViewResourceClient, XWalkView xWalkView) {
        this.client = webViewResourceClient;
        this.view = xWalkView;
    }

    @Override // java.util.TimerTask, java.lang.Runnable
    public void run() {
        // With no handler the timeout is dropped and the load keeps going.
        if (this.client.rootWebView.handler != null) {
            this.client.rootWebView.handler.post(new StopLoadingRunnable(this));
        }
    }
}
