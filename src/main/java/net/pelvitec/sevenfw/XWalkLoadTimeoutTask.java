/*
 * TimerTask for Crosswalk views that turns an expired load timeout into a StopLoadingRunnable
 * posted to the root view's handler.
 */
package net.pelvitec.sevenfw;

import java.util.TimerTask;

import org.xwalk.core.XWalkView;

/**
 * Runs on the Timer's own thread once the 30-second load timeout expires. Stopping the load is
 * posted to rootWebView's handler.
 */
class XWalkLoadTimeoutTask extends TimerTask {
    final WebViewResourceClient client;
    final XWalkView view;

    XWalkLoadTimeoutTask(WebViewResourceClient client, XWalkView view) {
        this.client = client;
        this.view = view;
    }

    @Override
    public void run() {
        // With no handler the timeout is dropped and the load keeps going.
        if (this.client.rootWebView.handler != null) {
            // Only the post happens on the timer thread; StopLoadingRunnable runs later on the
            // handler's thread.
            this.client.rootWebView.handler.post(new StopLoadingRunnable(this));
        }
    }
}
