/*
 * Restarts a CustomXWalkView by resuming its timers, calling onShow and then reload(0), in that
 * order.
 */
package net.pelvitec.sevenfw;

class ReloadTask implements Runnable {
    final CustomRootWebView rootWebView;
    final CustomXWalkView xwalkView;

    ReloadTask(CustomRootWebView rootWebView, CustomXWalkView xwalkView) {
        this.rootWebView = rootWebView;
        this.xwalkView = xwalkView;
    }

    @Override
    public void run() {
        Logger.logDebug("reloadWebView#reload");
        this.xwalkView.resumeTimers();
        this.xwalkView.onShow();
        this.xwalkView.reload(0);
    }
}
