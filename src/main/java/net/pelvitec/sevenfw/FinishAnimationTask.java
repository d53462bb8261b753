/*
 * Applies the finish animation by passing the root web view's animeType, read when the task runs
 * rather than when it was built, to setFinishAnimationWebView.
 */
package net.pelvitec.sevenfw;

class FinishAnimationTask implements Runnable {
    final CustomRootWebView rootWebView;

    FinishAnimationTask(CustomRootWebView rootWebView) {
        this.rootWebView = rootWebView;
    }

    @Override
    public void run() {
        Logger.logDebug("snwWebView", "finishWebView_2");
        this.rootWebView.setFinishAnimationWebView(this.rootWebView.animeType);
        Logger.logDebug("snwWebView", "finishWebView_3");
    }
}
